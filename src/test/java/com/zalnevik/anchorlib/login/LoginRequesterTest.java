/*
 * Checks LoginRequester against a local HttpServer: which parameters each constructor sends and by
 * which method, that a second request while one runs is refused, and that the userlogin reply is
 * read both as an object and as an array. Recorder turns each Event call into a string, so the
 * order and arguments of calls can be compared directly.
 */
package com.zalnevik.anchorlib.login;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.zalnevik.stockcast.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginRequesterTest {
	/** Records what each event call reports. */
	static class Recorder implements LoginRequester.Event {
		final List<String> calls = new ArrayList<>();

		@Override
		public void success(String userID_requestResult, String levelCode, String userCode) {
			calls.add("success " + userID_requestResult + " " + levelCode + " " + userCode);
		}

		@Override
		public void failed() {
			calls.add("failed");
		}

		@Override
		public void error(String exceptionMessage) {
			calls.add("error " + exceptionMessage);
		}
	}

	/** Sends one request to a server that answers success and returns "METHOD query|body" as it arrived. */
	static String sent(LoginRequester requester, Recorder event, boolean httpPost) throws Exception {
		List<String> seen = new ArrayList<>();
		// Port 0 lets the system pick a free port, which is read back below to build the request
		// URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			seen.add(ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + "|"
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = "{\"userlogin\":{\"result\":\"S\",\"userid\":\"kim\"}}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			// The URL ends in "?", so a GET query follows straight after it; for POST the empty
			// query shows as nothing before the "|".
			requester.startRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/login?", httpPost);
			TestSupport.waitUntil(() -> !event.calls.isEmpty());
		} finally {
			server.stop(0);
		}
		// The reply carries no level or user code, so both print as empty, leaving two trailing
		// spaces.
		assertEquals("success kim  ", event.calls.get(0));
		return seen.get(0);
	}

	@Test
	public void eachParameterSetIsSentByPostOrGet() throws Exception {
		Recorder event = new Recorder();
		assertEquals("POST |id=kim&pw=abc",
				sent(new LoginRequester("kim", "abc", "utf-8", event), event, true));
		event = new Recorder();
		assertEquals("POST |id=kim&pw=abc&site=7",
				sent(new LoginRequester("kim", "abc", "7", "utf-8", event), event, true));
		event = new Recorder();
		// Only the five-argument constructor adds reg_id and os_type, and here everything goes in
		// the GET query with an empty body.
		assertEquals("GET id=kim&pw=abc&site=7&reg_id=code&os_type=android|",
				sent(new LoginRequester("kim", "abc", "7", "code", "utf-8", event), event, false));
	}

	@Test
	public void aSecondRequestWhileOneRunsIsRefused() throws Exception {
		Recorder event = new Recorder();
		LoginRequester requester = new LoginRequester("kim", "abc", "utf-8", event);
		// The second call is made while the first is still in flight, so its refusal is recorded
		// first and at once; the first request then fails against this URL and reports the request
		// error.
		requester.startRequest("http://127.0.0.1:9/login", true);
		requester.startRequest("http://127.0.0.1:9/login", true);

		assertEquals("error 로그인 요청 중복 실행", event.calls.get(0));
		TestSupport.waitUntil(() -> event.calls.size() == 2);
		assertEquals("error 요청에 실패하였습니다.", event.calls.get(1));
	}

	@Test
	public void userloginIsReadAsAnObjectOrAnArray() throws Exception {
		Recorder event = new Recorder();
		LoginRequester requester = new LoginRequester("kim", "abc", "utf-8", event);
		// Called directly, with no network. In array form the fields are gathered from several
		// elements: result from the first, user data from the second.
		requester.processJsonObject(new JSONObject(
				"{\"userlogin\":[{\"result\":\"S\"},{\"userid\":\"kim\",\"level\":\"2\",\"usercode\":\"U7\"}]}"), "kim", "abc");
		requester.processJsonObject(new JSONObject("{\"userlogin\":{\"result\":\"F\",\"userid\":\"kim\"}}"), "kim", "abc");

		assertEquals("[success kim 2 U7, failed]", event.calls.toString());
	}
}

/*
 * Runs one HTTP request on an AsyncTask worker thread and reports the outcome on the main thread
 * through Event. doInBackground stores any failure text in errorReason and returns null.
 * onPostExecute then chooses failed or finished from that field, so finished always receives the
 * decoded body.
 */
package com.utility;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 요청을 background에서 수행하고 결과를 main thread 에서 Event 로 알려주는 task.
 * execute(method, url, body): body 는 POST 일 때만 보낸다.
 */
public class SBHttpTask extends AsyncTask<String, Void, String> {
	public interface Event {
		void finished(String result);
		void failed(String error_reason);
	}

	private final int timeout;
	private final String encoding;
	private final Event event;
	/**
	 * Set only on the worker thread before doInBackground returns, and read by onPostExecute after
	 * it; a non-null value means the request failed.
	 */
	private String errorReason;

	public SBHttpTask(int timeout, String encoding, Event event) {
		this.timeout = timeout;
		this.encoding = encoding;
		this.event = event;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			// params must be method, URL, then body, and params[2] is read only for POST.
			conn = (HttpURLConnection) new URL(params[1]).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(params[0]);
			if ("POST".equals(params[0])) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
				OutputStream out = conn.getOutputStream();
				out.write(params[2].getBytes(encoding));
				out.close();
			}
			// Any status other than 200 is a failure; for example, a 404 reports "HTTP 404".
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				errorReason = "HTTP " + conn.getResponseCode();
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads the whole response into memory in 4 KB chunks until the stream ends, then
			// decodes it with the same encoding the request body used.
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString(encoding);
		} catch (Exception e) {
			// Bad URLs, timeouts and I/O errors all end here alike, and the exception's toString
			// becomes the reason.
			errorReason = e.toString();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (errorReason != null) {
			event.failed(errorReason);
		} else {
			event.finished(result);
		}
	}
}

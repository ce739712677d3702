/*
 * Stand-in for the broadcasting service's web server, for tries and tests on this machine only.
 * Run from the project root: java stubs/server/StandInServer.java [port]   (port 18080 by default)
 *   /login      id, pw (MD5) in the POST body or the query -> {"userlogin":{...}}, checked against stubs/users.tsv
 *   /list       {"live":[...],"vod":[...]} from stubs/live.tsv and stubs/vod.tsv
 *   /watchable  chief, broad -> "Y" when that replay of stubs/vod.tsv is watchable, else "N"
 *   /portrait/  the images of stubs/portraits/
 * Each .tsv file has a header line naming the JSON keys of its columns. Streams themselves are not served.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves canned login, listing, replay-check and portrait answers over HTTP from tab-separated
 * files and images under the stubs folder. Every request re-reads its .tsv file through table, so
 * edits to the data show up without a restart. Form values from the query and the body are merged
 * by params, and rows are turned into JSON by json and jsonArray, which both use quote. Every
 * answer goes out through reply with a fixed length.
 */
public class StandInServer {
	/**
	 * Relative path, so the server must be started from the folder that holds stubs.
	 */
	static final Path DATA = Paths.get("stubs");

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
	}

	public static HttpServer start(int port) throws IOException {
		// Bound to the loopback address, so only this machine can connect; a backlog of 0 lets the
		// system choose.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/login", ex -> {
			Map<String, String> p = params(ex);
			String answer = "{\"result\":\"F\"}";
			for (Map<String, String> user : table("users")) {
				// A missing id or pw gives null, which matches no user; if several rows match, the
				// last one is answered.
				if (user.get("userid").equals(p.get("id")) && user.get("pw").equalsIgnoreCase(p.get("pw"))) {
					// The row comes from a fresh read, so removing the hash only hides it from
					// this reply.
					user.remove("pw");
					user.put("result", "S");
					answer = json(user);
				}
			}
			reply(ex, 200, "{\"userlogin\":" + answer + "}");
		});
		server.createContext("/list", ex -> reply(ex, 200, "{\"live\":" + jsonArray(table("live"))
				+ ",\"vod\":" + jsonArray(table("vod")) + "}"));
		server.createContext("/watchable", ex -> {
			Map<String, String> p = params(ex);
			String answer = "N";
			for (Map<String, String> vod : table("vod")) {
				// Only an exact match on both IDs changes the answer; otherwise it stays "N".
				if (vod.get("broadID").equals(p.get("broad")) && vod.get("chiefID").equals(p.get("chief"))) {
					answer = vod.get("watchable");
				}
			}
			reply(ex, 200, answer);
		});
		server.createContext("/portrait/", ex -> {
			// getFileName keeps only the last segment, so /portrait/a/b.png looks up
			// portraits/b.png.
			Path image = DATA.resolve("portraits").resolve(Paths.get(ex.getRequestURI().getPath()).getFileName());
			if (Files.isRegularFile(image)) {
				reply(ex, 200, Files.readAllBytes(image));
			} else {
				reply(ex, 404, "no portrait");
			}
		});
		server.start();
		return server;
	}

	static List<Map<String, String>> table(String name) throws IOException {
		List<String> lines = Files.readAllLines(DATA.resolve(name + ".tsv"), StandardCharsets.UTF_8);
		String[] keys = lines.get(0).split("\t");
		List<Map<String, String>> rows = new ArrayList<>();
		// Cells past the header's length are dropped, and a short row simply lacks the trailing
		// keys.
		for (String line : lines.subList(1, lines.size())) {
			String[] cells = line.split("\t");
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < keys.length && i < cells.length; i++) {
				row.put(keys[i], cells[i]);
			}
			rows.add(row);
		}
		return rows;
	}

	static Map<String, String> params(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new HashMap<>();
		// The body is joined after the query, so a key found in both takes the body's value; pairs
		// without "=" are skipped.
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	static String json(Map<String, String> row) {
		StringBuilder out = new StringBuilder("{");
		for (Map.Entry<String, String> e : row.entrySet()) {
			// The builder is longer than "{" only after the first entry, which puts commas between
			// entries but never before the first.
			out.append(out.length() > 1 ? "," : "").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
		}
		return out.append('}').toString();
	}

	static String jsonArray(List<Map<String, String>> rows) {
		List<String> items = new ArrayList<>();
		for (Map<String, String> row : rows) {
			items.add(json(row));
		}
		return "[" + String.join(",", items) + "]";
	}

	static String quote(String s) {
		// Backslashes are escaped first so the backslashes added for quotes are not doubled.
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	static void reply(HttpExchange ex, int status, String body) throws IOException {
		reply(ex, status, body.getBytes(StandardCharsets.UTF_8));
	}

	static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length);
		// Closing the response stream ends the exchange.
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}

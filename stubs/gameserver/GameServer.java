package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game server (the SDK's test server, port 28080). It answers from a JSON data file:
 * totalPage.php with the intro, notice, finish and promotion urls, and with the user's "an" and
 * "freeAds" when "un" names one of the file's "users"; freeAds_step.php with rs 0 when the user's
 * free ads list app_id, else 1.
 */
public class GameServer implements HttpHandler {
	private static HttpServer server;
	private static JSONObject data;

	public static void start(String dataFile) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), "UTF-8"));
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 28080), 0);
			server.createContext("/", new GameServer());
			server.start();
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		JSONObject user = data.optJSONObject("users") == null ? null : data.optJSONObject("users").optJSONObject(String.valueOf(query.get("un")));
		JSONObject answer = new JSONObject();
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.endsWith("/totalPage.php")) {
				for (String key : new String[] {"intro", "notice", "finish", "promo"}) answer.putOpt(key, data.opt(key));
				if (user != null) {
					answer.put("an", user.get("an"));
					answer.put("freeAds", user.get("freeAds"));
				}
			} else if (path.endsWith("/freeAds_step.php")) {
				int rs = 1;
				JSONArray ads = user == null ? new JSONArray() : user.getJSONArray("freeAds");
				for (int i = 0; i < ads.length(); i++) {
					if (String.valueOf(ads.getJSONObject(i).getInt("app_no")).equals(query.get("app_id"))) rs = 0;
				}
				answer.put("rs", rs);
			} else {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		byte[] body = answer.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}

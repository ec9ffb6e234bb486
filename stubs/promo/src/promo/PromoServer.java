// Stand-in for the maker's promo server and ad network (an ad service, not rebuilt): serves the ads
// listed in stubs/promo/ads.json and their images from stubs/promo/images, and records referral
// postbacks. The app's ad host names reach it through the JVM option
// -Djdk.net.hosts.file=stubs/promo/hosts, which points them at this machine.
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PromoServer {
	static final File DIR = new File("stubs/promo");

	/** Every request's path and query, and every postback's query, in order. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	public static final List<String> postbacks = Collections.synchronizedList(new ArrayList<String>());

	private static HttpServer server;

	/** Starts listening on port 80 of this machine, once. */
	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			throw new IOException("port 80 is taken: is another promo server running?", e);
		}
		server.createContext("/", PromoServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(path + "?" + query);
		String ads = new String(Files.readAllBytes(new File(DIR, "ads.json").toPath()), StandardCharsets.UTF_8);
		if (path.equals("/promotion/iconad.php")) {
			send(exchange, 200, "application/json", iconAd(ads, query).getBytes(StandardCharsets.UTF_8));
		} else if (path.matches("/promotion/(moreapp|icongroup|smartbanner)\\.php")) {
			send(exchange, 200, "application/json", ads.getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/images/") && new File(DIR, path).isFile()) {
			send(exchange, 200, "image/png", Files.readAllBytes(new File(DIR, path).toPath()));
		} else if (path.equals("/adnetwork/downloads.php")) {
			postbacks.add(query);
			System.out.println("promo server: postback " + query);
			boolean ok = param(query, "package_name", null) != null;
			send(exchange, 200, "text/plain", (ok ? "success" : "failed").getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The ad at the place that requestcount names, as {pkg_name, iconurl}. */
	static String iconAd(String ads, String query) throws IOException {
		try {
			JSONArray list = new JSONArray(ads);
			int count = Integer.parseInt(param(query, "requestcount", "1"));
			JSONObject ad = list.getJSONObject(Math.floorMod(count - 1, list.length()));
			JSONObject answer = new JSONObject();
			answer.put("pkg_name", ad.getString("pkg_name"));
			answer.put("iconurl", ad.getJSONObject("icon_image").getString("url"));
			return answer.toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	static String param(String query, String name, String fallback) {
		if (query != null)
			for (String pair : query.split("&"))
				if (pair.startsWith(name + "="))
					return pair.substring(name.length() + 1);
		return fallback;
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

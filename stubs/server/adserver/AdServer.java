/*
 * Stand-in for the ad server, not the real one: a small server on loopback for trying the wall.
 * Run as: java -cp ANDROID_ALL.jar AdServer.java PORT DATA.json (org.json comes from that jar)
 * The data file is {"wall": [ads], "native": [ads], "page_size": 20}. It serves
 *   /wall    a page of wall ads whose ids are not in the JSON array of the exclude_ids parameter,
 *   /native  the native ads,
 *   /image/RRGGBB.png  a small PNG of that solid colour,
 * and any other path (impression and tracking URLs) with an empty 200. It prints one line per request.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdServer implements HttpHandler {
	private final JSONObject data;

	private AdServer(JSONObject data) {
		this.data = data;
	}

	public static void main(String[] args) throws IOException, JSONException {
		start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("ad server on http://localhost:" + args[0]);
	}

	public static HttpServer start(int port, Path dataFile) throws IOException, JSONException {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new AdServer(data));
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
		String path = exchange.getRequestURI().getPath();
		byte[] body = new byte[0];
		try {
			if (path.equals("/wall")) {
				String exclude = query(exchange, "exclude_ids");
				JSONArray excludeIds = exclude.isEmpty() ? new JSONArray() : new JSONArray(exclude);
				Set<String> excluded = new HashSet<>();
				for (int i = 0; i < excludeIds.length(); i++) {
					excluded.add(excludeIds.getString(i));
				}
				int size = data.optInt("page_size", 20);
				JSONArray wall = ads("wall");
				JSONArray page = new JSONArray();
				for (int i = 0; i < wall.length(); i++) {
					if (page.length() < size && !excluded.contains(wall.getJSONObject(i).optString("id"))) {
						page.put(wall.get(i));
					}
				}
				body = answer(page);
			} else if (path.equals("/native")) {
				body = answer(ads("native"));
			} else if (path.startsWith("/image/")) {
				String name = path.substring("/image/".length()).replace(".png", "");
				BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
				Color color = name.matches("[0-9a-fA-F]{6}") ? new Color(Integer.parseInt(name, 16)) : Color.GRAY;
				for (int x = 0; x < 8; x++) {
					for (int y = 0; y < 8; y++) {
						image.setRGB(x, y, color.getRGB());
					}
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				body = png.toByteArray();
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONArray ads(String key) {
		JSONArray ads = data.optJSONArray(key);
		return ads == null ? new JSONArray() : ads;
	}

	private static byte[] answer(JSONArray ads) throws JSONException {
		return new JSONObject().put("ads", ads).toString().getBytes(StandardCharsets.UTF_8);
	}

	private static String query(HttpExchange exchange, String name) {
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] parts = pair.split("=", 2);
			if (parts[0].equals(name) && parts.length == 2) {
				return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
			}
		}
		return "";
	}
}

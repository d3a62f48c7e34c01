/*
 * Stand-in for the ad server, not the real one: a small server on loopback for trying the wall.
 * Run as: java AdServer.java PORT DATA.json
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
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public final class AdServer implements HttpHandler {
	private final Map data;

	private AdServer(Map data) {
		this.data = data;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("ad server on http://localhost:" + args[0]);
	}

	public static HttpServer start(int port, Path dataFile) throws IOException {
		Map data = (Map) new Json(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).value();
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
		if (path.equals("/wall")) {
			String exclude = query(exchange, "exclude_ids");
			Set excluded = new HashSet();
			for (Object id : exclude.isEmpty() ? new ArrayList() : (List) new Json(exclude).value()) {
				excluded.add(String.valueOf(id));
			}
			Object pageSize = data.get("page_size");
			int size = pageSize == null ? 20 : ((BigDecimal) pageSize).intValue();
			List page = new ArrayList();
			for (Object ad : ads("wall")) {
				if (page.size() < size && !excluded.contains(String.valueOf(((Map) ad).get("id")))) {
					page.add(ad);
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
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private List ads(String key) {
		Object ads = data.get(key);
		return ads == null ? new ArrayList() : (List) ads;
	}

	private static byte[] answer(List ads) {
		Map answer = new LinkedHashMap();
		answer.put("ads", ads);
		return Json.write(answer).getBytes(StandardCharsets.UTF_8);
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

	/**
	 * A small JSON reader and writer: objects, arrays, strings, numbers, true, false and null.
	 */
	static final class Json {
		private final String text;
		private int pos;

		Json(String text) {
			this.text = text;
		}

		Object value() {
			skipSpace();
			char c = text.charAt(pos);
			if (c == '{') {
				Map map = new LinkedHashMap();
				pos++;
				skipSpace();
				if (text.charAt(pos) == '}') {
					pos++;
					return map;
				}
				do {
					skipSpace();
					String key = (String) value();
					skipSpace();
					pos++;
					map.put(key, value());
					skipSpace();
				} while (text.charAt(pos++) == ',');
				return map;
			}
			if (c == '[') {
				List list = new ArrayList();
				pos++;
				skipSpace();
				if (text.charAt(pos) == ']') {
					pos++;
					return list;
				}
				do {
					list.add(value());
					skipSpace();
				} while (text.charAt(pos++) == ',');
				return list;
			}
			if (c == '"') {
				StringBuilder s = new StringBuilder();
				for (pos++; (c = text.charAt(pos++)) != '"';) {
					if (c == '\\') {
						c = text.charAt(pos++);
						if (c == 'u') {
							c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
							pos += 4;
						} else {
							c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
						}
					}
					s.append(c);
				}
				return s.toString();
			}
			int start = pos;
			while (pos < text.length() && "{}[],: \t\r\n".indexOf(text.charAt(pos)) < 0) {
				pos++;
			}
			String word = text.substring(start, pos);
			return word.equals("null") ? null : word.equals("true") || word.equals("false") ? Boolean.valueOf(word) : new BigDecimal(word);
		}

		private void skipSpace() {
			while (Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
		}

		static String write(Object value) {
			StringBuilder s = new StringBuilder();
			if (value instanceof Map) {
				for (Object entry : ((Map) value).entrySet()) {
					s.append(s.length() == 0 ? "{" : ",").append(write(((Map.Entry) entry).getKey())).append(':')
							.append(write(((Map.Entry) entry).getValue()));
				}
				return s.length() == 0 ? "{}" : s.append('}').toString();
			}
			if (value instanceof List) {
				for (Object item : (List) value) {
					s.append(s.length() == 0 ? "[" : ",").append(write(item));
				}
				return s.length() == 0 ? "[]" : s.append(']').toString();
			}
			if (value instanceof String) {
				for (char c : ((String) value).toCharArray()) {
					s.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
				}
				return '"' + s.toString() + '"';
			}
			return String.valueOf(value);
		}
	}
}

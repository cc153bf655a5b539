/*
 * Stand-in for the newspaper's JSON news server, which can't be had here. It answers the app's endpoints
 * (menu, menuEsp, home, noticia/ID, comentarios/ID, secciones/ID, buscar/WORDS, services/NAME, push/REGID)
 * on loopback, computing every answer from its data file /noticias.json (stubs/server/noticias.json), and
 * serves each story's pictures as generated PNGs (img/ID.png, img/ID-2.png, ...: one solid shape, a colour
 * per story). It takes any basic-auth header. Run alone (default port 8080, until killed):
 *   java -cp stubs/server stubs/server/co/evrinia/stubs/NewsServer.java [port]
 */
package co.evrinia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

@SuppressWarnings("unchecked")
public class NewsServer {

	private final HttpServer http;
	private final List<String> pushIds = Collections.synchronizedList(new ArrayList<String>());
	private final List<Map<String, Object>> secciones, noticias;
	private final Map<String, Object> servicios;

	private NewsServer(int port) throws IOException {
		Map<String, Object> data;
		try (InputStream in = NewsServer.class.getResourceAsStream("/noticias.json")) {
			data = (Map<String, Object>) new Parser(new String(in.readAllBytes(), StandardCharsets.UTF_8)).value();
		}
		secciones = (List<Map<String, Object>>) data.get("secciones");
		noticias = (List<Map<String, Object>>) data.get("noticias");
		servicios = (Map<String, Object>) data.get("servicios");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static NewsServer start(int port) {
		try {
			return new NewsServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	public List<String> pushIds() {
		synchronized (pushIds) {
			return new ArrayList<String>(pushIds);
		}
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		int slash = path.indexOf('/');
		String what = slash < 0 ? path : path.substring(0, slash), arg = slash < 0 ? "" : path.substring(slash + 1);
		byte[] body;
		int status = 200;
		try {
			if (what.equals("img") && arg.matches("\\d+(-\\d+)?\\.png")) {
				body = image(arg);
				ex.getResponseHeaders().set("Content-Type", "image/png");
			} else {
				Object answer = answer(what, arg);
				if (answer == null) {
					status = 404;
					answer = obj("success", "false");
				}
				StringBuilder b = new StringBuilder();
				write(answer, b);
				body = b.toString().getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private Object answer(String what, String arg) {
		switch (what) {
		case "menu":
		case "menuEsp":
			List<Object> categorias = new ArrayList<Object>();
			for (Map<String, Object> s : secciones) {
				if (s.get("especial").equals(what.equals("menuEsp"))) {
					categorias.add(obj("nombre", s.get("nombre"), "id", s.get("id")));
				}
			}
			return obj("success", "true", "categorias", categorias);
		case "home":
			Map<String, Object> dest = find(n -> flag(n, "destacada")).get(0);
			List<String> destImg = images(dest);
			return obj("success", "true", "noticias", shorts(find(n -> flag(n, "home"))),
					"ultimahora", shorts(find(n -> flag(n, "ultimahora"))), "noticiaseditor", shorts(find(n -> flag(n, "editor"))),
					"destId", dest.get("id"), "destImgURL", destImg.isEmpty() ? "" : destImg.get(0), "destTitulo", dest.get("titulo"),
					"destCatId", dest.get("catId"), "destCat", cat(dest), "destFecha", dest.get("fecha"), "destUrl", url(dest));
		case "noticia": {
			Map<String, Object> n = story(arg);
			if (n == null) {
				return obj("success", "false");
			}
			List<Object> imagenes = new ArrayList<Object>();
			for (String u : images(n)) {
				imagenes.add(obj("url", u));
			}
			return obj("success", "true", "id", n.get("id"), "titulo", n.get("titulo"), "bajada", n.get("bajada"),
					"texto", n.get("texto"), "fecha", n.get("fecha"), "cat", cat(n), "url", url(n), "volanta", n.get("volanta"),
					"ademas", shorts(find(o -> o != n && o.get("catId").equals(n.get("catId")))), "imagenes", imagenes);
		}
		case "comentarios": {
			Map<String, Object> n = story(arg);
			return n == null ? obj("success", false) : obj("success", true, "comentarios", n.get("comentarios"));
		}
		case "secciones":
			return list(find(n -> String.valueOf(n.get("catId")).equals(arg)));
		case "buscar":
			String[] words = arg.trim().toLowerCase(Locale.ROOT).split("\\s+");
			return list(find(n -> {
				String all = (n.get("titulo") + " " + n.get("bajada") + " " + n.get("texto")).toLowerCase(Locale.ROOT);
				for (String w : words) {
					if (!all.contains(w)) {
						return false;
					}
				}
				return true;
			}));
		case "services":
			return servicios.containsKey(arg) ? obj("data", servicios.get(arg)) : obj("success", "false");
		case "push":
			pushIds.add(arg);
			return obj("success", "true");
		default:
			return null;
		}
	}

	/** The answer of secciones and buscar: the stories found, or success "false" when none. */
	private Object list(List<Map<String, Object>> found) {
		if (found.isEmpty()) {
			return obj("success", "false");
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> n : found) {
			out.add(obj("id", n.get("id"), "volanta", n.get("volanta"), "titulo", n.get("titulo"), "fecha", n.get("fecha"),
					"url", url(n), "bajada", n.get("bajada"), "img", img(n)));
		}
		return obj("success", "true", "noticias", out);
	}

	private List<Object> shorts(List<Map<String, Object>> found) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> n : found) {
			out.add(obj("id", n.get("id"), "cat", cat(n), "titulo", n.get("titulo"), "fecha", n.get("fecha"), "url", url(n), "img", img(n)));
		}
		return out;
	}

	private List<Map<String, Object>> find(Predicate<Map<String, Object>> p) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : noticias) {
			if (p.test(n)) {
				out.add(n);
			}
		}
		return out;
	}

	private Map<String, Object> story(String id) {
		List<Map<String, Object>> found = find(n -> String.valueOf(n.get("id")).equals(id));
		return found.isEmpty() ? null : found.get(0);
	}

	private static boolean flag(Map<String, Object> n, String flag) {
		return ((List<Object>) n.get("flags")).contains(flag);
	}

	private String cat(Map<String, Object> n) {
		for (Map<String, Object> s : secciones) {
			if (s.get("id").equals(n.get("catId"))) {
				return (String) s.get("nombre");
			}
		}
		return "";
	}

	private static String url(Map<String, Object> n) {
		// Every story link points at the reserved example.com host rather than at the newspaper's
		// own site.
		return "http://example.com/nota/" + n.get("id");
	}

	private List<String> images(Map<String, Object> n) {
		List<String> out = new ArrayList<String>();
		for (int i = 1; i <= ((Number) n.get("imagenes")).intValue(); i++) {
			out.add(baseUrl() + "img/" + n.get("id") + (i == 1 ? "" : "-" + i) + ".png");
		}
		return out;
	}

	private String img(Map<String, Object> n) {
		List<String> images = images(n);
		return images.isEmpty() ? "" : images.get(0);
	}

	/** img/ID.png, img/ID-2.png...: a disc (first picture) or a square (others) in the story's colour. */
	private static byte[] image(String name) {
		String[] parts = name.replace(".png", "").split("-");
		int id = Integer.parseInt(parts[0]);
		BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.LIGHT_GRAY);
		g.fillRect(0, 0, 320, 200);
		g.setColor(Color.getHSBColor((id * 0.618034f) % 1, 0.7f, 0.8f));
		if (parts.length == 1) {
			g.fillOval(100, 40, 120, 120);
		} else {
			g.fillRect(100, 40, 120, 120);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	/** JSON out: maps, lists, strings, numbers and booleans. */
	private static void write(Object v, StringBuilder b) {
		if (v instanceof Map || v instanceof List) {
			boolean map = v instanceof Map;
			b.append(map ? '{' : '[');
			String sep = "";
			for (Object o : map ? ((Map<String, Object>) v).entrySet() : (List<Object>) v) {
				b.append(sep);
				sep = ",";
				if (map) {
					write(((Map.Entry<String, Object>) o).getKey(), b);
					b.append(':');
					o = ((Map.Entry<String, Object>) o).getValue();
				}
				write(o, b);
			}
			b.append(map ? '}' : ']');
		} else if (v instanceof String) {
			b.append('"');
			for (char c : ((String) v).toCharArray()) {
				if (c == '"' || c == '\\') {
					b.append('\\').append(c);
				} else if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			b.append('"');
		} else {
			b.append(v);
		}
	}

	/** JSON in: objects become LinkedHashMaps, arrays Lists, numbers Longs (or Doubles). */
	private static final class Parser {
		private final String s;
		private int i;

		Parser(String s) {
			this.s = s;
		}

		Object value() {
			char c = peek();
			if (c == '{' || c == '[') {
				boolean map = c == '{';
				Object out = map ? new LinkedHashMap<String, Object>() : new ArrayList<Object>();
				i++;
				if (peek() == (map ? '}' : ']')) {
					i++;
					return out;
				}
				do {
					if (map) {
						String key = (String) value();
						take(':');
						((Map<String, Object>) out).put(key, value());
					} else {
						((List<Object>) out).add(value());
					}
				} while (more(map ? '}' : ']'));
				return out;
			}
			if (c == '"') {
				return string();
			}
			int start = i;
			while (i < s.length() && ",]} \t\r\n".indexOf(s.charAt(i)) < 0) {
				i++;
			}
			String w = s.substring(start, i);
			if (w.equals("true") || w.equals("false")) {
				return Boolean.valueOf(w);
			}
			if (w.equals("null")) {
				return null;
			}
			return w.matches("-?\\d+") ? (Object) Long.valueOf(w) : (Object) Double.valueOf(w);
		}

		private char peek() {
			while (Character.isWhitespace(s.charAt(i))) {
				i++;
			}
			return s.charAt(i);
		}

		private void take(char c) {
			if (peek() != c) {
				throw new IllegalArgumentException("noticias.json: '" + c + "' expected at " + i);
			}
			i++;
		}

		private boolean more(char end) {
			char c = peek();
			take(c == ',' ? ',' : end);
			return c == ',';
		}

		private String string() {
			StringBuilder b = new StringBuilder();
			i++;
			for (char c; (c = s.charAt(i++)) != '"';) {
				if (c == '\\') {
					c = s.charAt(i++);
					if (c == 'u') {
						c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
						i += 4;
					} else {
						c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
					}
				}
				b.append(c);
			}
			return b.toString();
		}
	}
}

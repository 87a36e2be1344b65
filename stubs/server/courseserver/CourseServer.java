// Replacement for the course backend the app calls (its hosts point at 127.0.0.1 through
// stubs/hosts). It answers every path the app uses from stubs/server/courses.json and the
// request, keeps the forms posted to it, and serves the pictures in stubs/server/images. It
// answers HTTPS on port 443 as well, with the key the build makes (javax.net.ssl.trustStore).
package courseserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CourseServer {
	private static final File DIR = new File("stubs/server");
	private static JSONObject data;

	/*
	 * Robolectric loads this class once per sandbox, so the running server and the forms posted
	 * to it are kept in the JVM's system properties, which every sandbox shares.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, List<Map<String, String>>> posts() {
		return (Map<String, List<Map<String, String>>>) System.getProperties().computeIfAbsent("courseserver.posts", k -> new ConcurrentHashMap<>());
	}

	/** Starts the server on 127.0.0.1:80 and 443 unless it runs already. */
	public static synchronized void start() throws Exception {
		if (System.getProperties().get("courseserver") != null) {
			return;
		}
		data = JSON.parseObject(new String(Files.readAllBytes(new File(DIR, "courses.json").toPath()), StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", CourseServer::handle);
		server.start();
		System.getProperties().put("courseserver", server);
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls));
		secure.createContext("/", CourseServer::handle);
		secure.start();
		System.getProperties().put("courseserver.https", secure);
	}

	/** Stops the server, so the app gets no answer until the next start. */
	public static synchronized void stop() {
		HttpServer server = (HttpServer) System.getProperties().remove("courseserver");
		if (server != null) {
			server.stop(0);
		}
		HttpServer secure = (HttpServer) System.getProperties().remove("courseserver.https");
		if (secure != null) {
			secure.stop(0);
		}
	}

	/** The forms posted to a path, oldest first; those sent over HTTPS are under "https:" + path. */
	public static List<Map<String, String>> received(String path) {
		return new ArrayList<>(posts().getOrDefault(path, Collections.emptyList()));
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
		try {
			if ("POST".equals(exchange.getRequestMethod())) {
				Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				String key = exchange instanceof HttpsExchange ? "https:" + path : path;
				posts().computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<>())).add(form);
				if (path.equals("/api/v1/analyses/create")) {
					send(exchange, 200, new JSONObject().fluentPut("status", "success"));
				} else if (path.equals("/feedbacks")) {
					String content = form.get("content");
					send(exchange, 200, new JSONObject().fluentPut("return", content == null || content.trim().isEmpty() ? 0 : 1));
				} else {
					send(exchange, 404, null);
				}
			} else if (path.startsWith("/images/")) {
				File file = new File(DIR, "images/" + new File(path).getName());
				if (file.isFile()) {
					byte[] bytes = Files.readAllBytes(file.toPath());
					exchange.getResponseHeaders().set("Content-Type", "image/png");
					exchange.sendResponseHeaders(200, bytes.length);
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(bytes);
					}
				} else {
					send(exchange, 404, null);
				}
			} else if (path.equals("/courses/topic_number.json")) {
				JSONArray topics = new JSONArray();
				for (Object topic : data.getJSONArray("topics")) {
					topics.add(new JSONObject().fluentPut("topic_number", topic));
				}
				send(exchange, 200, new JSONObject().fluentPut("data", topics));
			} else if (path.equals("/api/v1/courses/case_number")) {
				Set<String> cases = new LinkedHashSet<>();
				for (JSONObject course : courses(query)) {
					cases.add(course.getString("case"));
				}
				send(exchange, 200, new JSONObject().fluentPut("count", String.valueOf(cases.size())));
			} else if (path.equals("/api/v1/courses/select_result")) {
				JSONArray list = new JSONArray();
				for (JSONObject course : courses(query)) {
					if (course.getString("case").equals(query.get("case"))) {
						JSONObject item = new JSONObject();
						for (String key : new String[] {"class_name", "duration", "id", "picture", "teacher_name", "upload"}) {
							item.put(key, course.get(key));
						}
						list.add(item);
					}
				}
				send(exchange, 200, new JSONObject().fluentPut("count", String.valueOf(list.size())).fluentPut("data", list));
			} else if (path.equals("/courses/show.json")) {
				JSONObject found = null;
				for (JSONObject course : courses(Collections.emptyMap())) {
					if (String.valueOf(course.get("id")).equals(query.get("id"))) {
						found = course;
					}
				}
				send(exchange, found == null ? 404 : 200, found);
			} else if (path.equals("/version_manages/version_update.json")) {
				JSONArray list = new JSONArray();
				JSONObject version = data.getJSONObject("versions").getJSONObject(String.valueOf(query.get("number")));
				if (version != null) {
					list.add(version);
				}
				send(exchange, 200, new JSONObject().fluentPut("data", list));
			} else if (path.equals("/more_apps/category.json")) {
				JSONArray apps = data.getJSONObject("apps").getJSONArray(String.valueOf(query.get("label")));
				send(exchange, 200, new JSONObject().fluentPut("data", apps == null ? new JSONArray() : apps));
			} else {
				send(exchange, 404, null);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, null);
		}
	}

	/** The courses whose fields equal every given topic, label and section. */
	private static List<JSONObject> courses(Map<String, String> query) {
		List<JSONObject> list = new ArrayList<>();
		for (Object o : data.getJSONArray("courses")) {
			JSONObject course = (JSONObject) o;
			boolean match = true;
			for (String key : new String[] {"topic", "label", "section"}) {
				if (query.containsKey(key) && !query.get(key).equals(course.getString(key))) {
					match = false;
				}
			}
			if (match) {
				list.add(course);
			}
		}
		return list;
	}

	private static Map<String, String> parseForm(String raw) {
		Map<String, String> map = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
		// Null fields are written out: the app reads a published item's absence from them.
		byte[] bytes = (body == null ? "{}" : JSON.toJSONString(body, SerializerFeature.WriteMapNullValue)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}

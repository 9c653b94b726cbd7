// Stand-in for the reminder API (api.reminder.example, api.service.example) and the audio store
// (img.reminder.example/audio), written from the app's callers; used as the app's HTTP proxy.
package example.reminder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** In-memory reminder server: form POST API with JSON answers, plus PUT/GET of audio files. */
public class ReminderServer {

	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("uuuuMMddHHmm")
			.withResolverStyle(ResolverStyle.STRICT);

	private static final String BAD = "{\"code\":\"400\"}";

	static class Event {
		String eid, text, date, repeat, sound;
		transient String mac;
	}

	private final int port;
	private final String greeting;
	private final Gson gson = new Gson();
	private final Map<String, Event> events = new LinkedHashMap<String, Event>();
	private final Map<String, byte[]> audio = new ConcurrentHashMap<String, byte[]>();
	private int nextId = 1;
	private HttpServer server;

	public ReminderServer(int port, String greeting) {
		this.port = port;
		this.greeting = greeting == null ? "" : greeting;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} finally {
					ex.close();
				}
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = read(ex.getRequestBody());
		if (path.startsWith("/audio/")) {
			String name = path.substring(7);
			if ("PUT".equals(ex.getRequestMethod())) {
				audio.put(name, body);
				send(ex, 200, new byte[0]);
			} else {
				byte[] data = audio.get(name);
				send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data);
			}
			return;
		}
		String json;
		try {
			json = api(path, form(new String(body, StandardCharsets.UTF_8)));
		} catch (RuntimeException e) {
			json = BAD;
		}
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(ex, 200, json.getBytes(StandardCharsets.UTF_8));
	}

	/** Serves one API call, answering its JSON. */
	private synchronized String api(String path, Map<String, String> p) {
		String mac = p.get("mac");
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("code", "200");
		if ("/start/msg".equals(path)) {
			out.put("msg", greeting);
		} else if ("/event/post".equals(path)) {
			String text = p.get("text"), date = p.get("date");
			if (text == null || text.isEmpty() || date == null)
				return BAD;
			LocalDateTime.parse(date, DATE);
			Event e = new Event();
			e.eid = String.valueOf(nextId++);
			e.mac = mac;
			e.text = text;
			e.date = date;
			e.repeat = p.get("repeat");
			e.sound = p.get("sound");
			events.put(e.eid, e);
			out.put("eid", e.eid);
		} else if ("/event/eventlist".equals(path)) {
			List<Event> list = new ArrayList<Event>();
			for (Event e : events.values())
				if (Objects.equals(e.mac, mac))
					list.add(e);
			Collections.sort(list, new Comparator<Event>() {
				@Override
				public int compare(Event a, Event b) {
					return a.date.compareTo(b.date);
				}
			});
			out.put("events", list);
		} else if ("/event/eids".equals(path)) {
			List<Event> list = new ArrayList<Event>();
			for (String id : gson.fromJson(p.get("eids"), String[].class))
				if (events.containsKey(id))
					list.add(events.get(id));
			out.put("events", list);
		} else if ("/event/eventset".equals(path) || "/event/delete".equals(path)) {
			Event e = events.get(p.get("eid"));
			if (e == null || !Objects.equals(e.mac, mac))
				return BAD;
			if ("/event/delete".equals(path))
				events.remove(e.eid);
			else
				e.repeat = p.get("repeat");
		} else {
			return BAD;
		}
		return gson.toJson(out);
	}

	private static Map<String, String> form(String body) {
		Map<String, String> m = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;)
			bos.write(buf, 0, n);
		return bos.toByteArray();
	}

	private static void send(HttpExchange ex, int status, byte[] data) throws IOException {
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
	}

	public static void main(String[] args) throws IOException {
		ReminderServer s = new ReminderServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "");
		s.start();
		System.out.println("ReminderServer listening on 127.0.0.1:" + s.getPort() + " (use it as the HTTP proxy)");
	}
}

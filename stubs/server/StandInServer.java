/*
 * Stand-in server: not the real backends, a small program that plays the three servers the app
 * names, over HTTPS on 127.0.0.1 (port 443, or -Dstandin.port) with a self-signed certificate it
 * makes at its first start.
 *   login server  (m-login.example) POST /app/auth, POST /o/checkLogin
 *   notice server (notice.example)  GET /v4/<locale>/<appId> answers the JSON array in
 *                                   <dir>/notices.json (read at each request, [] if absent); any
 *                                   other path (the pings) answers 200
 *   relay server  (nio.example)     socket.io 0.9 xhr-polling under /socket.io/1/, relaying
 *                                   between the PCs and the phone of one user
 * Every request is logged to <dir>/requests.log. Usage: StandInServer <dir> <store password>;
 * <dir>/truststore.p12 is the trust store for its clients.
 */
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers each HTTPS request from one handler that routes by path to the login checks, the notice
 * file or a socket.io 0.9 xhr-polling relay, whose sessions, users and email-to-index table live
 * in shared static maps.
 */
public class StandInServer {
	static final long POLL_MILLIS = 2000;
	static final long SESSION_TIMEOUT_MILLIS = 10000;
	static final Gson GSON = new Gson();

	static File dir;
	static final Map<String, Integer> userIndexByEmail = new ConcurrentHashMap<>();
	static final Map<String, JsonObject> users = new ConcurrentHashMap<>();
	static final Map<String, Session> sessions = new ConcurrentHashMap<>();

	static final class Session {
		final LinkedBlockingQueue<String> out = new LinkedBlockingQueue<>();
		volatile long lastSeen = System.currentTimeMillis();
		boolean opened;
		String email;
		String deviceType;

		boolean alive() {
			return email != null && System.currentTimeMillis() - lastSeen < SESSION_TIMEOUT_MILLIS;
		}
	}

	public static void main(String[] args) throws Exception {
		dir = new File(args[0]);
		char[] password = args[1].toCharArray();
		dir.mkdirs();
		File keyStore = new File(dir, "server.p12");
		if (!keyStore.exists()) {
			makeCertificate(args[1]);
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keyStore)) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		int port = Integer.getInteger("standin.port", 443);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", StandInServer::handle);
		server.start();
		System.out.println("stand-in server on 127.0.0.1:" + port + ", files in " + dir);
	}

	static void makeCertificate(String password) throws Exception {
		String keytool = System.getProperty("java.home") + "/bin/keytool";
		String store = new File(dir, "server.p12").getPath();
		String cert = new File(dir, "server.crt").getPath();
		String trust = new File(dir, "truststore.p12").getPath();
		run(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=standin", "-ext", "SAN=dns:m-login.example,dns:notice.example,dns:nio.example,ip:127.0.0.1",
				"-storetype", "PKCS12", "-keystore", store, "-storepass", password);
		run(keytool, "-exportcert", "-rfc", "-alias", "standin", "-keystore", store, "-storepass", password, "-file", cert);
		new File(trust).delete();
		run(keytool, "-importcert", "-noprompt", "-alias", "standin", "-file", cert,
				"-storetype", "PKCS12", "-keystore", trust, "-storepass", password);
	}

	static void run(String... command) throws Exception {
		Process p = new ProcessBuilder(command).inheritIO().start();
		if (p.waitFor() != 0) {
			throw new IOException("failed: " + String.join(" ", command));
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		log(ex.getRequestMethod() + " " + ex.getRequestURI() + (body.isEmpty() ? "" : " " + body));
		try {
			if (path.equals("/app/auth")) {
				reply(ex, 200, auth(form(body)));
			} else if (path.equals("/o/checkLogin")) {
				JsonObject user = users.get(String.valueOf(form(body).get("token")));
				reply(ex, 200, GSON.toJson(user != null ? user : failure("unknown token")));
			} else if (path.startsWith("/v4/")) {
				File notices = new File(dir, "notices.json");
				reply(ex, 200, notices.exists() ? Files.readString(notices.toPath()) : "[]");
			} else if (path.equals("/socket.io/1/")) {
				String sid = UUID.randomUUID().toString().replace("-", "");
				sessions.put(sid, new Session());
				// The handshake always offers only xhr-polling with fixed 60-second heartbeat and
				// close timeouts, yet a session counts as alive for just SESSION_TIMEOUT_MILLIS
				// (10 s) after its last request, unlike a socket.io 0.9 server, which keeps a
				// session for the timeouts it announced.
				reply(ex, 200, sid + ":60:60:xhr-polling");
			} else if (path.startsWith("/socket.io/1/xhr-polling/")) {
				Session session = sessions.get(path.substring("/socket.io/1/xhr-polling/".length()));
				if (session == null) {
					reply(ex, 404, "");
				} else if (ex.getRequestMethod().equals("POST")) {
					session.lastSeen = System.currentTimeMillis();
					for (String packet : unframe(body)) {
						onPacket(session, packet);
					}
					reply(ex, 200, "1");
				} else {
					reply(ex, 200, poll(session));
				}
			} else {
				reply(ex, 200, "OK");
			}
		} catch (IOException e) {
			// the client went away (a poll cut short)
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, String.valueOf(e));
		}
	}

	static synchronized void log(String line) throws IOException {
		System.out.println(line);
		try (FileWriter w = new FileWriter(new File(dir, "requests.log"), true)) {
			w.write(line + "\n");
		}
	}

	static void reply(HttpExchange ex, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	static Map<String, String> form(String body) {
		Map<String, String> params = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	// ---- login server

	static JsonObject failure(String message) {
		JsonObject result = new JsonObject();
		result.addProperty("result", "false");
		result.addProperty("msg", message);
		return result;
	}

	/**
	 * device_id_2 must decrypt (AES/CBC, key the MD5 hex of sns_token) to a value whose SHA-256 hex
	 * is device_id_1; the user then gets a userIndex (one per email) and a new token.
	 */
	static String auth(Map<String, String> p) throws Exception {
		String email = p.get("email");
		String snsToken = p.get("sns_token");
		String id1 = p.get("device_id_1");
		String id2 = p.get("device_id_2");
		if (email == null || email.isEmpty() || snsToken == null || snsToken.isEmpty() || id1 == null || id2 == null) {
			return GSON.toJson(failure("missing parameters"));
		}
		String deviceId;
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hex("MD5", snsToken).getBytes(StandardCharsets.UTF_8), "AES"),
					new IvParameterSpec("0123456789abcdef".getBytes(StandardCharsets.UTF_8)));
			byte[] encrypted = Base64.getMimeDecoder().decode(URLDecoder.decode(id2, StandardCharsets.UTF_8));
			deviceId = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return GSON.toJson(failure("device id does not decrypt"));
		}
		if (!hex("SHA-256", deviceId).equals(id1)) {
			return GSON.toJson(failure("device ids differ"));
		}
		int userIndex = userIndexByEmail.computeIfAbsent(email, e -> userIndexByEmail.size() + 1);
		JsonObject user = new JsonObject();
		user.addProperty("result", "true");
		user.addProperty("msg", "");
		user.addProperty("token", UUID.randomUUID().toString());
		user.addProperty("userIndex", userIndex);
		user.addProperty("userEmail", email);
		user.addProperty("userType", p.get("type"));
		users.put(user.get("token").getAsString(), user);
		return GSON.toJson(user);
	}

	static String hex(String algorithm, String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	// ---- relay server

	/** One packet as it is, several framed as U+FFFD length U+FFFD packet. */
	static List<String> unframe(String body) {
		List<String> packets = new ArrayList<>();
		if (!body.startsWith("\ufffd")) {
			packets.add(body);
			return packets;
		}
		int pos = 0;
		while (pos < body.length()) {
			int end = body.indexOf('\ufffd', pos + 1);
			int length = Integer.parseInt(body.substring(pos + 1, end));
			packets.add(body.substring(end + 1, end + 1 + length));
			pos = end + 1 + length;
		}
		return packets;
	}

	static String poll(Session session) throws InterruptedException {
		session.lastSeen = System.currentTimeMillis();
		if (!session.opened) {
			session.opened = true;
			return "1::";
		}
		// An empty poll is closed after POLL_MILLIS (2 s) with a noop packet, and this stub never
		// sends heartbeat packets, which a socket.io 0.9 server sends on its own schedule.
		String first = session.out.poll(POLL_MILLIS, TimeUnit.MILLISECONDS);
		session.lastSeen = System.currentTimeMillis();
		if (first == null) {
			return "8::";
		}
		List<String> packets = new ArrayList<>();
		packets.add(first);
		session.out.drainTo(packets);
		if (packets.size() == 1) {
			return first;
		}
		StringBuilder framed = new StringBuilder();
		for (String packet : packets) {
			framed.append('\ufffd').append(packet.length()).append('\ufffd').append(packet);
		}
		return framed.toString();
	}

	static void emit(Session to, String name, JsonObject args) {
		JsonObject event = new JsonObject();
		event.addProperty("name", name);
		JsonArray list = new JsonArray();
		list.add(args);
		event.add("args", list);
		to.out.add("5:::" + GSON.toJson(event));
	}

	static JsonObject object(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
		}
		return o;
	}

	static synchronized List<Session> sessionsOf(String email, Session except) {
		List<Session> list = new ArrayList<>();
		for (Session s : sessions.values()) {
			if (s != except && s.alive() && s.email.equals(email)) {
				list.add(s);
			}
		}
		return list;
	}

	static int pcCount(String email) {
		int count = 0;
		for (Session s : sessionsOf(email, null)) {
			count += "pc".equals(s.deviceType) ? 1 : 0;
		}
		return count;
	}

	/**
	 * Only disconnect (0) and event (5) packets are acted on; heartbeats, messages, acks and other
	 * packet types are dropped, and an event's message id is ignored, so no ack packet is ever
	 * sent back as a socket.io 0.9 server would when one is asked for.
	 */
	static void onPacket(Session session, String packet) {
		if (packet.startsWith("0:")) {
			logout(session);
			sessions.values().remove(session);
		} else if (packet.startsWith("5:")) {
			JsonObject event = JsonParser.parseString(packet.split(":", 4)[3]).getAsJsonObject();
			JsonArray list = event.getAsJsonArray("args");
			JsonObject args = list != null && list.size() > 0 ? list.get(0).getAsJsonObject() : new JsonObject();
			onEvent(session, event.get("name").getAsString(), args);
		}
	}

	static synchronized void onEvent(Session session, String name, JsonObject args) {
		switch (name) {
		case "loginReq": {
			String email = args.has("email") ? args.get("email").getAsString() : "";
			String userIndex = args.has("userIndex") ? args.get("userIndex").getAsString() : "";
			Integer known = userIndexByEmail.get(email);
			if (known == null || !known.toString().equals(userIndex)) {
				emit(session, "loginRes", object("result", 1, "pcCount", 0));
				return;
			}
			logout(session);
			session.email = email;
			session.deviceType = args.has("deviceType") ? args.get("deviceType").getAsString() : "pc";
			for (Session other : sessionsOf(email, session)) {
				if (!"pc".equals(session.deviceType) && !"pc".equals(other.deviceType)) {
					emit(other, "kickoutNfy", new JsonObject());
					other.email = null;
				}
			}
			emit(session, "loginRes", object("result", 0, "pcCount", pcCount(email)));
			for (Session other : sessionsOf(email, session)) {
				emit(other, "loginNfy", object("pcCount", pcCount(email), "deviceType", session.deviceType));
			}
			break;
		}
		case "logoutReq":
			logout(session);
			break;
		case "textMsgReq":
		case "keyscanReq": {
			boolean text = name.equals("textMsgReq");
			String result = name.replace("Req", "Res");
			if (!session.alive()) {
				emit(session, result, object("result", 1));
				return;
			}
			for (Session other : sessionsOf(session.email, session)) {
				if ("pc".equals(session.deviceType) != "pc".equals(other.deviceType)) {
					emit(other, text ? "textMsgNfy" : "keyscanNfy", args);
				}
			}
			emit(session, result, object("result", 0));
			break;
		}
		default:
			break;
		}
	}

	static synchronized void logout(Session session) {
		String email = session.email;
		if (email == null) {
			return;
		}
		session.email = null;
		for (Session other : sessionsOf(email, null)) {
			emit(other, "logoutNfy", object("pcCount", pcCount(email)));
		}
	}
}

/*
 * Wraps requests from the app as type-5 event packets and queues them on the transport. The
 * transport's thread delivers incoming packets through the Listener methods, and each becomes a
 * callback call posted to the main looper. The closed flag guards all of this. It is checked under
 * the same lock as transport creation and sending, and checked again when each posted callback
 * runs.
 */
package com.gartaza.network.io.networkInput;

import android.os.Handler;
import android.os.Looper;

import com.gartaza.network.io.polling.PollingTransport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The connection to the relay server (socket.io 0.9 over xhr-polling): the handshake runs on this
 * thread, then a PollingTransport carries the packets. What the server sends reaches the callback
 * on the main thread; nothing does once logout() is called.
 */
public class ConnectionThread extends Thread implements PollingTransport.Listener {
	private static final String SERVER_URL = "https://nio.example/socket.io/1/";

	private final ConnectionCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PollingTransport transport;
	private volatile boolean connected;
	private volatile boolean closed;

	public ConnectionThread(ConnectionCallback callback) {
		super("connection");
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			// The handshake answers "sid:heartbeat:close:transports".
			URL url = new URL(SERVER_URL + "?t=" + System.currentTimeMillis());
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			// Only the session id, the first colon-separated field, is kept. A null first line
			// throws and ends in onError.
			String sessionId = in.readLine().split(":")[0];
			in.close();
			// The lock and the closed check stop a logout() that ran during the handshake from
			// being followed by a transport that starts anyway.
			synchronized (this) {
				if (!closed) {
					transport = new PollingTransport(new URL(SERVER_URL + "xhr-polling/" + sessionId), this);
					transport.start();
				}
			}
		} catch (Exception e) {
			// A null exception still marks the connection down and reports the error on the main
			// thread, through the same path as a transport failure.
			onError(null);
		}
	}

	public void login(String userIndex, String email) {
		try {
			JSONObject args = new JSONObject();
			args.put("userIndex", userIndex);
			args.put("email", email);
			args.put("deviceType", "android");
			send(event("loginReq", args));
		} catch (JSONException e) {
		}
	}

	public void sendText(String text) {
		try {
			send(event("textMsgReq", new JSONObject().put("textMsg", text)));
		} catch (JSONException e) {
		}
	}

	public void sendKeyscan(String keycode, String state) {
		try {
			send(event("keyscanReq", new JSONObject().put("keycode", keycode).put("keystate", state)));
		} catch (JSONException e) {
		}
	}

	/**
	 * Tells the server and leaves: the logout request and the disconnect packet go out before
	 * polling ends.
	 */
	public synchronized void logout() {
		// closed is set first, so send() drops anything from now on and posted callbacks no longer
		// run. The two packets below therefore go straight to the transport.
		closed = true;
		connected = false;
		if (transport != null) {
			try {
				transport.send(event("logoutReq", new JSONObject()));
			} catch (JSONException e) {
			}
			transport.send("0::");
			// stop() comes after the sends because the transport keeps polling until its send
			// queue is empty.
			transport.stop();
		}
	}

	public boolean isConnected() {
		return connected;
	}

	private static String event(String name, JSONObject args) throws JSONException {
		// For example event("textMsgReq", {"textMsg":"hi"}) yields 5::: followed by an object with
		// name textMsgReq and args [{"textMsg":"hi"}].
		return "5:::" + new JSONObject().put("name", name).put("args", new JSONArray().put(args));
	}

	private synchronized void send(String packet) {
		if (transport != null && !closed) {
			transport.send(packet);
		}
	}

	@Override
	public void onOpen() {
	}

	/**
	 * A body holds one packet, or several framed as U+FFFD length U+FFFD packet.
	 */
	@Override
	public void onMessage(String line) {
		if (line.length() > 0 && line.charAt(0) == '\ufffd') {
			int pos = 0;
			while (pos < line.length()) {
				int end = line.indexOf('\ufffd', pos + 1);
				// Example: U+FFFD 3 U+FFFD 2:: U+FFFD 3 U+FFFD 1:: gives end 2 and length 3, so
				// packet 2:: and pos 6. The next pass gives packet 1:: and pos 12, the line's
				// length, which ends the loop.
				int length = Integer.parseInt(line.substring(pos + 1, end));
				handlePacket(line.substring(end + 1, end + 1 + length));
				pos = end + 1 + length;
			}
		} else {
			handlePacket(line);
		}
	}

	private void handlePacket(String packet) {
		// type:id:endpoint:data
		String[] parts = packet.split(":", 4);
		// Packets with fewer than four fields, such as the heartbeat 2::, get empty data.
		final String data = parts.length > 3 ? parts[3] : "";
		switch (parts[0]) {
		case "0":
			connected = false;
			post(new Runnable() { public void run() { callback.onLoggedOut(); } });
			break;
		case "1":
			connected = true;
			post(new Runnable() { public void run() { callback.onLoggedIn(); } });
			break;
		case "2":
			// A heartbeat is answered with the same packet. send() drops it once logout() has run.
			send("2::");
			break;
		case "3":
			post(new Runnable() { public void run() { callback.onTextMessage(data); } });
			break;
		case "5":
			try {
				JSONObject event = new JSONObject(data);
				final String name = event.getString("name");
				JSONArray args = event.optJSONArray("args");
				// Only the event's first argument is passed on. With none, onResponse gets an
				// empty object rather than null.
				final JSONObject json = (args != null) ? args.optJSONObject(0) : null;
				post(new Runnable() { public void run() { callback.onResponse(name, json != null ? json : new JSONObject()); } });
			} catch (JSONException e) {
			}
			break;
		default:
			break;
		}
	}

	private void post(final Runnable event) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// closed is read when the callback runs, not when it is posted, so callbacks
				// already queued before logout() are dropped too.
				if (!closed) {
					event.run();
				}
			}
		});
	}

	@Override
	public void onError(IOException e) {
		connected = false;
		post(new Runnable() { public void run() { callback.onError(); } });
	}

	@Override
	public void onClose() {
		// A close only changes the flag. The callback hears nothing.
		connected = false;
	}
}

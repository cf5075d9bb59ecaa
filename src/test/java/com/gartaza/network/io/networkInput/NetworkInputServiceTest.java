/*
 * Tests the service that links the phone's keyboard with other devices through a socket.io relay
 * on the test server. The keyboard side is an AIDL callback whose calls are logged in order as
 * strings. Calls into the service travel through its binder as parcels. PCs and other phones are
 * PollingTransport clients that hand-shake, log in with the same user index and email, and collect
 * what they receive. Other tests feed JSON responses or framed packets straight into the service
 * or a ConnectionThread and compare the logged callbacks.
 */
package com.gartaza.network.io.networkInput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.view.KeyEvent;

import com.gartaza.network.io.AlertDialogActivity;
import com.gartaza.network.io.AppTestRunner;
import com.gartaza.network.io.Host;
import com.gartaza.network.io.aidl.RemoteServiceCallbackStub;
import com.gartaza.network.io.login.LoginActivity;
import com.gartaza.network.io.login.LoginUser;
import com.gartaza.network.io.polling.PollingTransport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class NetworkInputServiceTest {
	static final String DESCRIPTOR = "com.gartaza.network.io.aidl.INetworkInputService";
	static final String EMAIL = "typist@example.com";

	/** The keyboard app's side: what the service calls back, in order. */
	final List<String> keyboard = new CopyOnWriteArrayList<String>();
	/**
	 * Each callback becomes one string such as "text 4 hello". The list is copy-on-write because
	 * the test polls it through Host.waitFor while entries may be added from other threads.
	 */
	final RemoteServiceCallbackStub callback = new RemoteServiceCallbackStub() {
		public void onPositionChanged(int state, int position) { keyboard.add("position " + state + " " + position); }
		public void onRangeChanged(int state, int min, int max) { keyboard.add("range " + state); }
		public void onFlagChanged(int state, boolean active) { keyboard.add("flag " + state + " " + active); }
		public void onTextChanged(int state, String text) { keyboard.add("text " + state + " " + text); }
		public void onKeyEvent(int state, KeyEvent e) { keyboard.add("key " + state + " " + e.getKeyCode() + " " + e.getMetaState()); }
		public void onStateChanged(int state) { keyboard.add("state " + state); }
		public void onFinished() { }
		public void onStarted() { }
		public IBinder asBinder() { return this; }
	};
	final List<PollingTransport> clients = new CopyOnWriteArrayList<PollingTransport>();
	ServiceController<NetworkInputService> controller;
	IBinder binder;
	/**
	 * The index returned by Host.logIn, sent with the email in each client's loginReq.
	 */
	int userIndex;

	@Before
	public void setUp() throws Exception {
		Host.awaitServer();
		Host.prepareDevice();
		userIndex = Host.logIn(EMAIL);
		controller = Robolectric.buildService(NetworkInputService.class).create();
	}

	@After
	public void tearDown() {
		// Stops the service's connection thread and every polling client this test opened, so none
		// keeps polling after the test.
		controller.get().stopConnectionThread();
		for (PollingTransport client : clients) {
			client.stop();
		}
	}

	IBinder bind() {
		binder = controller.get().onBind(new Intent(Host.app(), NetworkInputService.class));
		return binder;
	}

	/** One call through the binder, parcelled as another process would send it. */
	Parcel call(int code, Object... args) throws Exception {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		// The descriptor goes first, as an AIDL proxy writes it before the arguments.
		data.writeInterfaceToken(DESCRIPTOR);
		for (Object arg : args) {
			if (arg instanceof String) {
				data.writeString((String) arg);
			} else if (arg instanceof IBinder) {
				data.writeStrongBinder((IBinder) arg);
			} else {
				// Booleans go as 1 or 0, as AIDL writes them. Any argument that is not a String,
				// binder or Boolean must be an Integer, or the cast throws.
				data.writeInt(arg instanceof Boolean ? ((Boolean) arg ? 1 : 0) : (Integer) arg);
			}
		}
		binder.transact(code, data, reply, 0);
		// The reply is rewound before reading. readException rethrows an exception the service
		// wrote, and otherwise leaves the position at the return value.
		reply.setDataPosition(0);
		reply.readException();
		return reply;
	}

	void awaitKeyboard(String event) throws Exception {
		Host.waitFor(() -> keyboard.contains(event));
	}

	/** Another client of the relay (a PC, or a second phone): its received lines are collected. */
	List<String> client(String deviceType) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				new URL("https://nio.example/socket.io/1/?t=1").openStream(), "UTF-8"));
		// The socket.io handshake answers with colon-separated fields; the first is the session id
		// used in the polling URL.
		String sid = in.readLine().split(":")[0];
		in.close();
		final List<String> received = new CopyOnWriteArrayList<String>();
		PollingTransport client = new PollingTransport(new URL("https://nio.example/socket.io/1/xhr-polling/" + sid),
				new PollingTransport.Listener() {
					public void onOpen() { }
					public void onMessage(String line) { received.add(line); }
					public void onError(IOException e) { }
					public void onClose() { }
				});
		clients.add(client);
		client.start();
		emit(client, "loginReq", "{\"userIndex\":\"" + userIndex + "\",\"email\":\"" + EMAIL + "\",\"deviceType\":\"" + deviceType + "\"}");
		return received;
	}

	static void emit(PollingTransport client, String name, String args) {
		client.send("5:::{\"name\":\"" + name + "\",\"args\":[" + args + "]}");
	}

	@Test
	public void keyboardAndPcTalkThroughTheService() throws Exception {
		bind();
		// Code 8 hands the keyboard callback to the service, which then connects and reports that
		// no PC is there.
		call(8, callback);
		awaitKeyboard("text 4 No PC is connected.");
		// Code 7 gives 2 with no PC and 1 once a PC has logged in, the same values
		// getConnectionState takes in pcCountSetsTheState.
		assertEquals(2, call(7).readInt());
		assertEquals(1, call(2).readInt());

		List<String> pc = client("pc");
		awaitKeyboard("text 4 A PC is connected.");
		assertEquals(1, call(7).readInt());
		PollingTransport pcClient = clients.get(0);
		emit(pcClient, "textMsgReq", "{\"textMsg\":\"hello\"}");
		awaitKeyboard("text 0 hello");
		// PC key codes are mapped before they reach the keyboard: 65 arrives as key 29 in state 5,
		// 13 as key 66 in state 6, and -3 with keystate 1 as flag 9 set.
		emit(pcClient, "keyscanReq", "{\"keycode\":65,\"keystate\":0}");
		awaitKeyboard("key 5 29 0");
		emit(pcClient, "keyscanReq", "{\"keycode\":13,\"keystate\":0}");
		awaitKeyboard("key 6 66 0");
		emit(pcClient, "keyscanReq", "{\"keycode\":-3,\"keystate\":1}");
		awaitKeyboard("flag 9 true");

		call(4, "from the phone");
		// Sent with false, code 6 must reach the PC as keycode -3, the same code the PC sent for
		// the flag.
		call(6, false);
		Host.waitFor(() -> pc.toString().contains("from the phone") && pc.toString().contains("\"keycode\":\"-3\""));

		client("android"); // a second phone of the same user kicks this one out
		awaitKeyboard("state 2");
		assertFalse(controller.get().isConnected());

		// Unbinding leaves connection state 0, and state 7 is the keyboard's last callback.
		controller.get().onUnbind(new Intent());
		assertEquals(0, controller.get().getConnectionState());
		assertEquals("state 7", keyboard.get(keyboard.size() - 1));
	}

	@Test
	public void keyMapBranches() throws Exception {
		controller.get().remoteService = callback;
		int[][] keys = { { 50, 0 }, { 21, 0 }, { 8, 1 }, { -1, 0 }, { -2, 0 }, { -3, 0 }, { 999, 0 } };
		for (int[] key : keys) {
			controller.get().onResponse("keyscanNfy", new JSONObject().put("keycode", key[0]).put("keystate", key[1]));
		}
		// Traced against the expected list, eight responses give seven callbacks because 999 maps
		// to nothing. -1 and -2 become position callbacks, -3 with keystate 0 clears flag 9, and a
		// JSON null keystate still gives meta state 0.
		controller.get().onResponse("keyscanNfy", new JSONObject().put("keycode", 9).put("keystate", JSONObject.NULL));
		assertEquals(java.util.Arrays.asList("key 5 9 0", "key 5 62 1", "key 5 67 1", "position 1 16908319",
				"position 8 16908321", "flag 9 false", "key 6 61 0"), keyboard);
	}

	@Test
	public void pcCountSetsTheState() throws Exception {
		NetworkInputService service = controller.get();
		service.remoteService = callback;
		// A loginRes with result 1 sets state 0 and logs nothing. With result 0 and two PCs it
		// sets state 1. A logoutNfy with no PCs sets state 2 and rewrites notification 0.
		service.onResponse("loginRes", new JSONObject().put("result", 1).put("pcCount", 2));
		assertEquals(0, service.getConnectionState());
		service.onResponse("loginRes", new JSONObject().put("result", 0).put("pcCount", 2));
		assertEquals(1, service.getConnectionState());
		service.onResponse("logoutNfy", new JSONObject().put("pcCount", 0));
		assertEquals(2, service.getConnectionState());
		assertEquals("Waiting for a PC to connect.",
				shadowOf(shadowOf(Host.app().getSystemService(android.app.NotificationManager.class)).getNotification(0))
						.getContentText());
		assertEquals(java.util.Arrays.asList("state 7", "text 4 A PC is connected.", "state 7", "text 4 No PC is connected."), keyboard);
	}

	@Test
	public void connectionErrorsRetryTenTimes() {
		NetworkInputService service = controller.get();
		service.remoteService = callback;
		// Ten errors in a row are retried silently; only the eleventh reports state 2 to the
		// keyboard.
		for (int i = 0; i < 10; i++) {
			service.onError();
		}
		assertTrue(keyboard.isEmpty());
		service.onError();
		assertEquals(java.util.Arrays.asList("state 2"), keyboard);
	}

	@Test
	public void framedPacketsBecomeCallbacks() throws Exception {
		final List<String> events = new CopyOnWriteArrayList<String>();
		ConnectionThread connection = new ConnectionThread(new ConnectionCallback() {
			public void onResponse(String method, JSONObject json) { events.add(method + json); }
			public void onTextMessage(String text) { events.add("text " + text); }
			public void onLoggedIn() { events.add("in"); }
			public void onLoggedOut() { events.add("out"); }
			public void onError() { events.add("error"); }
		});
		// The message holds three frames, each written as U+FFFD, its length, U+FFFD, then the
		// payload. They are the connect packet 1:: (3 chars), the event, and a message 3:::a:b:c
		// (9 chars) whose text keeps its colons.
		String event = "5:::{\"name\":\"loginRes\",\"args\":[{\"result\":0}]}";
		connection.onMessage("\ufffd3\ufffd1::\ufffd" + event.length() + "\ufffd" + event + "\ufffd9\ufffd3:::a:b:c");
		// The disconnect packet 0:: closes the connection. The test waits for all four callbacks,
		// then checks their order: in, the event, the text, out.
		connection.onMessage("0::");
		Host.waitFor(() -> events.size() == 4);
		assertEquals(java.util.Arrays.asList("in", "loginRes{\"result\":0}", "text a:b:c", "out"), events);
		assertFalse(connection.isConnected());
	}

	@Test
	public void firstBindShowsTheHelpOnce() throws Exception {
		bind();
		Intent help = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(AlertDialogActivity.class.getName(), help.getComponent().getClassName());
		AlertDialogActivity screen = Robolectric.buildActivity(AlertDialogActivity.class, help).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Typing from your PC", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> screen.isFinishing());
		controller.get().onUnbind(new Intent());
		// Once the dialog has been confirmed, a second bind starts no help screen.
		bind();
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
	}

	@Test
	public void broadcastsStopAndRestartTheConnection() throws Exception {
		bind();
		call(8, callback);
		Host.waitFor(() -> controller.get().isConnected() && keyboard.contains("state 7"));
		// Clearing the log drops the first state 7, so the wait after the restart broadcast can
		// only see a new one.
		keyboard.clear();
		List<String> pc = client("pc");
		awaitKeyboard("text 4 A PC is connected.");
		Host.app().sendBroadcast(new Intent("com.dorvira.gartaza.nio.question.disconnect"));
		awaitKeyboard("state 2");
		assertFalse(controller.get().isConnected());
		// logoutReq and the disconnect packet go out framed in one post
		Host.waitFor(() -> pc.toString().contains("logoutNfy"));
		Host.app().sendBroadcast(new Intent("com.dorvira.gartaza.nio.start"));
		awaitKeyboard("state 7");
		Host.waitFor(() -> controller.get().isConnected());
	}

	@Test
	public void boundWhileLoggedOutAsksForLogin() throws Exception {
		// With the login deleted, binding shows a toast and starts LoginActivity with the service
		// start type instead of connecting.
		LoginUser.getInstance().deleteLoginInfo();
		bind();
		assertEquals("Please sign in first.", ShadowToast.getTextOfLatestToast());
		Intent login = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(LoginActivity.START_TYPE_SERVICE, login.getIntExtra(LoginActivity.START_TYPE, 0));
	}

	@Test
	public void refusedLoginCheckDeletesTheLogin() throws Exception {
		// A token the server never issued fails the login check once the callback is registered.
		// The service then reports state 2 and deletes the stored login.
		LoginUser.getInstance().setLoginToken("not-issued");
		bind();
		call(8, callback);
		awaitKeyboard("state 2");
		assertFalse(LoginUser.getInstance().isLogin());
	}
}

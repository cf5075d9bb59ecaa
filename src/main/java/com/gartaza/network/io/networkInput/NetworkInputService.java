/*
 * Bound Android service that turns messages arriving over a connection into text, key and state
 * calls on the client held in remoteService. On bind it checks the stored login and runs a
 * LoginTask. Only when the server confirms that login is a ConnectionThread started. Its callbacks
 * (onLoggedIn, onResponse, onError) update connectionState and the client; letter and digit keys
 * use KeyEvent codes by offset, other keys go through the keyMapper table. A status notification
 * is shown while bound, and onError restarts the thread up to maxRetryCount times.
 */
package com.gartaza.network.io.networkInput;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.widget.Toast;

import com.gartaza.network.io.AlertDialogActivity;
import com.gartaza.network.io.aidl.IRemoteServiceCallback;
import com.gartaza.network.io.aidl.NetworkInputServiceStub;
import com.gartaza.network.io.login.LoginActivity;
import com.gartaza.network.io.login.LoginTask;
import com.gartaza.network.io.login.LoginTask.LoginListenter;
import com.gartaza.network.io.login.LoginUser;
import com.dorvira.gartaza.network.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkInputService extends Service implements LoginListenter, ConnectionCallback {
	
	/**
	 * Returned from every onBind; built in the constructor around this service.
	 */
	private final NetworkInputServiceStub binder;
	private RemoteCallback networkStateListener;
	private ConnectionThread connectionThread = null;
	private SettingsCache keyMapper;
	/**
	 * Every assignment is followed by sendCommand(7): 0 in onUnbind, 1 when pcCount > 0, 2 after
	 * login, logout or pcCount ≤ 0.
	 */
	private int connectionState = 0;    // 0 : unbound, 1 : PC connected, 2 : PC not connected
	private PowerManager.WakeLock wakeLock;
	/**
	 * Always 0, so each showNotification replaces the previous notification and cancelNotification
	 * removes it.
	 */
	private int notificationId;
	/**
	 * Counts consecutive onError restarts; onLoggedIn resets it to 0.
	 */
	private int retryCount = 0;
	private final int maxRetryCount = 10;
    
	/**
	 * Filled from a successful check-login result just before the connection thread starts, then
	 * passed to its login in onLoggedIn.
	 */
	String userIndex;
	String userEmail;
	/**
	 * Client callback; every send helper returns silently while it is null.
	 */
	IRemoteServiceCallback remoteService;
	
	/**
	 * Only wraps this instance; resources are not usable yet, so setup that needs a Context waits
	 * for onCreate.
	 */
	public NetworkInputService() {
		binder = new NetworkInputStub(this);
		networkStateListener = new RemoteCallbackAdapter(this);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		keyMapper = new SettingsCache(this);
		
		// PC key code -> Android key code and the command type sent to the client
		keyMapper.entries = new HashMap<Integer, CacheEntry>();
		// Each entry pairs an Android key code with a command. 5 and 6 are sent as key events with
		// that action number, 1 and 8 as key codes through onPositionChanged, and 9 toggles
		// language; see onResponse.
		keyMapper.entries.put(8, new CacheEntry(keyMapper, KeyEvent.KEYCODE_DEL, 5));
		keyMapper.entries.put(9, new CacheEntry(keyMapper, KeyEvent.KEYCODE_TAB, 6));
		keyMapper.entries.put(13, new CacheEntry(keyMapper, KeyEvent.KEYCODE_ENTER, 6));
		keyMapper.entries.put(16, new CacheEntry(keyMapper, KeyEvent.KEYCODE_SHIFT_LEFT, 5));
		
		// API 11 or above only
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			keyMapper.entries.put(17, new CacheEntry(keyMapper, KeyEvent.KEYCODE_CTRL_LEFT, 5));
		}
		
		// Code 21 also maps to space, but onResponse adds 1 to its meta state before sending,
		// unlike 32.
		keyMapper.entries.put(21, new CacheEntry(keyMapper, KeyEvent.KEYCODE_SPACE, 5));
		keyMapper.entries.put(27, new CacheEntry(keyMapper, KeyEvent.KEYCODE_BACK, 6));
		keyMapper.entries.put(32, new CacheEntry(keyMapper, KeyEvent.KEYCODE_SPACE, 5));
		keyMapper.entries.put(37, new CacheEntry(keyMapper, KeyEvent.KEYCODE_DPAD_LEFT, 6));
		keyMapper.entries.put(38, new CacheEntry(keyMapper, KeyEvent.KEYCODE_DPAD_UP, 6));
		keyMapper.entries.put(39, new CacheEntry(keyMapper, KeyEvent.KEYCODE_DPAD_RIGHT, 6));
		keyMapper.entries.put(40, new CacheEntry(keyMapper, KeyEvent.KEYCODE_DPAD_DOWN, 6));
		
		// API 11 or above only
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			keyMapper.entries.put(46, new CacheEntry(keyMapper, KeyEvent.KEYCODE_FORWARD_DEL, 6));
		} else {
			// On older platforms code 46 falls back to the backward delete key with command 5.
			keyMapper.entries.put(46, new CacheEntry(keyMapper, KeyEvent.KEYCODE_DEL, 5));
		}
		
		keyMapper.entries.put(96, new CacheEntry(keyMapper, KeyEvent.KEYCODE_0, 5));
		keyMapper.entries.put(97, new CacheEntry(keyMapper, KeyEvent.KEYCODE_1, 5));
		keyMapper.entries.put(98, new CacheEntry(keyMapper, KeyEvent.KEYCODE_2, 5));
		keyMapper.entries.put(99, new CacheEntry(keyMapper, KeyEvent.KEYCODE_3, 5));
		keyMapper.entries.put(100, new CacheEntry(keyMapper, KeyEvent.KEYCODE_4, 5));
		keyMapper.entries.put(101, new CacheEntry(keyMapper, KeyEvent.KEYCODE_5, 5));
		keyMapper.entries.put(102, new CacheEntry(keyMapper, KeyEvent.KEYCODE_6, 5));
		keyMapper.entries.put(103, new CacheEntry(keyMapper, KeyEvent.KEYCODE_7, 5));
		keyMapper.entries.put(104, new CacheEntry(keyMapper, KeyEvent.KEYCODE_8, 5));
		keyMapper.entries.put(105, new CacheEntry(keyMapper, KeyEvent.KEYCODE_9, 5));
		
		// Without this block, codes 106–111 have no entry on older platforms, and onResponse
		// ignores them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			keyMapper.entries.put(106, new CacheEntry(keyMapper, KeyEvent.KEYCODE_NUMPAD_MULTIPLY, 5));
			keyMapper.entries.put(107, new CacheEntry(keyMapper, KeyEvent.KEYCODE_NUMPAD_ADD, 5));
			keyMapper.entries.put(108, new CacheEntry(keyMapper, KeyEvent.KEYCODE_NUMPAD_DIVIDE, 5));
			keyMapper.entries.put(109, new CacheEntry(keyMapper, KeyEvent.KEYCODE_NUMPAD_SUBTRACT, 5));
			keyMapper.entries.put(110, new CacheEntry(keyMapper, KeyEvent.KEYCODE_PERIOD, 5));
			keyMapper.entries.put(111, new CacheEntry(keyMapper, KeyEvent.KEYCODE_NUMPAD_DIVIDE, 5));
		}
		
		keyMapper.entries.put(146, new CacheEntry(keyMapper, KeyEvent.KEYCODE_EQUALS, 5));
		keyMapper.entries.put(186, new CacheEntry(keyMapper, KeyEvent.KEYCODE_SEMICOLON, 5));
		keyMapper.entries.put(187, new CacheEntry(keyMapper, KeyEvent.KEYCODE_EQUALS, 5));

		keyMapper.entries.put(186, new CacheEntry(keyMapper, KeyEvent.KEYCODE_SEMICOLON, 5));
		keyMapper.entries.put(188, new CacheEntry(keyMapper, KeyEvent.KEYCODE_COMMA, 5));
		keyMapper.entries.put(189, new CacheEntry(keyMapper, KeyEvent.KEYCODE_MINUS, 5));
		keyMapper.entries.put(190, new CacheEntry(keyMapper, KeyEvent.KEYCODE_PERIOD, 5));
		keyMapper.entries.put(191, new CacheEntry(keyMapper, KeyEvent.KEYCODE_SLASH, 5));
		keyMapper.entries.put(192, new CacheEntry(keyMapper, KeyEvent.KEYCODE_GRAVE, 5));
		keyMapper.entries.put(219, new CacheEntry(keyMapper, KeyEvent.KEYCODE_LEFT_BRACKET, 5));
		keyMapper.entries.put(220, new CacheEntry(keyMapper, KeyEvent.KEYCODE_BACKSLASH, 5));
		keyMapper.entries.put(221, new CacheEntry(keyMapper, KeyEvent.KEYCODE_RIGHT_BRACKET, 5));
		keyMapper.entries.put(222, new CacheEntry(keyMapper, KeyEvent.KEYCODE_APOSTROPHE, 5));
		
		// Negative codes are special actions whose Android key codes come from integer resources:
		// -1 select all (command 1), -2 copy (8), -3 language (9). setLanguageState also sends -3
		// outward.
		keyMapper.entries.put(-1, new CacheEntry(
				keyMapper, 
				keyMapper.context.getResources().getInteger(R.integer.key_select_all),
				1));
		keyMapper.entries.put(-2, new CacheEntry(
				keyMapper, 
				keyMapper.context.getResources().getInteger(R.integer.key_copy),
				8));
		keyMapper.entries.put(-3, new CacheEntry(
				keyMapper, 
				keyMapper.context.getResources().getInteger(R.integer.key_language),
				9));
		
		// If creating the wake lock fails, wakeLock stays null; onResponse wraps each use in its
		// own catch.
		try {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
			// ON_AFTER_RELEASE keeps it on briefly after release.
			this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "GARTAZA");
		} catch(Exception e) {}
		
		this.notificationId = 0;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Any earlier connection is dropped before the login check, so a rebind starts from no
		// thread.
		stopConnectionThread();

		// Without a stored login the user is sent to LoginActivity, tagged as started from this
		// service, and no connection is made; the binder is still returned.
		if (!LoginUser.getInstance().isLogin()) {
			Toast.makeText(getApplicationContext(), R.string.require_login, Toast.LENGTH_SHORT).show();
			Intent startLoginActivityIntent = new Intent(getApplicationContext(), LoginActivity.class);
			startLoginActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startLoginActivityIntent.putExtra(LoginActivity.START_TYPE, LoginActivity.START_TYPE_SERVICE);
			startActivity(startLoginActivityIntent);
		} else {
			// The connection thread starts later, in onLoginComplete, only if the server confirms
			// this login.
			LoginTask loginTask = new LoginTask(this.getApplicationContext(), this, LoginTask.TYPE_CHECK_LOGIN);
			loginTask.execute();

			this.showNotification(R.string.network_input_connection_ok);
			NetworkStateReceiver.setListener(this.networkStateListener);

			SharedPreferences prefs = getSharedPreferences(getString(R.string.setting_key), Context.MODE_PRIVATE);
			// The flag defaults to true and is stored as false before the activity starts, so the
			// help dialog appears only once per preferences store.
			if (prefs.getBoolean(getString(R.string.setting_show_start_help_dialog), true)) {
				//save show start help dialog flag
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putBoolean(getString(R.string.setting_show_start_help_dialog), false);
				prefsEditor.commit();

				Intent startHelpActivityIntent = new Intent(getApplicationContext(), AlertDialogActivity.class);
				startHelpActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startHelpActivityIntent.putExtra("dialog_title", getString(R.string.msg_first_login_help_title));
				startHelpActivityIntent.putExtra("dialog_msg", getString(R.string.msg_first_login_help_msg));
				startActivity(startHelpActivityIntent);
			}
		}
		
		return binder;
	}
	

	@Override
	public boolean onUnbind(Intent intent) {
		// The thread is stopped and state reset to 0 before command 7 informs the client; then the
		// receiver listener and notification are removed.
		this.stopConnectionThread();
		this.connectionState = 0;
		sendCommand(7);
		
		NetworkStateReceiver.removeListener();
		this.cancelNotification();

		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Same cleanup as unbind, but the client gets no state command.
	 */
	@Override
	public void onDestroy() {
		this.stopConnectionThread();
		this.cancelNotification();
		super.onDestroy();
	}
	
	private void startConnectionThread() {
		connectionThread = new ConnectionThread(this);
		connectionThread.start();
	}
	
	/**
	 * Numbers used here: 7 after each connectionState change, and 2 when connecting gives up
	 * (login check failed, retries exhausted, kicked out). RemoteException from the client is
	 * printed and ignored.
	 */
	void sendCommand(int state) {
		if (this.remoteService == null)
			return;
		
		try {
			this.remoteService.onStateChanged(state);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	private void sendTextCommand(int state, String text) {
		if (this.remoteService == null)
			return;
		
		try {
			this.remoteService.onTextChanged(state, text);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	private void sendKeyEvent(int action, KeyEvent event) {
		if (this.remoteService == null)
			return;
		
		try {
			this.remoteService.onKeyEvent(action, event);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Used for commands 1 and 8, where keycode comes from a resource value rather than a KeyEvent
	 * constant.
	 */
	private void sendKeyCode(int command, int keycode) {
		if (this.remoteService == null)
			return;
		
		try {
			this.remoteService.onPositionChanged(command, keycode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a key-down event with both times set to now, repeat 0, device id 0 and scan code 0.
	 * The parameter named scanCode fills the key code slot, and state becomes the meta state.
	 */
	private static KeyEvent createKeyEvent(int scanCode, int state) {
		long time = SystemClock.uptimeMillis();
		return new KeyEvent(time, time, KeyEvent.ACTION_DOWN, scanCode, 0, 
					state, 0, 0, KeyEvent.FLAG_FROM_SYSTEM, InputDevice.SOURCE_KEYBOARD);
	}
	
	/**
	 * Dispatches one message from the connection by method name. Notifications (names ending in
	 * Nfy) first take a one-second wake lock; of the responses, only loginRes changes anything.
	 */
	@Override
	public final void onResponse(String method, JSONObject jsonData) {
		try {
			if (method.equals("textMsgNfy") ||
					method.equals("keyscanNfy") ||
					method.equals("loginNfy") ||
					method.equals("logoutNfy") ||
					method.equals("kickoutNfy")) {
				
				try { 
					// acquire(1000) releases itself after a second; the isHeld check skips
					// acquiring again while a hold is active.
					if (!this.wakeLock.isHeld())
						this.wakeLock.acquire(1000);
				} catch(Exception e) {}
			}
			
			if (method.equals("textMsgNfy")) {
				String message = jsonData.getString("textMsg") + "\n";
				// Empty text is not forwarded. Text command 0 carries peer text, and handlePcCount
				// uses 4 for its status messages.
				if (!TextUtils.isEmpty(jsonData.getString("textMsg")))
					sendTextCommand(0, 
							jsonData.getString("textMsg"));
			} else if (method.equals("keyscanNfy")) {		
				try {
					// keystate is optional and defaults to 0; it becomes the KeyEvent meta state.
					int keyCode = jsonData.getInt("keycode");
					int state = 0;
					if (!jsonData.isNull("keystate"))
						state =  jsonData.getInt("keystate");
					
					// 65–90 and 48–57 are the ASCII codes of A–Z and 0–9, and KEYCODE_A…Z and
					// KEYCODE_0…9 are each contiguous, so an offset suffices: 67 ('C') gives
					// KEYCODE_A + 2, which is KEYCODE_C.
					if (keyCode >= 65 && keyCode <= 90) {
						// Alphabet Key -> use keycodes in KeyEvent directly
						sendKeyEvent(5, createKeyEvent(KeyEvent.KEYCODE_A + keyCode - 65, state));
					} else if (keyCode >= 48 && keyCode <= 57) { 
						// Numeric Key -> use keycodes in KeyEvent directly
						sendKeyEvent(5, createKeyEvent(KeyEvent.KEYCODE_0 + keyCode - 48, state));
					} else {
						// Punctuations Key -> use own keymapper
						CacheEntry entry =
								(keyMapper.entries != null) ? keyMapper.entries.get(keyCode) : null;
						// A code with no entry, such as 106–111 on older platforms, is dropped
						// without any call to the client.
						if (entry != null) {
							if (entry.command == 5) {
								// key 21 is sent with shift added to the meta state
								if(keyCode == 21) {
									// With state 0 this gives 1, which is META_SHIFT_ON.
									state = state + 1;
								}
								sendKeyEvent(5, createKeyEvent(entry.keyCode, state));
							} else if (entry.command == 6) {
								sendKeyEvent(6, createKeyEvent(entry.keyCode, state));
							} else if (entry.command == 8) {
								// copy
								sendKeyCode(8, entry.keyCode);
							} else if (entry.command == 1) {
								// select all
								sendKeyCode(1, entry.keyCode);
							} else if (entry.command == 9) {
								// Only keystate 1 turns the language flag on; 0 or any other value
								// turns it off.
								boolean languageState = state == 1;
								if (remoteService != null) {
									try {
										this.remoteService.onFlagChanged(9, languageState);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				} catch (JSONException e) {
				}
			} else if (method.equals("loginRes")) {
				// A nonzero result leaves state and notification unchanged.
				if (jsonData.getInt("result") == 0)
					handlePcCount(jsonData.getInt("pcCount"));
			} else if (method.equals("loginNfy")) {				
				handlePcCount(jsonData.getInt("pcCount"));
			
				String message = "pcCount : " + jsonData.getString("pcCount") + ", " +
						"deviceType : " + jsonData.getString("deviceType");
			} else if (method.equals("logoutNfy")) {
				handlePcCount(jsonData.getInt("pcCount"));
			} else if (method.equals("textMsgRes")) {
				String message = jsonData.getString("result") + "\n";
			} else if (method.equals("keyscanRes")) {
				String message = jsonData.getString("result") + "\n";
			} else if (method.equals("kickoutNfy")) {
				// A kick-out stops the connection with no retry, unlike onError, and reports
				// failure with command 2.
				this.stopConnectionThread();
				this.sendCommand(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onTextMessage(String message) {
	}

	/**
	 * Needs connectionThread set, since it calls the thread's login with the identity saved in
	 * onLoginComplete. State is 2 until a loginRes or loginNfy brings a pcCount.
	 */
	@Override
	public final void onLoggedIn() {
		this.connectionThread.login(userIndex, userEmail);
		
		connectionState = 2;
		sendCommand(7);
		
		// A successful login ends the retry run, so later errors get the full retry budget again.
		this.retryCount = 0;
	}

	@Override
	public final void onLoggedOut() {
		connectionState = 2;
		sendCommand(7);
	}

	@Override
	public final void onError() {
		this.stopConnectionThread();

		// The count is compared before it is incremented, so with maxRetryCount 10 the first 10
		// consecutive errors (counts 0–9) restart the thread and the 11th sends command 2.
		if (this.retryCount++ < this.maxRetryCount) {
			this.startConnectionThread();
		} else {
			this.sendCommand(2);
		}
	}
	
	public final boolean isConnected() {
		// False whenever no thread exists, e.g. after unbind or kick-out, or before the login
		// check completes.
		return (this.connectionThread != null) ? 
				this.connectionThread.isConnected() : false;
	}
	
	/**
	 * Logs the thread out and drops the reference; a second call finds null and does nothing.
	 */
	public final void stopConnectionThread() {
		if (connectionThread != null) {
			connectionThread.logout();
			connectionThread = null;
		}
	}

	@Override
	public void onLoginComplete(LoginTask.LoginResultInfo resultInfo, int type) {
		// Only check-login results are handled. "true" saves the identity and starts the
		// connection. An explicit "false" also erases the stored login, while a null or other
		// result keeps it; both failure paths send command 2.
		if (type == LoginTask.TYPE_CHECK_LOGIN) {
			if (resultInfo != null && resultInfo.result != null && resultInfo.result.equals("true")) {
				userIndex = Integer.toString(resultInfo.userIndex);
				userEmail = resultInfo.userEmail;
				startConnectionThread();
			} else {
				if (resultInfo != null && resultInfo.result != null && resultInfo.result.equals("false")) {
					LoginUser.getInstance().deleteLoginInfo();
				}
				sendCommand(2);
			}
		}
	}
	
	/**
	 * Needs connectionThread to exist, that is, after onLoginComplete started it and before any
	 * stop.
	 */
	public final void sendMessage(String message) {
		connectionThread.sendText(message);	
	}
	
	/**
	 * Both values go out as decimal strings, e.g. key 65 with state 1 as "65" and "1".
	 */
	public final void sendKeyStatus(int keyCode, int state) {
		connectionThread.sendKeyscan(String.valueOf(keyCode), String.valueOf(state));
	}
	
	/**
	 * Sends language key -3 with state 1 for on and 0 for off, the same encoding onResponse reads
	 * for incoming command 9.
	 */
	public final void setLanguageState(boolean languageState) {
		int state = languageState ? 1 : 0;
		this.sendKeyStatus(-3, state);
	}
	
	public final int getConnectionState(){
		return connectionState;
	}
	
	/**
	 * Besides setting state 1 or 2, each branch updates the notification text and forwards its
	 * resource message as text command 4 unless that message is empty.
	 */
	private void handlePcCount(int pcCount) {
		if (pcCount > 0) { 	// Server and at least one PC is connected
			this.showNotification(R.string.network_input_connection_ok);
			
			connectionState = 1;
			sendCommand(7);

			String firstConnectedMessage = getString(R.string.msg_first_connected_msg);
			if (!TextUtils.isEmpty(firstConnectedMessage)) {
				sendTextCommand(4, firstConnectedMessage);
			}
		} else {   		// Server is connected, but PC is not connected
			this.showNotification(R.string.network_input_connection_need_pc);
			
			connectionState = 2;
			sendCommand(7);

			String firstDisconnectedMessage = getString(R.string.msg_first_disconnected_msg);
			if (!TextUtils.isEmpty(firstDisconnectedMessage)) {
				sendTextCommand(4, firstDisconnectedMessage);
			}
		}
	}

	/**
	 * Ongoing notification; tapping it broadcasts ACTION_QUESTION_DISCONNECT to
	 * NetworkStateReceiver. Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent
	 * across calls.
	 */
	private void showNotification(int resId) {
		Intent disconnectIntent = new Intent(this, NetworkStateReceiver.class);
		disconnectIntent.setAction(NetworkStateReceiver.ACTION_QUESTION_DISCONNECT);
    	PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, disconnectIntent, 
    			PendingIntent.FLAG_UPDATE_CURRENT);
    	
    	// Get a reference to the NotificationManager
        NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        
		// Create a notification
        NotificationCompat.Builder mBuilder =
        		new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.network_input_connection))
                .setContentText(getString(resId))
                .setOngoing(true)
                .setContentIntent(pIntent);

        // Posted with notify rather than startForeground, so the service itself is not made a
        // foreground service.
        Notification foregroundNotification = mBuilder.build();

        nm.notify(this.notificationId, foregroundNotification);
	}
	
	private void cancelNotification() {
		NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(this.notificationId);
	}
}

/*
 * Routes the app's broadcasts to the RemoteCallback last registered through the static
 * setListener. The start action begins a connection, and both disconnect actions lead to the same
 * onDisconnect.
 */
package com.gartaza.network.io.networkInput;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the start and disconnect broadcasts to the running service, if one is listening.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
	public static final String ACTION_START = "com.dorvira.gartaza.nio.start";
	public static final String ACTION_DISCONNECT = "com.dorvira.gartaza.nio.disconnect";
	public static final String ACTION_QUESTION_DISCONNECT = "com.dorvira.gartaza.nio.question.disconnect";

	private static RemoteCallback listener;

	public static void setListener(RemoteCallback callback) {
		listener = callback;
	}

	public static void removeListener() {
		listener = null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The listener is copied to a local, so a removeListener between the check and the call
		// cannot leave a null. With no listener, the broadcast is ignored.
		RemoteCallback current = listener;
		if (current == null) {
			return;
		}
		String action = intent.getAction();
		if (ACTION_START.equals(action)) {
			current.onStartConnection();
		} else if (ACTION_DISCONNECT.equals(action) || ACTION_QUESTION_DISCONNECT.equals(action)) {
			current.onDisconnect();
		}
	}
}

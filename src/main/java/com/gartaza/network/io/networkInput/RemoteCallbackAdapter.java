package com.gartaza.network.io.networkInput;

import com.gartaza.network.io.login.LoginTask;

/**
 * Passes the broadcasts on to the service: a start makes a fresh login check, which connects; a
 * disconnect stops the connection and tells the keyboard.
 */
final class RemoteCallbackAdapter implements RemoteCallback {
	private final NetworkInputService service;

	RemoteCallbackAdapter(NetworkInputService service) {
		this.service = service;
	}

	@Override
	public void onStartConnection() {
		service.stopConnectionThread();
		new LoginTask(service.getApplicationContext(), service, LoginTask.TYPE_CHECK_LOGIN).execute();
	}

	@Override
	public void onDisconnect() {
		service.stopConnectionThread();
		service.sendCommand(2);
	}
}

package com.gartaza.network.io.networkInput;

import android.os.Handler;
import android.os.Looper;

import com.gartaza.network.io.aidl.IRemoteServiceCallback;
import com.gartaza.network.io.aidl.NetworkInputServiceStub;

/**
 * The service's binder: each call of the keyboard app reaches the service.
 */
final class NetworkInputStub extends NetworkInputServiceStub {
	private final NetworkInputService service;

	NetworkInputStub(NetworkInputService service) {
		this.service = service;
	}

	@Override
	public boolean isRunning() {
		return service.getConnectionState() != 0;
	}

	@Override
	public boolean isConnected() {
		return service.isConnected();
	}

	/**
	 * A fresh login check and connection. The check starts on the main thread, as binder calls
	 * come on their own.
	 */
	@Override
	public void reset() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new RemoteCallbackAdapter(service).onStartConnection();
			}
		});
	}

	@Override
	public void setText(String text) {
		service.sendMessage(text);
	}

	@Override
	public void setSize(int width, int height) {
		service.sendKeyStatus(width, height);
	}

	@Override
	public void setActive(boolean active) {
		service.setLanguageState(active);
	}

	@Override
	public int getState() {
		return service.getConnectionState();
	}

	@Override
	public void registerCallback(IRemoteServiceCallback callback) {
		service.remoteService = callback;
	}

	@Override
	public void stop() {
		service.stopConnectionThread();
	}
}

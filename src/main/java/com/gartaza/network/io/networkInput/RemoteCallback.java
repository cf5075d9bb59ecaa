package com.gartaza.network.io.networkInput;

/**
 * What NetworkStateReceiver passes on to the running service.
 */
public interface RemoteCallback {
	void onStartConnection();

	void onDisconnect();
}

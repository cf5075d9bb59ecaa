package com.gartaza.network.io.networkInput;

import org.json.JSONObject;

/**
 * What the relay connection reports, on the main thread.
 */
public interface ConnectionCallback {
	void onResponse(String method, JSONObject json);

	void onTextMessage(String text);

	void onLoggedIn();

	void onLoggedOut();

	void onError();
}

package com.dorvira.vvave.service.message;

public interface ButtonActionListener {
	/**
	 * @param uri null if there is no ping for this button click.
	 */
	void onButtonAction(int appId, int messageId, int button, Button parcel, String uri);
}

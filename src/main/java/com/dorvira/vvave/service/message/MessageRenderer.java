/*
 * Base for message renderers. It holds the app id, version, user, Params, context and listener,
 * and turns a clicked id into a listener call. Subclasses build their views in buildView and pass
 * dispatchButtonClick the id they stored on a Button.
 */
package com.dorvira.vvave.service.message;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class MessageRenderer {

	protected int appId;

	protected String version;
	
	protected String user;
	
	protected Params params;

	protected Context context;

	protected ButtonActionListener listener;
	
	protected final Context getContext() {
		return context;
	}
	
	public final int render(LinearLayout rootView) {
		return buildView(rootView);
	}
	
	protected abstract int buildView(LinearLayout root);

	protected final Params getParams() {
		return params;
	}

	/**
	 * Finds the first button whose stored id equals buttonId, and an unknown id reports nothing.
	 * Example: a click on the neutral slot that matches index 1 is reported as button 2, with a
	 * ping URL built for that number, or null when the message has no ping.
	 */
	protected final void dispatchButtonClick(int buttonId) {
		final int count = params.getButtonCount();
		int actionIndex = -1;
		for (int i = 0; i < count; i++) {
			if (params.getButton(i).getId() == buttonId) {
				actionIndex = i;
				break;
			}
		}
		if (actionIndex >= 0 && actionIndex < count) {
			// actionIndex starts at 0; the reported button number starts at 1.
			Button button = params.getButton(actionIndex);
			actionIndex++;
			String ping = MessageUtils.buildUrl(appId, version, user, params, actionIndex, button.getAction());
			listener.onButtonAction(appId, params.getId(), actionIndex, button, ping);
		}
		
	}
	
	protected MessageRenderer(int appId, String version, String user, Params params, Context context, ButtonActionListener listener) {
		this.appId = appId;
		this.version = version;
		this.user = user;
		this.params = params;
		this.context = context;
		this.listener = listener;
	}
}

/*
 * Holds the state the binder calls share: the context, the device hash, and the StatisticControl
 * bound to one appId. isSessionActive makes calls that name any other appId do nothing. As a
 * StatisticsReporter, it receives results from the sender tasks and turns failures and button
 * results into statistics events or new actions.
 */
package com.dorvira.vvave.service;

import android.content.Context;

import com.dorvira.vvave.service.tasks.ActionSender;
import com.dorvira.vvave.service.tasks.StatisticControl;
import com.dorvira.vvave.service.tasks.StatisticsReporter;

public final class VVaveController implements StatisticsReporter {

	public Context context;
	public StatisticControl statistics;
	public String deviceHash;

	public final boolean isSessionActive(int appId) {
		StatisticControl sc = this.statistics;
		return ((sc != null) && (appId == sc.id));
	}

	public final int sendAction(int appId, int messageId, int button, int eventType, int eventValue, String url) {
		int result = 0;
		if (isSessionActive(appId)) {
			ActionSender sender = new ActionSender(context, statistics, this, messageId, button, eventType, eventValue, url);
			sender.start();
		}
		return result;
	}

	@Override
	public final void onResult(int appId, int errorCode) {
		// A non-zero errorCode for the active appId is counted as event 0x1001 with value 1.
		// Successes and other appIds are ignored.
		if (errorCode == 0 || !isSessionActive(appId)) {
			return;
		}
		statistics.onEvent(0x1001, 1);
	}

	@Override
	public final void onActionResult(int appId, int eventType, int eventValue, int errorCode) {
		if (errorCode == 0 || !isSessionActive(appId)) {
			return;
		}
		statistics.onEvent(eventType, eventValue);
	}

	@Override
	public final void onButtonResult(int appId, int messageId, int count, String url) {
		// A button result becomes a new 0x1001 action with button 0 and the count as the event
		// value. It is therefore subject to the same appId check.
		sendAction(appId, messageId, 0, 0x1001, count, url);
	}

	public VVaveController(Context context) {
		this.context = context;
	}
}

package com.dorvira.vvave.service;

import android.content.Context;

import com.dorvira.vvave.service.tasks.ActionSender;
import com.dorvira.vvave.service.tasks.StatisticControl;
import com.dorvira.vvave.service.tasks.StatisticsReporter;

public final class VVaveController implements StatisticsReporter {

	public Context context;
	public StatisticControl statistics;
	public String deviceHash;

	public final boolean isSessionActive(int appID) {
		StatisticControl sc = this.statistics;
		return ((sc != null) && (appID == sc.id));
	}

	public final int sendAction(int sessionHandle, int actionID, int delayStamp, int sourceID, int customID, String target) {
		int result = 0;
		String ss = new StringBuilder().append("VVaveAction, ID(").append(sessionHandle).append("), URL=").append(target).toString();
		if (isSessionActive(sessionHandle)) {
			ActionSender sender = new ActionSender(context, statistics, this, actionID, delayStamp, sourceID, customID, target);
			sender.start();
		}
		return result;
	}

	@Override
	public final void onResult(int sessionHandle, int flag) {
		boolean filter = flag != 0;
		if (!filter || !isSessionActive(sessionHandle)) {
			return;
		}
		statistics.onEvent(0x1001, 1);
	}

	@Override
	public final void onActionResult(int sessionHandle, int eventCode, int parameter, int timeStamp) {
		boolean filter = timeStamp != 0;
		if (!filter || !isSessionActive(sessionHandle)) {
			return;
		}
		statistics.onEvent(eventCode, parameter);
	}

	@Override
	public final void onButtonResult(int sessionHandle, int actionID, int internalID, String target) {
		sendAction(sessionHandle, actionID, 0, 0x1001, internalID, target);
	}

	public VVaveController(Context context) {
		this.context = context;
	}
}

/*
 * Implements the Binder calls on the service side, working on the controller held by the owning
 * VVaveService. sendRequest builds the device hash and the statistics state the first time it
 * succeeds, then starts a StatisticsSender. scheduleDelay adds dated entries to the statistics'
 * laterMap, and pruneExpired removes them. sendAction forwards to the controller. The statistics
 * object is bound to the first appId that gets this far, and scheduleDelay and sendAction only act
 * for that appId, so a successful sendRequest must come first.
 */
package com.dorvira.vvave;

import android.provider.Settings;

import com.dorvira.vvave.service.VVaveController;
import com.dorvira.vvave.service.tasks.StatisticControl;
import com.dorvira.vvave.service.tasks.StatisticsSender;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

final class ServiceActionBinder extends VVaveActionStub {
	final VVaveService service;
	ServiceActionBinder(VVaveService service) {
		this.service = service;
	}

	public final int sendRequest(int appId, String version) {
		int result = -2147479295;
		VVaveController ctrl = this.service.controller;
		// The do/while(false) block lets each failed check break out and return whatever result
		// holds at that point.
		do {
			if (appId < 0) {
				break;
			}
			String[] words = version.split(" ");
			String versionNumber = version;

			// Only the first space-separated word is kept, so "2.1 beta" becomes "2.1". A version
			// with no spaces is used whole.
			if (words.length > 1) {
				versionNumber = words[0];
			}
			// Device hash: upper-case hex MD5 of the ANDROID_ID
			if (ctrl.deviceHash == null) {
				try {
					String androidId = Settings.Secure.getString(ctrl.context.getContentResolver(), Settings.Secure.ANDROID_ID);
					MessageDigest m = MessageDigest.getInstance("MD5");
					m.update(androidId.getBytes("utf8"));
					byte s[] = m.digest();
					StringBuffer hexString = new StringBuffer();
				    for (int i=0; i < s.length; i++) {
				    	hexString.append(String.format("%02X", s[i] & 0xFF));
				    }
					ctrl.deviceHash = hexString.toString();
				}
				catch (Exception ex) {
				}
			}
			// If hashing threw, the exception was swallowed and deviceHash is still null. The call
			// then ends with this separate code and sets up no statistics, and the next call tries
			// again.
			if (ctrl.deviceHash == null) {
				result = -2147475451;
				break;
			}
			// The first successful call fixes the appId for the life of the controller. A later
			// call with a different appId breaks out with the initial code.
			if (ctrl.statistics == null) {
				ctrl.statistics = new StatisticControl(ctrl.context, appId);
				ctrl.statistics.load();
			} else if (appId != ctrl.statistics.id) {
				break;
			}
			StatisticsSender ss = new StatisticsSender(ctrl.context, ctrl.statistics, ctrl, versionNumber, ctrl.deviceHash);
			ss.start();
			result = 0;
		} while (false);
		return result;
	}

	/**
	 * Removes every laterMap entry whose date is not after now, then saves. Nothing is done unless
	 * statistics exist and are already marked changed. Returns 0 in every case.
	 */
	public final int pruneExpired() {
		VVaveController ctrl = this.service.controller;
		int result = 0;
		StatisticControl	sc = ctrl.statistics;
		if (sc != null && sc.changed) {
			Iterator<Integer> iterator = sc.laterMap.keySet().iterator();
			while (iterator.hasNext()) {
				int key = iterator.next();
				Date date = sc.laterMap.get(key);
				if (!StatisticControl.now().before(date)) {
					sc.changed = true;
					iterator.remove();
				}
			}
			sc.save();
		}
		return result;
	}

	public final int scheduleDelay(int appId, int messageId, int button, int action, int days) {		
		VVaveController ctrl = service.controller;
		int result = 0;
		// A negative or inactive appId goes to case -1 and returns the error code. Within case 0,
		// only action 1 changes state; other actions return 0.
		switch (appId < 0 || !ctrl.isSessionActive(appId) ? -1 : 0) {
		case -1:
			return -2147479295;
		case 0:
			switch (action) {
			case 1:
				// Postpones the message: its entry expires after the given number of days
				StatisticControl sc = ctrl.statistics;
				sc.changed = true;
				Calendar c = Calendar.getInstance();
				// For example, days=3 stores a date three days ahead at the current time of day.
				// pruneExpired drops the entry once that moment has passed.
				c.add(Calendar.DATE, days);
				sc.laterMap.put(messageId, new Date(c.getTimeInMillis()));
			}
		}
		return result;
	}

	@Override
	public final int sendAction(int appId, int messageId, int button, int eventType, int eventValue, String url) {
		VVaveController ctrl = this.service.controller;
		return (appId < 0) ? -2147479295 : ctrl.sendAction(appId, messageId, button, eventType, eventValue, url);
	}
}

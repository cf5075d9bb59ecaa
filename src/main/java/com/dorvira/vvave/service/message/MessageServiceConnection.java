/*
 * Stores the bound service's interface into the activity's service field when the connection comes
 * up, and clears it to null when the connection drops. Calls made while it is null fail inside the
 * activity's try blocks.
 */
package com.dorvira.vvave.service.message;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorvira.vvave.VVaveActionStub;

final class MessageServiceConnection implements ServiceConnection {

	final MessageActivity activity;

	MessageServiceConnection(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		activity.service = VVaveActionStub.asInterface(service);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.service = null;
	}

}

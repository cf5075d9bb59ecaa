/*
 * Relays binding events to its ServiceBoundActivity. On connect it stores the wrapped binder in
 * the service field and then calls onServiceReady, which needs that field to be set. On disconnect
 * it clears the field, so later calls fall into the activity's catch blocks.
 */
package com.gartaza.network.io;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorvira.vvave.VVaveActionStub;

final class ServiceConnectionHandler implements ServiceConnection {
    
    final ServiceBoundActivity activity;

    ServiceConnectionHandler(ServiceBoundActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.service = VVaveActionStub.asInterface(service);
        activity.onServiceReady();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    	ServiceBoundActivity.resetState();
        activity.service = null;
    }
    
}

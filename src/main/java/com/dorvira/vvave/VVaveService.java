/*
 * Android Service that hands the ServiceActionBinder to clients and keeps a single VVaveController
 * for its lifetime.
 */
package com.dorvira.vvave;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorvira.vvave.service.VVaveController;

public class VVaveService extends Service {

    protected VVaveController controller;
    VVaveActionStub binder = new ServiceActionBinder(this);

    public void onCreate() {
        super.onCreate();
        // onCreate, onStartCommand and onBind each create the controller only if it is missing, so
        // whichever runs first makes it and the others reuse it.
        if (controller == null) {
            controller = new VVaveController(this);
        }
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (controller == null) {
            controller = new VVaveController(this);
        }
        // START_STICKY asks the system to recreate the service if it is killed. The new instance
        // starts with a controller whose statistics are unset.
        return Service.START_STICKY;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public IBinder onBind(Intent intent) {
        if (controller == null) {
            controller = new VVaveController(this);
        }
        return binder;
    }
}

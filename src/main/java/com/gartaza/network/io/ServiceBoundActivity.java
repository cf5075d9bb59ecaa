/*
 * Base activity that starts and binds the VVave service when created and talks to it through the
 * IVVaveAction field. ServiceConnectionHandler fills that field on connect and clears it on
 * disconnect. Once connected, the activity sends the app's version name. On every resume and on
 * destroy, it asks the service to prune expired entries.
 */
package com.gartaza.network.io;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;

import com.dorvira.vvave.IVVaveAction;
import com.dorvira.vvave.VVaveService;

public class ServiceBoundActivity extends AppCompatActivity {
	
	protected IVVaveAction service;
	
	protected ServiceConnection serviceConnection = new ServiceConnectionHandler(this);
	
	protected final void onServiceReady() {
		checkVersion(getAppVersionName());
	}
	
	protected static void resetState() {
	}
	
	private String getAppVersionName() {
		String version = "unknown";
	    try {
	        PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), 0);
	        version = i.versionName;
	    } catch(PackageManager.NameNotFoundException e) {
	    	e.printStackTrace();
	    }
	    return version;
	}
	
	private int checkVersion(String version) {
		int result = 0;
		try {
			// Request code 266 carries the version name; any failure becomes one of two fixed
			// error codes instead of being thrown.
			result = service.sendRequest(266, version);
		} catch (RemoteException e) {
			// 원격 호출 실패 시 오류 코드
			result = -2147475455;
		} catch (Exception e) {
			result = -2147475456;
		}
		
		return result;
	}
	
	private int pruneExpired() {
		
		int result = 0;
		try {
			// Binding is asynchronous, so the field can still be null on the first onResume; the
			// NullPointerException then lands in the generic catch.
			result = service.pruneExpired();
		} catch (RemoteException e) {
			result = -2147475455;
		} catch (Exception e) {
			result = -2147475456;
		}
		
		return result;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = new Intent(this, VVaveService.class);
		startService(i);
		bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs before unbindService so the call goes over the live binding.
		pruneExpired();
		unbindService(serviceConnection);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		pruneExpired();
	}
	
}

/*
 * Stores the running Application in a static field for code that has no Context; the field stays
 * null until onCreate runs.
 */
package com.gartaza.network.io;

import android.app.Application;

public class MyApplication extends Application {

	private static Application instance = null;
	
	public void onCreate(){
		super.onCreate();
		instance = this;
	}
	
	public static Application getInstance() {
		return instance;
	}
}

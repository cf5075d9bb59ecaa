package com.gartaza.network.io.networkInput;

import android.content.Context;

import java.util.HashMap;

/**
 * The key map: PC key code to the entry that says what the keyboard is sent.
 */
public class SettingsCache {
	final Context context;
	HashMap<Integer, CacheEntry> entries;

	public SettingsCache(Context context) {
		this.context = context;
	}
}

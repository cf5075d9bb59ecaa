package com.gartaza.network.io.networkInput;

/**
 * One entry of a key map (the SettingsCache it is made for): startIndex is the Android key code
 * (or the keyboard's command value), endIndex the command type sent to the keyboard.
 */
public class CacheEntry {
	final int startIndex;
	final int endIndex;

	public CacheEntry(SettingsCache cache, int startIndex, int endIndex) {
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}
}

package com.gartaza.network.io.networkInput;

/**
 * One entry of a key map (the SettingsCache it is made for): keyCode is the Android key code (or the
 * keyboard's command value), command the command type sent to the keyboard.
 */
public class CacheEntry {
	final int keyCode;
	final int command;

	public CacheEntry(SettingsCache cache, int keyCode, int command) {
		this.keyCode = keyCode;
		this.command = command;
	}
}

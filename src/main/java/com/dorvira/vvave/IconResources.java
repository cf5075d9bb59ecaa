/*
 * Exposes three drawable resource ids as plain static int constants for other code to use.
 */
package com.dorvira.vvave;

public final class IconResources {
	public static final int bt_vvave_popup = R.drawable.bt_vvave_popup;
	public static final int ic_vvave_info = R.drawable.ic_vvave_info;
	public static final int ic_vvave_update = R.drawable.ic_vvave_update;
}

package com.gartaza.network.io.login;

/**
 * The app activity types the sign-in client asks to write.
 */
public final class MomentUtil {
	public static final String[] ACTIONS = {
		"http://schemas.google.com/AddActivity",
		"http://schemas.google.com/CommentActivity",
		"http://schemas.google.com/CreateActivity"
	};
}

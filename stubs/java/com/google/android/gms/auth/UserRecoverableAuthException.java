/*
 * Stand-in for Google Play services' recoverable auth exception (sign-in service, not rebuilt).
 */
package com.google.android.gms.auth;

public class UserRecoverableAuthException extends GoogleAuthException {
	private static final long serialVersionUID = 1L;

	public UserRecoverableAuthException(String message) {
		super(message);
	}
}

/*
 * Stand-in for Google Play services' GoogleAuthUtil (sign-in service, not rebuilt). The token is
 * the device's own: AccountManager's auth token of the named Google account for the scope. With no
 * token for the scope yet, the user is asked to grant it.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
	public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	public static String getToken(Context context, String accountName, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		AccountManager manager = AccountManager.get(context);
		for (Account account : manager.getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
			if (account.name.equals(accountName)) {
				String token;
				try {
					token = manager.blockingGetAuthToken(account, scope, true);
				} catch (android.accounts.OperationCanceledException | android.accounts.AuthenticatorException e) {
					throw new GoogleAuthException(e.toString());
				}
				if (token == null) {
					// Not granted yet: the account screen for this scope asks the user.
					throw new UserRecoverableAuthException("Grant needed for " + scope, AccountManager.newChooseAccountIntent(
							account, null, new String[] { GOOGLE_ACCOUNT_TYPE }, null, scope, null, null));
				}
				return token;
			}
		}
		throw new GoogleAuthException("No token for " + accountName);
	}

	private GoogleAuthUtil() {
	}
}

/*
 * Stand-in for Google Play services' PlusClient (sign-in service, not rebuilt). It signs in with the
 * device's first Google account from AccountManager; with none, or once the default account is
 * cleared, connecting fails. Callbacks arrive later on the main thread, as the real client's do.
 */
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.model.people.Person;

public final class PlusClient implements GooglePlayServicesClient {
	private final Context context;
	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Account account;
	private boolean accountCleared;

	private PlusClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		this.context = context;
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	@Override
	public void connect() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Account[] accounts = AccountManager.get(context).getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
				if (accountCleared || accounts.length == 0) {
					failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
				} else {
					account = accounts[0];
					callbacks.onConnected(null);
				}
			}
		});
	}

	@Override
	public void disconnect() {
		account = null;
	}

	@Override
	public boolean isConnected() {
		return account != null;
	}

	public void clearDefaultAccount() {
		accountCleared = true;
	}

	public String getAccountName() {
		return account == null ? null : account.name;
	}

	public Person getCurrentPerson() {
		// This stub builds the person from the account name, using the part before the @ as
		// display name; the real client returns the signed-in user's Google+ profile.
		return account == null ? null : new Person(account.name, account.name.split("@")[0]);
	}

	public void revokeAccessAndDisconnect(final OnAccessRevokedListener listener) {
		disconnect();
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onAccessRevoked(new ConnectionResult(ConnectionResult.SUCCESS));
			}
		});
	}

	public interface OnAccessRevokedListener {
		void onAccessRevoked(ConnectionResult status);
	}

	public static final class Builder {
		private final Context context;
		private final ConnectionCallbacks callbacks;
		private final OnConnectionFailedListener failedListener;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			this.context = context;
			this.callbacks = callbacks;
			this.failedListener = failedListener;
		}

		/**
		 * This stub ignores the actions; the real builder records them as the app activity types
		 * to request.
		 */
		public Builder setActions(String... actions) {
			return this;
		}

		public PlusClient build() {
			return new PlusClient(context, callbacks, failedListener);
		}
	}
}

/*
 * Builds a one-entry preference screen in code and opens LoginActivity for account management. It
 * waits for that activity's result so that a logout there can replace this screen.
 */
package com.gartaza.network.io.preferences;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.os.Bundle;

import com.gartaza.network.io.login.LoginActivity;
import com.dorvira.gartaza.network.R;

/**
 * The screen the app lands on once logged in. Its account entry opens the account screen; a logout
 * there brings the login screen back in its place.
 */
public class NetworkInputPreferences extends PreferenceActivity implements Preference.OnPreferenceClickListener {
	private static final int REQUEST_CODE_ACCOUNT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		Preference account = new Preference(this);
		account.setTitle(R.string.account_management);
		account.setOnPreferenceClickListener(this);
		screen.addPreference(account);
		setPreferenceScreen(screen);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra(LoginActivity.START_TYPE, LoginActivity.START_TYPE_PREFERENCES);
		startActivityForResult(intent, REQUEST_CODE_ACCOUNT);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is null when LoginActivity finishes without setting a result intent, for example on
		// back. In that case this screen stays.
		if (requestCode == REQUEST_CODE_ACCOUNT && data != null
				&& data.getBooleanExtra(LoginActivity.RESULT_IS_LOGOUT, false)) {
			startActivity(new Intent(this, LoginActivity.class));
			// finish() takes this screen off the back stack, so pressing back on the login screen
			// does not return to it.
			finish();
		}
	}
}

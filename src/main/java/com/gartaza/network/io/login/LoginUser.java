/*
 * Stores the signed-in account in a private SharedPreferences file and reads it back on demand.
 * Every getter builds a fresh User from the stored values, so nothing is held in memory and the
 * next read sees each write. The writes use commit, which blocks until the file is written.
 * deleteLoginInfo clears every key, the login token included.
 */
package com.gartaza.network.io.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartaza.network.io.MyApplication;
import com.gartaza.network.io.login.user.User;
import com.gartaza.network.io.login.user.UserType;

/**
 * The logged-in user, kept in the app's SharedPreferences so that it survives restarts. Every call
 * reads or writes the stored values.
 */
public class LoginUser {
	private static final String PREFS_NAME = "login_user";
	private static final String KEY_TYPE = "user_type";
	private static final String KEY_SNS_TOKEN = "sns_token";
	private static final String KEY_NAME = "name";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_USER_KEY = "user_key";
	private static final String KEY_LOGIN_TOKEN = "login_token";

	private static final LoginUser instance = new LoginUser();

	public static LoginUser getInstance() {
		return instance;
	}

	private SharedPreferences getPreferences() {
		return MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private User getUser() {
		SharedPreferences prefs = getPreferences();
		User user = new User();
		// With no stored type the default is UserType.none's value, so a cleared store reads back
		// as none.
		user.setUser_type(UserType.valueOf(prefs.getInt(KEY_TYPE, UserType.none.getValue())));
		user.setSnsToken(prefs.getString(KEY_SNS_TOKEN, null));
		user.setEmail(prefs.getString(KEY_EMAIL, null));
		return user;
	}

	public boolean isLogin() {
		return getUser().isLogin();
	}

	public UserType getUserType() {
		return getUser().getUser_type();
	}

	public String getUserEmail() {
		return getUser().getEmail();
	}

	public String getSnsToken() {
		return getUser().getSnsToken();
	}

	public String getLoginToken() {
		return getPreferences().getString(KEY_LOGIN_TOKEN, null);
	}

	public void setLoginToken(String token) {
		// The login token has its own key, which setUserInfo never touches, so a later setUserInfo
		// keeps the token while deleteLoginInfo removes it.
		getPreferences().edit().putString(KEY_LOGIN_TOKEN, token).commit();
	}

	public void setUserInfo(UserType type, String snsToken, String displayName, String email, String id) {
		getPreferences().edit()
				.putInt(KEY_TYPE, type.getValue())
				.putString(KEY_SNS_TOKEN, snsToken)
				.putString(KEY_NAME, displayName)
				.putString(KEY_EMAIL, email)
				.putString(KEY_USER_KEY, id)
				.commit();
	}

	public void deleteLoginInfo() {
		getPreferences().edit().clear().commit();
	}
}

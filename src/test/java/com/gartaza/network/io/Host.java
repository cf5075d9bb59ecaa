package com.gartaza.network.io;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.gartaza.network.io.login.LoginHelper;
import com.gartaza.network.io.login.LoginTask;
import com.gartaza.network.io.login.LoginUser;
import com.gartaza.network.io.login.user.UserType;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of a run: what the device holds (keyboard, Google account, ids), services that
 * bindService reaches, and the stand-in server of stubs/.
 */
public final class Host {
	public static final String KEYBOARD = "com.dorvira.android.keyboard";
	public static final File STANDIN_DIR = new File(System.getProperty("standin.dir", "target/standin"));

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Puts the companion keyboard on the device, optionally as the default input method. */
	public static void installKeyboard(String versionName, boolean isDefault) {
		InputMethodInfo info = new InputMethodInfo(KEYBOARD, KEYBOARD + ".Ime", "Keyboard", null);
		shadowOf((InputMethodManager) app().getSystemService(Application.INPUT_METHOD_SERVICE))
				.setInputMethodInfoList(Collections.singletonList(info));
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = KEYBOARD;
		pkg.versionName = versionName;
		shadowOf(app().getPackageManager()).installPackage(pkg);
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
				isDefault ? info.getId() : "other/.Ime");
	}

	/** The device's ids and permissions the app reads. */
	public static void prepareDevice() {
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
				"android.permission.READ_PRIVILEGED_PHONE_STATE");
	}

	/** A Google account on the device, with an auth token for the sign-in scope when token is set. */
	public static void addGoogleAccount(String email, String token) {
		Account account = new Account(email, "com.google");
		shadowOf(AccountManager.get(app())).addAccount(account);
		if (token != null) {
			AccountManager.get(app()).setAuthToken(account, "oauth2:https://www.googleapis.com/auth/plus.login", token);
		}
	}

	/** Logs the user in to the stand-in login server, as a sign-in would; returns the user's index. */
	public static int logIn(String email) {
		LoginUser.getInstance().setUserInfo(UserType.google, "google-token", "User", email, email);
		LoginTask.LoginResultInfo result = LoginHelper.sendLoginInfo(app());
		if (!"true".equals(result.result)) {
			throw new AssertionError("login refused: " + result.msg);
		}
		LoginUser.getInstance().setLoginToken(result.token);
		return result.userIndex;
	}

	/** Lets bindService reach the real service: created, bound, and its binder handed on. */
	public static <T extends android.app.Service> T bindable(Class<T> serviceClass) {
		T service = Robolectric.buildService(serviceClass).create().get();
		IBinder binder = service.onBind(new Intent(app(), serviceClass));
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), serviceClass), binder);
		return service;
	}

	/** Waits for the stand-in server (started by the build) to listen. */
	public static void awaitServer() throws Exception {
		for (int i = 0; ; i++) {
			try (Socket socket = new Socket("127.0.0.1", 443)) {
				return;
			} catch (java.io.IOException e) {
				if (i > 600) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	public static void writeNotices(String json) throws Exception {
		Files.write(new File(STANDIN_DIR, "notices.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	public static void clearRequestLog() throws Exception {
		Files.write(new File(STANDIN_DIR, "requests.log").toPath(), new byte[0]);
	}

	public static String requestLog() throws Exception {
		File log = new File(STANDIN_DIR, "requests.log");
		return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
	}

	/** Runs the main looper until the condition holds (background threads keep running). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Host() {
	}
}

/*
 * Drives the Google sign-in and logout screens end to end against the test server, with the
 * account and its token placed on the device through Host and the Play services stubs. Tests build
 * activities with Robolectric, click their buttons and wait for background work with Host.waitFor.
 * They then check the LoginUser singleton, the broadcasts the app sent, and the activity or result
 * each screen hands on.
 */
package com.gartaza.network.io.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorvira.gartaza.network.R;
import com.gartaza.network.io.Host;
import com.gartaza.network.io.MainActivity;
import com.gartaza.network.io.login.LoginTask.LoginResultInfo;
import com.gartaza.network.io.login.user.UserType;
import com.gartaza.network.io.preferences.NetworkInputPreferences;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.gartaza.network.io.AppTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppTestRunner.class)
public class LoginFlowTest {
	static final String EMAIL = "user@example.com";

	@Before
	public void setUp() throws Exception {
		Host.awaitServer();
		Host.prepareDevice();
		// A ready 1.1.0 keyboard lets MainActivity move straight on to login or preferences
		// instead of offering the keyboard.
		Host.installKeyboard("1.1.0", true);
	}

	/**
	 * Scans every broadcast the application has sent in this test, so a match may come from any
	 * earlier step of the same test.
	 */
	static boolean broadcastSent(String action) {
		for (Intent intent : shadowOf(Host.app()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void signInFromTheLauncherLandsOnPreferences() throws Exception {
		Host.addGoogleAccount(EMAIL, "google-token");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_layout).getVisibility());
		login.findViewById(R.id.btn_login).performClick();
		// Login completes after background work, so the test polls until the activity is finishing
		// before checking the stored login.
		Host.waitFor(() -> login.isFinishing());
		assertTrue(LoginUser.getInstance().isLogin());
		assertFalse(LoginUser.getInstance().getLoginToken().isEmpty());
		assertTrue(broadcastSent("com.dorvira.gartaza.nio.start"));
		assertEquals(NetworkInputPreferences.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ungrantedAccountIsAskedForTheTokenThenLogsIn() throws Exception {
		// With a null token, the stubbed GoogleAuthUtil throws UserRecoverableAuthException, and
		// LoginActivity is expected to start its grant screen for a result.
		Host.addGoogleAccount(EMAIL, null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_login).performClick();
		Host.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult ask = shadowOf(login).getNextStartedActivityForResult();
		assertFalse(LoginUser.getInstance().isLogin());
		// Granting is imitated by giving the account a token before the result arrives, so the
		// retried token request succeeds.
		Host.addGoogleAccount(EMAIL, "google-token");
		shadowOf(login).receiveResult(ask.intent, Activity.RESULT_OK, null);
		Host.waitFor(() -> login.isFinishing());
		assertTrue(LoginUser.getInstance().isLogin());
	}

	@Test
	public void logoutFromPreferencesBringsLoginBack() throws Exception {
		Host.logIn(EMAIL);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NetworkInputPreferences.class.getName(), next.getComponent().getClassName());
		NetworkInputPreferences prefs = Robolectric.buildActivity(NetworkInputPreferences.class, next).setup().get();
		// The first preference item opens the account screen for a result, marked as started from
		// preferences.
		shadowOf(prefs.getListView()).performItemClick(0);
		ShadowActivity.IntentForResult account = shadowOf(prefs).getNextStartedActivityForResult();
		assertEquals(LoginActivity.START_TYPE_PREFERENCES, account.intent.getIntExtra(LoginActivity.START_TYPE, 0));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, account.intent).setup().get();
		assertEquals(EMAIL, ((TextView) login.findViewById(R.id.text_login_info)).getText().toString());
		login.findViewById(R.id.btn_logout).performClick();
		assertTrue(login.isFinishing());
		assertFalse(LoginUser.getInstance().isLogin());
		assertTrue(broadcastSent("com.dorvira.gartaza.nio.disconnect"));
		Intent result = shadowOf(login).getResultIntent();
		// Logout returns a result here because of the preferences start type, and that result
		// carries the logout flag.
		assertTrue(result.getBooleanExtra(LoginActivity.RESULT_IS_LOGOUT, false));

		// Handing the logout result back makes preferences close and reopen the login screen.
		shadowOf(prefs).receiveResult(account.intent, Activity.RESULT_OK, result);
		assertTrue(prefs.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
		Host.waitFor(() -> true);
	}

	@Test
	public void logoutReturnsItsResultOnlyToPreferences() throws Exception {
		Host.logIn(EMAIL);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_logout).performClick();
		assertTrue(login.isFinishing());
		// Started without a start type, the screen still finishes on logout but sets no result
		// intent.
		assertNull(shadowOf(login).getResultIntent());
		Host.waitFor(() -> true);
	}

	@Test
	public void failedOrTokenlessServerLoginSignsTheGoogleUserOut() throws Exception {
		Gson gson = new Gson();
		// Three server replies are tried: a refused login, an accepted one with an empty token,
		// and no reply at all; each must undo the Google sign-in.
		for (String reply : new String[] { "{\"result\":\"false\"}", "{\"result\":\"true\",\"token\":\"\"}", null }) {
			LoginUser.getInstance().setUserInfo(UserType.google, "google-token", "User", EMAIL, EMAIL);
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			// Counting broadcasts first makes get(sent) the first one sent for this reply, which
			// must be the disconnect.
			int sent = shadowOf(Host.app()).getBroadcastIntents().size();
			login.onLoginComplete(reply == null ? null : gson.fromJson(reply, LoginResultInfo.class), LoginTask.TYPE_SEND_LOGIN);
			assertFalse(reply, LoginUser.getInstance().isLogin());
			assertTrue(reply, login.isFinishing());
			assertEquals(reply, "com.dorvira.gartaza.nio.disconnect",
					shadowOf(Host.app()).getBroadcastIntents().get(sent).getAction());
		}
		Host.waitFor(() -> true);
	}

	@Test
	public void loginCheckAcceptsOnlyIssuedTokens() throws Exception {
		// With no login yet the check returns null. After Host.logIn it echoes the email, and a
		// token the server never issued is answered with false.
		assertNull(LoginHelper.sendCheckLogin());
		Host.logIn(EMAIL);
		LoginResultInfo check = LoginHelper.sendCheckLogin();
		assertEquals("true", check.result);
		assertEquals(EMAIL, check.userEmail);
		LoginUser.getInstance().setLoginToken("not-issued");
		assertEquals("false", LoginHelper.sendCheckLogin().result);
	}
}

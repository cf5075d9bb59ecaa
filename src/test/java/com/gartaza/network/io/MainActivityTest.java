/*
 * Checks where the launcher activity sends the user, based on the companion keyboard's state and
 * on the login. Each test sets up the keyboard through Host and builds MainActivity with launch.
 * It then reads either the next started activity or the main button's label and what its click
 * starts.
 */
package com.gartaza.network.io;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dorvira.gartaza.network.R;
import com.gartaza.network.io.login.LoginActivity;
import com.gartaza.network.io.login.LoginUser;
import com.gartaza.network.io.login.user.UserType;
import com.gartaza.network.io.preferences.NetworkInputPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

	/**
	 * setup runs the activity through create, start and resume, so anything it starts at launch is
	 * already recorded by its shadow.
	 */
	static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static String buttonText(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.txt_main_btn)).getText().toString();
	}

	@Test
	public void readyKeyboardGoesToLoginOrPreferences() {
		Host.installKeyboard("1.0.5", true);
		Intent next = shadowOf(launch()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// LoginUser is a singleton, so this login is still in place for the second launch, which
		// then skips the login screen.
		LoginUser.getInstance().setUserInfo(UserType.google, "token", "User", "user@example.com", "id");
		next = shadowOf(launch()).getNextStartedActivity();
		assertEquals(NetworkInputPreferences.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void missingKeyboardOffersInstall() {
		MainActivity activity = launch();
		assertEquals("Install the keyboard", buttonText(activity));
		activity.findViewById(R.id.btn_main).performClick();
		assertEquals("market://details?id=com.dorvira.android.keyboard",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void keyboardNotDefaultOffersItsSettings() {
		Host.installKeyboard("1.1.0", false);
		MainActivity activity = launch();
		assertEquals("Enable the keyboard", buttonText(activity));
		activity.findViewById(R.id.btn_main).performClick();
		assertEquals("com.estmob.broccoli.preference.ImePreferences",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void oldKeyboardOffersUpdate() {
		// A 1.0.3 pre-release counts as older than the 1.0.5 accepted above, so the button asks
		// for an update and opens the same store page as a missing keyboard.
		Host.installKeyboard("1.0.3-beta2", true);
		MainActivity activity = launch();
		assertEquals("Update the keyboard", buttonText(activity));
		activity.findViewById(R.id.btn_main).performClick();
		assertEquals("market://details?id=com.dorvira.android.keyboard",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}
}

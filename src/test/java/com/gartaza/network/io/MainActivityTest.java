package com.gartaza.network.io;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dorvira.gartaza.network.R;
import com.gartaza.network.io.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void keyboardReadyGoesToLogin() {
		Host.installKeyboard("1.1.0", true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void missingKeyboardOffersInstall() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Install the keyboard", ((TextView) activity.findViewById(R.id.txt_main_btn)).getText().toString());
		activity.findViewById(R.id.btn_main).performClick();
		assertEquals("market://details?id=com.dorvira.android.keyboard",
				shadowOf(activity).getNextStartedActivity().getData().toString());
	}
}

package com.gartaza.network.io;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dorvira.gartaza.network.R;
import com.dorvira.vvave.VVaveService;
import com.gartaza.network.io.login.LoginActivity;
import com.gartaza.network.io.login.LoginUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Starts the app as a device would, under Robolectric:
 *   mvn -q test -Dtest=StartApp [-Dkeyboard=1.1.0|1.0.3|disabled|none]
 * Only the host's part is done here: the companion keyboard and a Google account on the device,
 * the real services behind bindService; the build starts the stand-in server of stubs/.
 */
@RunWith(AppTestRunner.class)
public class StartApp {

	static String name(Intent intent) {
		return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getDataString();
	}

	@Test
	public void start() throws Exception {
		String keyboard = System.getProperty("keyboard", "1.1.0");
		Host.awaitServer();
		Host.prepareDevice();
		if (!keyboard.equals("none")) {
			Host.installKeyboard(keyboard.equals("disabled") ? "1.1.0" : keyboard, !keyboard.equals("disabled"));
		}
		Host.addGoogleAccount("user@example.com", "google-token");
		Host.bindable(VVaveService.class);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		if (next == null) {
			System.out.println("Launcher shows the button: " + ((TextView) main.findViewById(R.id.txt_main_btn)).getText());
			main.findViewById(R.id.btn_main).performClick();
			System.out.println("The button opens: " + name(shadowOf(main).getNextStartedActivity()));
			return;
		}
		System.out.println("Launcher goes on to: " + name(next));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		System.out.println("Login screen shows: " + ((TextView) login.findViewById(R.id.btn_login)).getText());
		login.findViewById(R.id.btn_login).performClick();
		Host.waitFor(() -> login.isFinishing());
		System.out.println("Signed in as " + LoginUser.getInstance().getUserEmail()
				+ "; next screen: " + name(shadowOf(login).getNextStartedActivity()));
	}
}

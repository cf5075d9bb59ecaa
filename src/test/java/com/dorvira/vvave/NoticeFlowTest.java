package com.dorvira.vvave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorvira.vvave.service.message.MessageActivity;
import com.dorvira.vvave.service.message.Params;
import com.gartaza.network.io.Host;
import com.gartaza.network.io.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.gartaza.network.io.AppTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class NoticeFlowTest {
	/**
	 * The ping template shared by both screen notices. The tests look for the filled-in paths,
	 * such as /ping/11?btn=1&act=1&ver=1.2.0, in the request log.
	 */
	static final String PING = "\"ping\":\"https://notice.example/ping/{ID}?btn={BUTTON}&act={ACTION}&ver={VER}&count={COUNT}\"";
	static final String UPDATE = "{\"id\":11,\"type\":1,\"status\":2,\"layout\":3,\"ver\":\"9.0.0\",\"icon\":2,\"title\":\"Update\","
			+ "\"sver\":\"1.0.0\",\"ever\":\"9.9.9\",\"contents\":\"A new version<br>is out\"," + PING + ",\"buttons\":["
			+ "{\"name\":\"Later\",\"align\":0,\"action\":1,\"option\":3,\"link\":\"\"},"
			+ "{\"name\":\"Get it\",\"align\":2,\"action\":2,\"option\":0,\"link\":\"market://details?id=x\"}],\"installed\":[]}";
	static final String PAGE = "{\"id\":31,\"type\":3,\"status\":2,\"layout\":4,\"sver\":\"1.0.0\",\"ever\":\"9.9.9\","
			+ "\"contents\":\"https://notice.example/page.html\"," + PING + ",\"buttons\":["
			+ "{\"name\":\"Open\",\"align\":2,\"action\":2,\"option\":0,\"link\":\"https://notice.example/open\"}],\"installed\":[]}";
	/**
	 * A type-0 notice with only a ping. It is not one of the two screens awaited below, but its
	 * ping shows up as /launch?count=1.
	 */
	static final String LAUNCH = "{\"id\":1,\"type\":0,\"status\":2,\"ping\":\"https://notice.example/launch?count={COUNT}\"}";

	final List<Intent> messages = new ArrayList<Intent>();
	ActivityController<MainActivity> launcher;

	@Before
	public void launch() throws Exception {
		Host.awaitServer();
		// The log is emptied before the launch, so every request checked later comes from this
		// test's own run.
		Host.clearRequestLog();
		Host.prepareDevice();
		Host.installKeyboard("1.0.2", true); // the launcher stays on its "update" screen
		Host.writeNotices("[" + LAUNCH + "," + UPDATE + "," + PAGE + "]");
		// Lets the app's bindService reach a real VVaveService.
		Host.bindable(VVaveService.class);
		launcher = Robolectric.buildActivity(MainActivity.class).setup();
		// Each pass drains all started activities and keeps only MessageActivity intents. It stops
		// once both notice screens have started.
		Host.waitFor(() -> {
			Intent next;
			while ((next = shadowOf(Host.app()).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(MessageActivity.class.getName())) {
					messages.add(next);
				}
			}
			return messages.size() == 2;
		});
	}

	@Test
	public void launchFetchesNoticesAndPingsTheLaunch() throws Exception {
		// One screen for the info page and one for the update dialog; the type-0 message pings the launch.
		assertEquals("1.2.0", message(11).getStringExtra("version"));
		assertEquals(3, ((Params) message(31).getParcelableExtra("params")).getType());
		// The launch ping is sent in the background, so it is awaited rather than read at once.
		Host.waitFor(() -> Host.requestLog().contains("GET /launch?count=1"));
		assertTrue(Host.requestLog().contains("GET /v4/" + java.util.Locale.getDefault() + "/266"));
	}

	@Test
	public void laterButtonPostponesTheMessage() throws Exception {
		MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, message(11)).setup().get();
		// With a condition that is already true, waitFor runs the main looper once, letting the
		// dialog show.
		Host.waitFor(() -> true);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The <br> in the notice's contents becomes a newline in the dialog's message.
		assertEquals("A new version\nis out", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> screen.isFinishing());
		Host.waitFor(() -> Host.requestLog().contains("GET /ping/11?btn=1&act=1&ver=1.2.0"));
		launcher.pause().resume(); // pruneExpired saves the postponement
		// The file name follows the pattern StatisticsRulesTest uses, wv1a0007.ws for id 7.
		// Finding pid 11 in it shows that message 11's postponement was stored.
		String state = new String(Files.readAllBytes(new File(Host.app().getFilesDir(), "wv1a0266.ws").toPath()));
		assertTrue(state, state.contains("\"pid\":11"));
	}

	@Test
	public void pageButtonOpensItsLink() throws Exception {
		MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, message(31)).setup().get();
		Host.waitFor(() -> true);
		ViewGroup root = (ViewGroup) screen.getWindow().getDecorView();
		// A page notice loads its contents as a URL in a WebView instead of showing them as text.
		assertEquals("https://notice.example/page.html", shadowOf((WebView) find(root, WebView.class)).getLastLoadedUrl());
		find(root, android.widget.Button.class).performClick();
		// The button's link goes out as the data of the started intent.
		assertEquals("https://notice.example/open", shadowOf(screen).getNextStartedActivity().getDataString());
		Host.waitFor(() -> Host.requestLog().contains("GET /ping/31?btn=1&act=2"));
	}

	/**
	 * Finds a collected intent by the id in its Params. A missing id fails the test.
	 */
	Intent message(int id) {
		for (Intent intent : messages) {
			if (((Params) intent.getParcelableExtra("params")).getId() == id) {
				return intent;
			}
		}
		throw new AssertionError("no message " + id);
	}

	/**
	 * Depth-first search of the view tree that returns the first view of the given type, or null
	 * when there is none.
	 */
	static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

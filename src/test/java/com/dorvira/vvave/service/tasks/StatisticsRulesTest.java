package com.dorvira.vvave.service.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dorvira.vvave.service.VVaveController;
import com.dorvira.vvave.service.message.MessageUtils;
import com.dorvira.vvave.service.message.Params;
import com.gartaza.network.io.Host;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.gartaza.network.io.AppTestRunner;

@RunWith(AppTestRunner.class)
public class StatisticsRulesTest {
	/**
	 * A type-2 notice valid from 1.0.0 to 2.0.0. %d takes the id and %s the installed-package
	 * conditions.
	 */
	static final String INFO = "{\"id\":%d,\"type\":2,\"status\":2,\"layout\":0,\"sver\":\"1.0.0\",\"ever\":\"2.0.0\","
			+ "\"contents\":\"hello\",\"ping\":\"https://notice.example/p\",\"buttons\":[],\"installed\":%s}";

	final List<Integer> results = new ArrayList<Integer>();
	final StatisticsReporter reporter = new StatisticsReporter() {
		public void onResult(int id, int errorCode) { results.add(errorCode); }
		public void onButtonResult(int id, int messageId, int count, String url) { }
		public void onActionResult(int id, int eventType, int eventValue, int errorCode) { }
	};
	StatisticControl control;

	@Before
	public void setUp() throws Exception {
		Host.awaitServer();
		control = new StatisticControl(Host.app(), 266);
	}

	static Params params(String json) throws Exception {
		Params params = new Params();
		// Every fixture must parse with result 0, so a bad fixture fails here rather than in the
		// rule under test.
		assertEquals(0, MessageUtils.parseMessage(new JSONObject(json), params));
		return params;
	}

	List<Integer> shownIds(String notices) throws Exception {
		Host.writeNotices(notices);
		new StatisticsSender(Host.app(), control, reporter, "1.5.0", "USER").run();
		List<Integer> ids = new ArrayList<Integer>();
		Intent next;
		while ((next = shadowOf(Host.app()).getNextStartedActivity()) != null) {
			ids.add(((Params) next.getParcelableExtra("params")).getId());
		}
		return ids;
	}

	@Test
	public void versionRules() throws Exception {
		// 1.10.0 beats 1.9.9, so the parts compare as numbers, not text. Equal versions are not
		// newer, and the two-part 1.2 is not reported newer than 1.0.0.
		assertTrue(StatisticControl.isNewerVersion("1.10.0", "1.9.9"));
		assertFalse(StatisticControl.isNewerVersion("1.2.0", "1.2.0"));
		assertFalse(StatisticControl.isNewerVersion("1.1.9", "1.2.0"));
		assertFalse(StatisticControl.isNewerVersion("1.2", "1.0.0"));
		Params range = params(String.format(INFO, 1, "[]"));
		assertTrue(StatisticControl.isInRange(range, "1.0.0"));
		// A suffix after the version still counts as in range, while text with no version is out
		// of range.
		assertTrue(StatisticControl.isInRange(range, "2.0.0 beta"));
		assertFalse(StatisticControl.isInRange(range, "0.9.9"));
		assertFalse(StatisticControl.isInRange(range, "2.0.1"));
		assertFalse(StatisticControl.isInRange(range, "unknown"));
	}

	@Test
	public void packageConditions() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.installed";
		shadowOf(Host.app().getPackageManager()).installPackage(installed);
		String mustLack = "[{\"package\":\"com.example.installed\",\"pass\":0}]";
		String mustHave = "[{\"package\":\"com.example.installed\",\"pass\":1}]";
		String missing = "[{\"package\":\"com.example.missing\",\"pass\":0}]";
		// With com.example.installed present, the pass-0 condition gives 0, the pass-1 condition
		// gives 1, and no conditions give 256.
		assertEquals(0, control.resolveInstalledStatus(params(String.format(INFO, 1, mustLack))));
		assertEquals(1, control.resolveInstalledStatus(params(String.format(INFO, 1, mustHave))));
		assertEquals(256, control.resolveInstalledStatus(params(String.format(INFO, 1, "[]"))));
		// Only notice 2 shows: notice 1 needs an installed package to be absent, notice 2 needs a
		// missing one to be absent.
		assertEquals(java.util.Arrays.asList(2),
				shownIds("[" + String.format(INFO, 1, mustLack) + "," + String.format(INFO, 2, missing) + "]"));
	}

	@Test
	public void postponedMessageStaysHiddenUntilItsDate() throws Exception {
		// The date is one day ahead, so the postponed notice is skipped.
		control.laterMap.put(1, new Date(System.currentTimeMillis() + 86400000L));
		assertTrue(shownIds("[" + String.format(INFO, 1, "[]") + "]").isEmpty());
		// A date already past lets the notice show. The entry is then removed and the control is
		// marked changed.
		control.laterMap.put(1, new Date(System.currentTimeMillis() - 1000));
		assertEquals(java.util.Arrays.asList(1), shownIds("[" + String.format(INFO, 1, "[]") + "]"));
		assertFalse(control.laterMap.containsKey(1));
		assertTrue(control.changed);
	}

	@Test
	public void malformedJsonShowsNothing() throws Exception {
		// A truncated array shows nothing and reports one result code. The same code comes from a
		// message that lacks its other required fields.
		assertTrue(shownIds("[{\"id\":1,").isEmpty());
		assertEquals(Integer.valueOf(-2147475454), results.get(0));
		Params incomplete = new Params();
		assertEquals(-2147475454, MessageUtils.parseMessage(new JSONObject("{\"id\":1,\"type\":2,\"status\":2}"), incomplete));
	}

	@Test
	public void stateFileKeepsCountAndPostponements() throws Exception {
		// After reloading, executeCount is 3, the value passed with event 4097, not the 7 passed
		// with the event after it.
		control.onEvent(4097, 3);
		control.onEvent(5, 7);
		control.laterMap.put(9, new Date(System.currentTimeMillis() + 86400000L));
		assertEquals(0, control.save());
		StatisticControl loaded = new StatisticControl(Host.app(), 266);
		assertEquals(0, loaded.load());
		assertEquals(3, loaded.executeCount);
		assertTrue(loaded.laterMap.containsKey(9));
		// Id 7 has no state file yet, so load returns an error. An empty file created next loads
		// with 0.
		StatisticControl other = new StatisticControl(Host.app(), 7);
		assertEquals(-2147475450, other.load());
		new File(Host.app().getFilesDir(), "wv1a0007.ws").createNewFile();
		// The empty-file load runs on a daemon thread with a ten-second limit, so a load that
		// hangs fails the test instead of blocking the run.
		FutureTask<Integer> emptyLoad = new FutureTask<Integer>(other::load);
		Thread loader = new Thread(emptyLoad);
		loader.setDaemon(true);
		loader.start();
		assertEquals(Integer.valueOf(0), emptyLoad.get(10, TimeUnit.SECONDS));
	}

	@Test
	public void failedPingsAddBackToTheLaunchCount() throws Exception {
		// Gives the controller this test's control, so the counts it changes can be read here.
		VVaveController controller = new VVaveController(Host.app());
		controller.statistics = control;
		// A button result with count 4 for a ping to port 9, followed by a failing onResult, must
		// end with executeCount 5 and no postponement stored for message 1.
		controller.onButtonResult(266, 1, 4, "https://notice.example:9/launch");
		controller.onResult(266, -2147475456);
		Host.waitFor(() -> control.executeCount == 5);
		assertNull(control.laterMap.get(1));
	}
}

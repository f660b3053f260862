package chongqing.com.cn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import chongqing.com.cn.common.util.SharedPreferencesKeeper;
import chongqing.com.cn.user.activity.MainActivity;
import chongqing.server.MockServer;

/** Shared set-up of the app's tests: a fresh server replacement per test, HttpUtil pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected MockServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		// A fresh server per test, so data one test changes through serverField does not leak into
		// the next.
		server = MockServer.start(0);
		System.setProperty("chongqing.server", server.url());
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
		// Cleared so later code does not aim at a stopped server.
		System.clearProperty("chongqing.server");
	}

	/** A field of the server replacement's store: data no screen can set up, or what the server recorded. */
	protected Object serverField(String name) throws Exception {
		// Reflection, because the store's fields are not public. Callers change the returned
		// object in place, for example clearing a list.
		Field f = MockServer.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(server);
	}

	/** Whether a live thread runs code of the class's inner classes, as a worker left looping would. */
	protected static boolean threadRuns(Class<?> c) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				// Nested class names are Outer$Inner, so this prefix matches inner and anonymous
				// classes but not the class itself.
				if (e.getClassName().startsWith(c.getName() + "$")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Scrolls the list to its footer and tells the screen the scroll ended, as a fling to the bottom does. */
	protected static void scrollEnd(AbsListView.OnScrollListener screen, ListView list) throws Exception {
		// The last row is the footer, so this shows the bottom of the list.
		list.setSelection(list.getCount() - 1);
		until(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		// 0 is SCROLL_STATE_IDLE, the state the list reports when a fling stops.
		screen.onScrollStateChanged(list, 0);
	}

	/** Scrolls to the footer with the server unreachable, waits until the screen shows the failure, then scrolls again with the server back. */
	protected void scrollEndFailsThenAgain(AbsListView.OnScrollListener screen, ListView list, Callable<Boolean> failed) throws Exception {
		// Port 1 on the loopback address normally has nothing listening, so requests fail quickly
		// with a connection error.
		System.setProperty("chongqing.server", "http://127.0.0.1:1");
		scrollEnd(screen, list);
		until(failed);
		System.setProperty("chongqing.server", server.url());
		scrollEnd(screen, list);
	}

	/** Lets background threads finish for a while, running the main looper in between. */
	protected static void settle(int millis) throws InterruptedException {
		// Runs millis / 25 steps. For example, settle(50) runs 2 steps, and any value under 25
		// does nothing.
		for (int i = 0; i < millis / 25; i++) {
			Thread.sleep(25);
			// Real sleep lets server and worker threads progress. Idling the looper delivers what
			// they posted to the main thread.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
	}

	/** Runs the main looper, app time along with real time, until the condition holds (at most 8 s). */
	protected static void until(Callable<Boolean> condition) throws Exception {
		// Checked before the first sleep, so a condition that already holds returns at once. 320
		// steps × 25 ms gives the 8 s limit.
		boolean reached = condition.call();
		for (int i = 0; i < 320 && !reached; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			reached = condition.call();
		}
		assertTrue("condition not reached", reached);
	}

	protected <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(app, cls));
	}

	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next activity started by the app, or null. */
	protected Intent nextStarted() {
		// Each call consumes the intent it returns, so a second call yields the next one or null.
		return shadowOf(app).getNextStartedActivity();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected void pref(int key, String value) {
		SharedPreferencesKeeper.writeInfomation(app, key, value);
	}

	protected String pref(int key) {
		return SharedPreferencesKeeper.readInfomation(app, key);
	}

	/** Signs in as a seeded job seeker and opens the home's 我 tab, which loads the résumé into UserConfig. */
	protected MainActivity meTab(String userId) throws Exception {
		signedIn(userId, "1", "100", "0");
		MainActivity a = launch(MainActivity.class);
		a.findViewById(R.id.tab_four).performClick();
		// The name is filled only after the résumé response is fully parsed, so a non-empty name
		// means UserConfig is loaded.
		until(() -> a.findViewById(R.id.name) != null && ((TextView) a.findViewById(R.id.name)).length() > 0);
		return a;
	}

	/** Signs in as a seeded account by storing what LoginActivity stores. */
	protected void signedIn(String userId, String role, String resumePer, String companyPer) {
		pref(2, userId);
		pref(3, "0");
		pref(4, "false");
		pref(5, role);
		pref(22, resumePer);
		pref(23, companyPer);
	}
}

/*
 * Drives the splash screen under Robolectric against the test server and checks where it leads:
 * the ad and its countdown, the first-run guide, the shortcut broadcast, dictionary data written
 * to the database, routing by signed-in role and profile counts, and the fallback when the server
 * is down. The start() helper creates the activity, waits for work queued during create() to
 * finish, and only then runs the rest of the lifecycle. next() then waits for the intent the
 * splash starts, so each test checks the screen it hands off to.
 */
package chongqing.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import chongqing.com.cn.common.db.DBManager;
import chongqing.com.cn.common.db.DatabaseService;
import chongqing.com.cn.company.CompanyMainActivity;
import chongqing.com.cn.user.activity.CommonWebActivity;
import chongqing.com.cn.user.activity.MainActivity;

public class SplashTest extends AppTestCase {
	/**
	 * Holds the intent found by next(); it is a field because the lambda passed to until cannot
	 * assign a local variable.
	 */
	private Intent started;

	private Intent next() throws Exception {
		until(() -> (started = nextStarted()) != null);
		return started;
	}

	private String target(Intent in) {
		return in.getComponent().getClassName();
	}

	/** Launches the splash once the ad's answer is in, as on a device, where the fade takes two real seconds. */
	private SplashActivity start() throws Exception {
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).create();
		CountDownLatch queued = new CountDownLatch(1);
		// The serial executor runs tasks one at a time in submission order, so once this no-op
		// runs, every task queued earlier during create() has finished; the wait gives up after 8
		// seconds.
		AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
		queued.await(8, TimeUnit.SECONDS);
		// Runs the main-thread work those background tasks posted back, before start and resume
		// see it.
		shadowOf(Looper.getMainLooper()).idle();
		return c.start().postCreate(null).resume().visible().get();
	}

	private Intent skipAd() throws Exception {
		return skipAd(() -> true);
	}

	/** Starts the splash, taps 跳过 once the ad shows and ready holds, returns where it goes. */
	private Intent skipAd(Callable<Boolean> ready) throws Exception {
		View skip = start().findViewById(R.id.btn_goto);
		// The ready condition lets a caller hold the tap until other state is in place, such as
		// pref(22) turning "100" in the role test.
		until(() -> skip.getVisibility() == View.VISIBLE && ready.call());
		skip.performClick();
		return next();
	}

	@Test
	public void firstStartShowsAdCountsDownStoresDictionariesThenGuide() throws Exception {
		SplashActivity a = start();
		TextView skip = a.findViewById(R.id.btn_goto);
		// The countdown must reach 跳过1S before the splash moves on, so the ad view is checked
		// while it is still showing.
		until(() -> "跳过1S".equals(skip.getText().toString()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.img_adv).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.img_splash).getVisibility());
		Intent in = next();
		assertEquals(GuideActivity.class.getName(), target(in));
		assertEquals(0, in.getIntExtra("type", -1));
		// get(0) takes the first broadcast of this test as the shortcut request.
		Intent sc = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sc.getAction());
		assertEquals("直聘", sc.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals("false", pref(24));
		// Dictionary data is stored asynchronously after the splash has moved on, so the test
		// waits for both preferences and for the counts: 4 positions from getPosList("") and 7
		// rows in TABLE_CALLING.
		until(() -> !pref(25).isEmpty() && !pref(27).isEmpty() && new DatabaseService(app).getPosList("").size() == 4
				&& DatabaseUtils.queryNumEntries(new DBManager(app).openDatabase(), DBManager.TABLE_CALLING) == 7);
	}

	@Test
	public void tapOnAdOpensItsPage() throws Exception {
		View ad = start().findViewById(R.id.img_adv);
		until(() -> ad.getVisibility() == View.VISIBLE);
		ad.performClick();
		Intent in = next();
		assertEquals(CommonWebActivity.class.getName(), target(in));
		assertEquals(4, in.getIntExtra("flag", 0));
		assertTrue(in.getStringExtra("url").endsWith("/advert/spring.html"));
		assertEquals("重庆春季人才招聘会", in.getStringExtra("title"));
	}

	@Test
	public void routesByRoleAndCompletenessAndSignsInToChat() throws Exception {
		pref(4, "false");
		// Each skipAd() starts a fresh splash, and signedIn changes the arguments between runs. In
		// order: not signed in goes to HomeActivity; ("2","100","100") goes to CompanyMainActivity
		// with type 1; ("2","100","80") goes to TwoChoiceActivity; role "1" goes to MainActivity;
		// an empty role goes to TwoChoiceActivity.
		assertEquals(HomeActivity.class.getName(), target(skipAd()));
		signedIn("2001", "2", "100", "100");
		pref(16, "cq2001");
		Intent in = skipAd();
		assertEquals(CompanyMainActivity.class.getName(), target(in));
		assertEquals(1, in.getIntExtra("type", 0));
		// The chat sign-in runs after the hand-off and copies the value set in pref 16 into pref
		// 31.
		until(() -> "cq2001".equals(pref(31)));
		signedIn("2001", "2", "100", "80");
		assertEquals(TwoChoiceActivity.class.getName(), target(skipAd()));
		signedIn("1001", "1", "0", "0");
		// The tap waits until pref(22) reads "100", even though signedIn gave "0" here, so the
		// route is decided only after that value has been stored.
		assertEquals(MainActivity.class.getName(), target(skipAd(() -> "100".equals(pref(22)))));
		signedIn("1001", "", "100", "100");
		assertEquals(TwoChoiceActivity.class.getName(), target(skipAd()));
	}

	@Test
	public void chatSignInWithoutChatIdIsRefused() throws Exception {
		// pref 16 is left unset, so the route still reaches MainActivity, but the chat sign-in has
		// no name: a toast reports it and pref 31 stays empty.
		signedIn("1001", "1", "100", "100");
		assertEquals(MainActivity.class.getName(), target(skipAd()));
		assertEquals(app.getString(R.string.User_name_cannot_be_empty), lastToast());
		assertEquals("", pref(31));
	}

	@Test
	public void withoutServerNoAdAndStraightHome() throws Exception {
		// The server is stopped before launch, so the ad request fails; launch() is used because
		// there is no ad answer to wait for, and the skip button never appears.
		server.stop();
		pref(4, "false");
		View skip = launch(SplashActivity.class).findViewById(R.id.btn_goto);
		assertEquals(HomeActivity.class.getName(), target(next()));
		assertEquals(View.GONE, skip.getVisibility());
		assertEquals(app.getString(R.string.app_get_fail), lastToast());
		assertEquals("", pref(25));
	}
}

/*
 * Tests the "flag" extra of CommonWebActivity. Flags 1 to 5 choose the title, the loaded URL and
 * whether the right button shows. With flag 4 the back button picks the next screen from stored
 * keys and the sign-in state; with flag 1 it starts nothing.
 */
package chongqing.com.cn.user.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.GuideActivity;
import chongqing.com.cn.HomeActivity;
import chongqing.com.cn.R;
import chongqing.com.cn.TwoChoiceActivity;
import chongqing.com.cn.company.CompanyMainActivity;

public class CommonWebActivityTest extends AppTestCase {

	@Test
	public void titleUrlAndShareByFlag() {
		// Flags 2 to 4 load the "url" extra, while flags 1 and 5 load fixed pages; only flag 4
		// shows the "title" extra, and flags 2 and 3 share a fixed title.
		String[][] cases = { { "积分说明", "http://www.portal.example/mobile/aboutus.html" }, { "参展公司", "http://x.example/2" },
				{ "参展公司", "http://x.example/3" }, { "广告", "http://x.example/4" },
				{ "使用教程", "http://boss.jobsite.example/help/getBossHelpList.do?appType=CQ" } };
		for (int flag = 1; flag <= 5; flag++) {
			CommonWebActivity a = open(flag);
			assertEquals(cases[flag - 1][0], ((TextView) a.findViewById(R.id.comm_top_bar_mid_text)).getText().toString());
			assertEquals(cases[flag - 1][1], shadowOf((WebView) a.findViewById(R.id.mainWebView)).getLastLoadedUrl());
			// Only flag 5 shows the right button.
			assertEquals(flag == 5 ? View.VISIBLE : View.GONE, a.findViewById(R.id.comm_top_bar_right_btn).getVisibility());
		}
	}

	@Test
	public void flagFourBackRoutesByStoredKeys() {
		// Key 4 "true" leads to GuideActivity and "false" to HomeActivity. Signing in as 1001
		// leads to MainActivity, as 2001 to CompanyMainActivity, and then key 23 set to "50" leads
		// to TwoChoiceActivity; each state builds on the one before.
		pref(4, "true");
		assertEquals(GuideActivity.class.getName(), back(4));
		pref(4, "false");
		assertEquals(HomeActivity.class.getName(), back(4));
		signedIn("1001", "1", "100", "0");
		assertEquals(MainActivity.class.getName(), back(4));
		signedIn("2001", "2", "0", "100");
		assertEquals(CompanyMainActivity.class.getName(), back(4));
		pref(23, "50");
		assertEquals(TwoChoiceActivity.class.getName(), back(4));
		// With flag 1 the back button finishes the screen without starting anything.
		assertNull(back(1));
	}

	private CommonWebActivity open(int flag) {
		return launch(CommonWebActivity.class, new Intent(app, CommonWebActivity.class).putExtra("flag", flag)
				.putExtra("url", "http://x.example/" + flag).putExtra("title", "广告"));
	}

	/**
	 * Returns the class name of the activity started after back, or null if none was started.
	 */
	private String back(int flag) {
		CommonWebActivity a = open(flag);
		a.findViewById(R.id.comm_top_bar_left_btn).performClick();
		assertTrue(a.isFinishing());
		Intent in = nextStarted();
		return in == null ? null : in.getComponent().getClassName();
	}
}

/*
 * Tests the screen shown for a position after publishing. Sharing to Moments needs the WeChat
 * package. The shared thumbnail is fetched off the main thread before WXEntryActivity starts. Back
 * and the top-bar back button return to the recruiter home only when opened with from 1. open()
 * launches it for position 3001 with the given from value.
 */
package chongqing.com.cn.company;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import org.junit.Test;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;
import chongqing.com.cn.wxapi.WXEntryActivity;

public class PosToShareActivityTest extends AppTestCase {

	private PosToShareActivity open(int from) {
		return launch(PosToShareActivity.class, new Intent(app, PosToShareActivity.class).putExtra("from", from)
				.putExtra("posId", "3001").putExtra("postName", "Java开发工程师"));
	}

	// 9: share to Moments (WeChat needed) through the WeChat stand-in, its thumbnail fetched off the main thread, then back to the recruiter home
	@Test
	public void sharesToMomentsThenHome() throws Exception {
		signedIn("2001", "2", "100", "100");
		// pref 13 points at an image on the test server, used for the share thumbnail.
		pref(13, server.url() + "/upload/head.png");
		PosToShareActivity a = open(1);
		a.findViewById(R.id.share_btn).performClick();
		// With no WeChat package installed, sharing only shows a toast and starts nothing.
		assertEquals("请先安装微信", lastToast());
		assertNull(nextStarted());
		// Registers a package named com.tencent.mm with Robolectric's package manager, so the
		// installed check passes.
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		wx.applicationInfo = new ApplicationInfo();
		wx.applicationInfo.packageName = wx.packageName;
		shadowOf(app.getPackageManager()).installPackage(wx);
		a.findViewById(R.id.share_btn).performClick();
		assertEquals("position", pref(28));
		// Nothing has started right after the click, because the thumbnail is fetched off the main
		// thread first; the WXEntryActivity intent appears later.
		assertNull(nextStarted());
		// A one-element array lets the lambda keep the intent it found.
		Intent[] started = new Intent[1];
		until(() -> (started[0] = nextStarted()) != null);
		Intent in = started[0];
		assertEquals(WXEntryActivity.class.getName(), in.getComponent().getClassName());
		// WXEntryActivity finishes at once, and it shows 分享成功.
		assertTrue(launch(WXEntryActivity.class, in).isFinishing());
		assertEquals("分享成功", lastToast());
		a.findViewById(R.id.comm_top_bar_left_btn).performClick();
		assertEquals(CompanyMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	// 9: back opens the recruiter home only after publishing (from 1)
	@Test
	public void backGoesHomeOnlyFromPublish() {
		PosToShareActivity a = open(0);
		// With from 0, back only finishes the screen; with from 1 it also starts
		// CompanyMainActivity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertNull(nextStarted());
		PosToShareActivity b = open(1);
		b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(b.isFinishing());
		assertEquals(CompanyMainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}

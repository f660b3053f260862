/*
 * Tests the recruiter home with its three tabs: the job fair web page, system notices and 我. The 我
 * tab shows company data and counts from the server, opens its screens, and reflects certification
 * and data edits. me() signs in a recruiter, opens the 我 tab and waits until pref 30 holds the
 * company name. Tests clear pref 30 before a second me(), so that it waits for a fresh load from
 * the server.
 */
package chongqing.com.cn.company;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;
import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.company.fragment.CompanyTabThreeFragment;
import chongqing.com.cn.fragment.ZhaoPinFregment;
import chongqing.com.cn.user.activity.CommonWebActivity;
import chongqing.com.cn.user.activity.SettingActivity;
import chongqing.com.cn.user.entity.CompanyConfig;
import chongqing.com.cn.user.fragment.SystemMsgFragment;

import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;

public class CompanyMainActivityTest extends AppTestCase {

	private CompanyMainActivity me(String userId) throws Exception {
		signedIn(userId, "2", "100", "100");
		CompanyMainActivity a = launch(CompanyMainActivity.class);
		a.findViewById(R.id.tab_three).performClick();
		until(() -> !pref(30).isEmpty());
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Reads the intent started by the click, so each row can be checked in one line.
		return nextStarted();
	}

	// 7: job fair page, notices and 我 as tabs
	@Test
	public void tabsShowFairPageNoticesAndMe() throws Exception {
		signedIn("2001", "2", "100", "100");
		CompanyMainActivity a = launch(CompanyMainActivity.class);
		ZhaoPinFregment fair = (ZhaoPinFregment) a.getSupportFragmentManager().findFragmentById(R.id.main_content);
		WebView web = fair.webView;
		// The fair tab loads the app-type fair URL on launch and shows a progress dialog until the
		// page finishes.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("/jobFair/getJobFairByAppType.do"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The page-finished and link callbacks are called by hand on the view's WebViewClient,
		// which closes the dialog.
		shadowOf(web).getWebViewClient().onPageFinished(web, "");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A link inside the fair page is not loaded in place; it opens CommonWebActivity with flag
		// 3 and the same URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://fair/1");
		Intent in = nextStarted();
		assertEquals(CommonWebActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(3, in.getIntExtra("flag", 0));
		assertEquals("http://fair/1", in.getStringExtra("url"));
		a.findViewById(R.id.tab_two).performClick();
		// The tab switch replaces the fragment in main_content, so the test waits for the new
		// instance.
		until(() -> a.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof SystemMsgFragment);
		a.findViewById(R.id.tab_three).performClick();
		until(() -> a.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof CompanyTabThreeFragment);
	}

	// 7: 我 shows the company from the server and opens its screens
	@Test
	public void meShowsCountsAndOpensScreens() throws Exception {
		CompanyMainActivity a = me("2001");
		assertEquals("渝信科技", pref(30));
		assertEquals("张经理", text(a, R.id.name));
		// Positions, contacts and collections for user 2001 as the server returns them.
		assertEquals(Arrays.asList("3", "2", "3"),
				Arrays.asList(text(a, R.id.pos_count), text(a, R.id.contact_count), text(a, R.id.collect_count)));
		assertEquals("免费认证，享更多福利", text(a, R.id.notice));
		Intent in = click(a, R.id.contact_lay);
		assertEquals(MyFavoriteActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(1, in.getIntExtra("flag", 0));
		// collect_lay starts an intent without a flag extra, unlike contact_lay's flag 1.
		assertFalse(click(a, R.id.collect_lay).hasExtra("flag"));
		assertEquals(EditCompanyDataActivty.class.getName(), click(a, R.id.data_basic_lay).getComponent().getClassName());
		assertEquals(5, click(a, R.id.tutorials_guides_lay).getIntExtra("flag", 0));
		assertEquals(SettingActivity.class.getName(), click(a, R.id.setting_lay).getComponent().getClassName());
		assertEquals(CompanyPointsActivity.class.getName(), click(a, R.id.points_lay).getComponent().getClassName());
		a.findViewById(R.id.publish_lay).performClick();
		// 发布 waits because the target depends on the loaded position count; a recruiter with
		// positions gets PublishPosActivity.
		until(() -> {
			Intent i = nextStarted();
			return i != null && i.getComponent().getClassName().equals(PublishPosActivity.class.getName());
		});
	}

	// 7, 19: after a recruiter with positions signs out, a new recruiter without positions goes to the publish form
	@Test
	public void noPositionsOpensPublishForm() throws Exception {
		CompanyMainActivity old = me("2001");
		old.findViewById(R.id.publish_lay).performClick();
		until(() -> {
			Intent i = nextStarted();
			return i != null && i.getComponent().getClassName().equals(PublishPosActivity.class.getName());
		});
		// Logs out through the SettingActivity started by the setting row, using that same intent.
		launch(SettingActivity.class, click(old, R.id.setting_lay)).findViewById(R.id.btn_logout).performClick();
		// Cleared so that the next me() waits for the new recruiter's data instead of returning at
		// once.
		pref(30, "");
		String r = HttpUtil.doPost(server.url() + "/user/register.do", Arrays.asList(new BasicNameValuePair("mobile",
				"13900000009"), new BasicNameValuePair("password", "123456"), new BasicNameValuePair("userType", "2")), app);
		// A recruiter registered with userType 2 has no positions, so its count reads "0".
		CompanyMainActivity a = me(new org.json.JSONObject(r).getJSONObject("data").getString("userId"));
		assertEquals("0", text(a, R.id.pos_count));
		a.findViewById(R.id.publish_lay).performClick();
		until(() -> {
			Intent i = nextStarted();
			// With zero positions, 发布 goes straight to the UpdatePosActivity form.
			return i != null && i.getComponent().getClassName().equals(UpdatePosActivity.class.getName());
		});
	}

	// 7: certification: sent → 认证中 now and on the next load
	@Test
	public void certificationTurnsToPending() throws Exception {
		CompanyMainActivity a = me("2001");
		Intent in = click(a, R.id.com_cf_lay);
		CertificationActivity c = launch(CertificationActivity.class, in);
		c.findViewById(R.id.auth_btn).performClick();
		// An empty description is refused with a toast before anything is sent.
		assertEquals("请填写认证信息", lastToast());
		((TextView) c.findViewById(R.id.auth_text)).setText("张经理 人事经理");
		c.findViewById(R.id.auth_btn).performClick();
		until(c::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		// The result is delivered by hand because the CertificationActivity was launched on its
		// own, outside the activity that started it.
		shadowOf(a).receiveResult(in, Activity.RESULT_OK, null);
		assertEquals("认证中", text(a, R.id.notice));
		assertEquals(View.GONE, a.findViewById(R.id.com_cf_lay).getVisibility());
		pref(30, "");
		// A fresh load shows 认证中 again, so the pending state is kept on the server, not only on
		// screen.
		CompanyMainActivity b = me("2001");
		assertEquals("认证中", text(b, R.id.notice));
		assertEquals(View.GONE, b.findViewById(R.id.com_cf_lay).getVisibility());
		CertificationActivity again = launch(CertificationActivity.class);
		((TextView) again.findViewById(R.id.auth_text)).setText("再次提交");
		again.findViewById(R.id.auth_btn).performClick();
		// While a request is pending, the server refuses a second one; the screen shows the
		// message and stays open.
		until(() -> "认证资料正在审核中".equals(lastToast()));
		assertFalse(again.isFinishing());
		pref(30, "");
		// User 2002 is already certified on the server, and its notice is not clickable.
		CompanyMainActivity done = me("2002");
		assertEquals("已认证", text(done, R.id.notice));
		assertFalse(done.findViewById(R.id.notice).isClickable());
	}

	// 7: company data saved on the server shows on the next load
	@Test
	public void companyDataSavedShowsOnNextLoad() throws Exception {
		EditCompanyDataActivty e = launch(EditCompanyDataActivty.class, click(me("2001"), R.id.data_basic_lay));
		assertEquals("渝信科技", text(e, R.id.com_short));
		((TextView) e.findViewById(R.id.com_short)).setText("渝信软件");
		e.findViewById(R.id.comm_top_bar_right_btn).performClick();
		until(e::isFinishing);
		assertEquals("保存成功", lastToast());
		// Both the cached short name and pref 30 are cleared, so the name checked next must come
		// from the server.
		CompanyConfig.getInstance().setCom_simple_name("");
		pref(30, "");
		me("2001");
		assertEquals("渝信软件", pref(30));
		assertEquals("渝信软件", text(launch(EditCompanyDataActivty.class), R.id.com_short));
	}

	// 7, 16: share of the company; 新浪微博 sends the text
	@Test
	public void shareCompanyToWeibo() throws Exception {
		CompanyMainActivity a = me("2001");
		a.findViewById(R.id.comm_top_bar_right_btn).performClick();
		// Opening the share dialog records "company" in pref 28 as the kind of share.
		assertEquals("company", pref(28));
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.util_share_sina).performClick();
		Intent in = nextStarted();
		assertEquals(Intent.ACTION_SEND, in.getAction());
		String t = in.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text starts with the brand prefix, company and contact name, and carries a
		// details link for userId=2001.
		assertTrue(t, t.startsWith("【重庆直聘】渝信科技张经理，正在直聘") && t.contains("更多详情点击：") && t.contains("userId=2001"));
		assertFalse(d.isShowing());
	}
}

package chongqing.com.cn.user.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;

import java.util.Map;

import org.json.JSONObject;

public class MyPointsActivityTest extends AppTestCase {

	private String opens(Activity a, int id) {
		a.findViewById(id).performClick();
		return nextStarted().getComponent().getClassName();
	}

	// 10: tabs, sign in once a day, a preview, similar positions, rules page, activity level
	@Test
	public void signInOnceAndButtons() throws Exception {
		signedIn("1001", "1", "100", "0");
		MyPointsActivity a = launch(MyPointsActivity.class);
		a.findViewById(R.id.points_exchange_btn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.exchange_view).getVisibility());
		a.findViewById(R.id.preview_btn_two).performClick();
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
		a.findViewById(R.id.points_task_btn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.points_view).getVisibility());
		TextView btn = (TextView) a.findViewById(R.id.btn_sign_in);
		btn.performClick();
		until(() -> "已签到".equals(btn.getText().toString()));
		launch(MyPointsActivity.class).findViewById(R.id.btn_sign_in).performClick();
		until(() -> "今天已经签到过了".equals(lastToast()));
		assertEquals(CommPOSListActivity.class.getName(), opens(a, R.id.btn_talk_new));
		assertEquals(LivenessActivity.class.getName(), opens(a, R.id.active_rank_view));
		a.findViewById(R.id.comm_top_bar_right_btn).performClick();
		assertEquals(1, nextStarted().getIntExtra("flag", 0));
	}

	// 10, 16: share résumé refused while hidden; the text by work year, sent to Weibo
	@Test
	public void shareResumeHiddenAndWorkYearTexts() throws Exception {
		JSONObject hidden = ((Map<String, JSONObject>) serverField("users")).get("1006").put("hideOrOpen", 1);
		MyPointsActivity a = points("1006");
		a.findViewById(R.id.btn_share_in).performClick();
		assertEquals("公开状态下的简历才可以分享哦", lastToast());
		assertEquals("", pref(28));
		hidden.put("hideOrOpen", 0);
		String[][] texts = { { "1006", "梁浩 应届生 目标销售代表" }, { "1013", "许诺 10年以上工作经验 目标C++工程师" },
				{ "1001", "林小雨 3年以上工作经验 目标Android工程师" } };
		for (String[] s : texts) {
			a = points(s[0]);
			a.findViewById(R.id.btn_share_in).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.util_share_sina).performClick();
			String t = nextStarted().getStringExtra(Intent.EXTRA_TEXT);
			assertTrue(t, t.startsWith("牛人" + s[1] + "职位 求靠谱Boss带走") && t.contains("userId=" + s[0]));
		}
		assertEquals("resume", pref(28));
	}

	/** 我 → 我的积分 */
	private MyPointsActivity points(String userId) throws Exception {
		meTab(userId).findViewById(R.id.points_lay).performClick();
		return launch(MyPointsActivity.class, nextStarted());
	}
}

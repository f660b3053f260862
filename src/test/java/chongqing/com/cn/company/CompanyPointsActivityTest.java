/*
 * Tests the recruiter points screen. Its two tab buttons swap the exchange and task views, and
 * each of the three preview buttons opens a popup with its own image, which closes when tapped.
 * The other buttons start their screens. Signing in is accepted once a day, and the second try
 * shows the server's message. opens() clicks a view and returns the class name of the activity it
 * started.
 */
package chongqing.com.cn.company;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;
import chongqing.com.cn.user.activity.CommPOSListActivity;
import chongqing.com.cn.user.activity.CommonWebActivity;
import chongqing.com.cn.user.activity.LivenessActivity;

public class CompanyPointsActivityTest extends AppTestCase {

	private String opens(Activity a, int id) {
		a.findViewById(id).performClick();
		return nextStarted().getComponent().getClassName();
	}

	// 10: tabs, the three exchange previews, and where the other buttons go
	@Test
	public void tabsPreviewsAndButtons() {
		signedIn("2001", "2", "100", "100");
		CompanyPointsActivity a = launch(CompanyPointsActivity.class);
		// The two tab buttons show one of exchange_view and points_view and hide the other.
		a.findViewById(R.id.points_exchange_btn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.exchange_view).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.points_view).getVisibility());
		a.findViewById(R.id.points_task_btn).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.exchange_view).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.points_view).getVisibility());
		// Each pair holds a preview button id and the drawable its popup must show.
		int[][] previews = { { R.id.preview_btn_one, R.drawable.exchange_preview_1 },
				{ R.id.preview_btn_two, R.drawable.exchange_preview_2 }, { R.id.preview_btn_three, R.drawable.exchange_preview_3 } };
		for (int[] p : previews) {
			a.findViewById(p[0]).performClick();
			PopupWindow w = shadowOf(app).getLatestPopupWindow();
			assertTrue(w.isShowing());
			// The shadow reports which resource the popup's drawable was created from, so the
			// image is identified without comparing pixels.
			assertEquals(p[1], shadowOf(((ImageView) w.getContentView()).getDrawable()).getCreatedFromResId());
			// A tap on the image itself dismisses the popup.
			w.getContentView().performClick();
			assertFalse(w.isShowing());
		}
		assertEquals(PublishPosActivity.class.getName(), opens(a, R.id.btn_share_in));
		assertEquals(CommPOSListActivity.class.getName(), opens(a, R.id.btn_talk_new));
		assertEquals(LivenessActivity.class.getName(), opens(a, R.id.active_rank_view));
		a.findViewById(R.id.comm_top_bar_right_btn).performClick();
		Intent rules = nextStarted();
		assertEquals(CommonWebActivity.class.getName(), rules.getComponent().getClassName());
		// The top-bar button opens the rules page in CommonWebActivity with flag 1.
		assertEquals(1, rules.getIntExtra("flag", 0));
	}

	// 10: sign in once a day; the second try shows the server's msg
	@Test
	public void signInOncePerDay() throws Exception {
		signedIn("2001", "2", "100", "100");
		TextView btn = (TextView) launch(CompanyPointsActivity.class).findViewById(R.id.btn_sign_in);
		btn.performClick();
		// The label turns to 已签到 only after the server accepts the sign-in.
		until(() -> "已签到".equals(btn.getText().toString()));
		// A fresh screen makes the second try start without the first screen's state. The server
		// refuses it with its msg, and the label does not change to 已签到.
		TextView again = (TextView) launch(CompanyPointsActivity.class).findViewById(R.id.btn_sign_in);
		again.performClick();
		until(() -> "今天已经签到过了".equals(lastToast()));
		assertNotEquals("已签到", again.getText().toString());
	}
}

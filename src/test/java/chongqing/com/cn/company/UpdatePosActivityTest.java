/*
 * Drives the position-publishing screen end to end under Robolectric. It stores a two-level
 * category tree in the local database, fills the form through the real views and dialogs, and
 * checks two refusals: an empty form and a low salary above the high one. After those the activity
 * finishes and starts the share screen. The duty text is typed in EditInputActivity, and its
 * result is handed back to the publishing activity by hand. The new position is then read back
 * from the test server to confirm that each chosen field arrived.
 */
package chongqing.com.cn.company;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;
import chongqing.com.cn.common.db.DatabaseService;
import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.user.activity.EditInputActivity;
import chongqing.com.cn.user.entity.PostEntity;

import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;

public class UpdatePosActivityTest extends AppTestCase {

	/**
	 * Builds one category row; superCode points at the parent's sortId, so here "10101" sits under
	 * "1", and the top-level row gets an empty superCode.
	 */
	private static PostEntity sort(String id, String name, String superCode) {
		PostEntity e = new PostEntity();
		e.setSortId(id);
		e.setSortName(name);
		e.setSuperCode(superCode);
		return e;
	}

	private static void set(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	/**
	 * Opens the bottom-list dialog behind a field and clicks one row of its util_bottom_list; row
	 * is passed as both position and id, with no row view.
	 */
	private static void pick(Activity a, int id, int row) {
		a.findViewById(id).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.util_bottom_list)).performItemClick(null, row, row);
	}

	// 9: publish: empty fields and the server's refusal shown, then published → PosToShareActivity (from 1)
	@Test
	public void publishRefusesThenOpensShare() throws Exception {
		signedIn("2001", "2", "100", "100");
		// The category tree is stored before the activity starts, so the type picker has rows to
		// offer.
		new DatabaseService(app).savePos(Arrays.asList(sort("1", "技术", ""), sort("10101", "Java工程师", "1")));
		UpdatePosActivity a = launch(UpdatePosActivity.class);
		assertEquals("发布职位", ((TextView) a.findViewById(R.id.comm_top_bar_mid_text)).getText().toString());
		// Publishing with every field empty must be refused with the completeness toast.
		a.findViewById(R.id.comm_top_bar_right_btn).performClick();
		assertEquals("请填写完整的职位信息", lastToast());
		set(a, R.id.pos_name, "测试工程师");
		set(a, R.id.pos_low, "12");
		set(a, R.id.pos_high, "9");
		a.findViewById(R.id.pos_type).performClick();
		// The type picker is two chained alert dialogs: the first click takes the top-level "技术",
		// the second its only child, whose sortId ends up as the view's tag.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("10101", a.findViewById(R.id.pos_type).getTag());
		// Row 2 of the years list later reads back from the server as workYear "2", and row 3 of
		// the degree list as "本科".
		pick(a, R.id.pos_year, 2);
		pick(a, R.id.pos_degree, 3);
		a.findViewById(R.id.pos_duty).performClick();
		Intent in = nextStarted();
		EditInputActivity e = launch(EditInputActivity.class, in);
		set(e, R.id.edit_input, "负责接口测试");
		e.findViewById(R.id.comm_top_bar_right_btn).performClick();
		// Delivers the editor's result code and intent to the publishing activity, as if the
		// system had returned them.
		shadowOf(a).receiveResult(in, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		// With every field filled, the salary check now refuses a low of 12 above a high of 9.
		a.findViewById(R.id.comm_top_bar_right_btn).performClick();
		until(() -> "最低月薪不能高于最高月薪".equals(lastToast()));
		set(a, R.id.pos_high, "15");
		a.findViewById(R.id.comm_top_bar_right_btn).performClick();
		// Once the high salary is 15 the publish succeeds, and the share intent is read only after
		// the activity is finishing.
		until(a::isFinishing);
		Intent s = nextStarted();
		assertEquals(PosToShareActivity.class.getName(), s.getComponent().getClassName());
		assertEquals(1, s.getIntExtra("from", 0));
		assertEquals("测试工程师", s.getStringExtra("postName"));
		// Fetches the detail by the posId handed to the share screen; each expected JSON fragment
		// must appear in the raw response text.
		String d = HttpUtil.doPost(server.url() + "/position/getPositionDetail.do",
				Arrays.asList(new BasicNameValuePair("posId", s.getStringExtra("posId"))), app);
		for (String f : new String[] { "\"postTypeName\":\"Java工程师\"", "\"workYear\":\"2\"", "\"degreeName\":\"本科\"",
				"\"highestSalary\":\"15\"", "\"postDuty\":\"负责接口测试\"" }) {
			assertTrue(d, d.contains(f));
		}
	}
}

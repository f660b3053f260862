/*
 * Tests the recruiter's position detail screen, loaded from the server by posId. The checks cover
 * the displayed fields, folding of the three sections, truncation of a long duty with 显示全部 / 收起,
 * sharing only for public positions, and editing through UpdatePosActivity followed by a reload.
 * open() signs in a recruiter and waits until the position name is filled, which shows that the
 * detail has loaded.
 */
package chongqing.com.cn.company;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;
import chongqing.com.cn.WuerbaApplication;

public class PostEditActivityTest extends AppTestCase {

	private PostEditActivity open(String posId) throws Exception {
		signedIn("2001", "2", "100", "100");
		PostEditActivity a = launch(PostEditActivity.class, new Intent(app, PostEditActivity.class).putExtra("posId", posId));
		until(() -> !text(a, R.id.item_pos_name).isEmpty());
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	// 8: the detail from the server, folding the three sections, 显示全部 / 收起 of a long duty
	@Test
	public void detailFoldsAndShowsAll() throws Exception {
		PostEditActivity a = open("3001");
		assertEquals("Java开发工程师", text(a, R.id.comm_top_bar_mid_text));
		assertEquals("10k-15k", text(a, R.id.salary_txt));
		assertEquals("3年", text(a, R.id.item_pos_year));
		assertEquals("渝信科技 | 人事经理", text(a, R.id.item_pos_puber));
		assertEquals("2个职位", text(a, R.id.item_pos_number));
		String brief = text(a, R.id.pos_statement);
		// The brief is 140 characters of the duty followed by "...", 143 in total.
		assertTrue(brief.endsWith("...") && brief.length() == 143);
		a.findViewById(R.id.txt_show_all).performClick();
		// The full text is longer than 140 characters and has no ellipsis; a second tap restores
		// the same brief.
		assertTrue(text(a, R.id.pos_statement).length() > 140 && !text(a, R.id.pos_statement).endsWith("..."));
		assertEquals("收起", text(a, R.id.txt_show_all));
		a.findViewById(R.id.txt_show_all).performClick();
		assertEquals(brief, text(a, R.id.pos_statement));
		assertEquals("显示全部", text(a, R.id.txt_show_all));
		// Each pair holds a section header and the body that a tap on it hides and shows again.
		int[][] folds = { { R.id.pos_statement_view, R.id.pos_statement }, { R.id.com_info_view, R.id.com_info_layout },
				{ R.id.com_desc_view, R.id.item_com_desc } };
		for (int[] f : folds) {
			a.findViewById(f[0]).performClick();
			assertEquals(View.GONE, shown(a, f[1]));
			a.findViewById(f[0]).performClick();
			assertEquals(View.VISIBLE, shown(a, f[1]));
		}
	}

	// 8: only a public position is shared
	@Test
	public void shareByStatus() throws Exception {
		PostEditActivity a = open("3003");
		// Position 3003 has a short duty, so show-all is hidden, and its status label is visible
		// because it is not public.
		assertEquals(View.GONE, shown(a, R.id.btn_show_all));
		assertEquals(View.VISIBLE, shown(a, R.id.pos_statue));
		a.findViewById(R.id.comm_top_bar_right_btn).performClick();
		assertEquals("公开的职位才可以分享", lastToast());
		// The refusal opens no share dialog, so the latest dialog is still the ProgressDialog from
		// loading.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		PostEditActivity b = open("3001");
		assertEquals(View.GONE, shown(b, R.id.pos_statue));
		b.findViewById(R.id.comm_top_bar_right_btn).performClick();
		// The public position 3001 records "position" in pref 28 and opens the share dialog with
		// the Moments option.
		assertEquals("position", pref(28));
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.util_share_circle).isShown());
	}

	// 8: edit → UpdatePosActivity with the entity → RESULT_OK → the reload shows the change
	@Test
	public void editReturnsAndReloads() throws Exception {
		PostEditActivity a = open("3002");
		a.findViewById(R.id.pos_edit_view).performClick();
		Intent in = nextStarted();
		// Type 1 opens the form in edit mode with the entity's values, titled 编辑职位.
		assertEquals(1, in.getIntExtra("type", 0));
		UpdatePosActivity u = launch(UpdatePosActivity.class, in);
		assertEquals("编辑职位", text(u, R.id.comm_top_bar_mid_text));
		assertEquals("Android开发工程师", text(u, R.id.pos_name));
		((TextView) u.findViewById(R.id.pos_high)).setText("20");
		u.findViewById(R.id.comm_top_bar_right_btn).performClick();
		until(u::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(u).getResultCode());
		// The flag is cleared first, so the later check shows that the reload set it.
		WuerbaApplication.getInstance().setUpdatePos(false);
		shadowOf(a).receiveResult(in, Activity.RESULT_OK, null);
		// The reloaded salary keeps the stored lower value 8 and shows the new highest value 20.
		until(() -> text(a, R.id.salary_txt).equals("8k-20k"));
		assertTrue(WuerbaApplication.getInstance().isUpdatePos());
	}
}

/*
 * Walks the two-step profile completion screen. The education step reports each missing field by
 * its own toast, then submits and swaps edu_view for pro_view. The project step does the same and
 * then opens MainActivity. Other tests check that a start after the end is refused, that a server
 * refusal keeps the education step, and that skipping or Back goes home.
 */
package chongqing.com.cn.user.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;
import chongqing.com.cn.SplashActivity;

public class BasicDataNextActivityTest extends AppTestCase {

	@Test
	public void educationThenProjectCompleteTheResume() throws Exception {
		signedIn("1005", "1", "20", "0");
		BasicDataNextActivity a = launch(BasicDataNextActivity.class);
		// Each next() clicks submit and expects the toast for the first field still missing, so
		// the order of these calls pins the activity's check order.
		next(a, "请填写学校名称");
		set(a, R.id.school_name, "重庆大学");
		next(a, "请填写专业名称");
		set(a, R.id.major_name, "软件工程");
		next(a, "请选择学历");
		a.findViewById(R.id.edu_background_lay).performClick();
		ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.util_bottom_list);
		// Row 3 of the degree list reads "本科" but carries the tag "4", so the tag is not the row
		// index.
		rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 0);
		TextView degree = a.findViewById(R.id.edu_background);
		assertEquals("本科", degree.getText().toString());
		assertEquals("4", degree.getTag());
		next(a, "请选择起止时间");
		pickTime(a, R.id.start_end_time_lay, false);
		// The chosen range is written as yyyy.MM-yyyy.MM.
		assertTrue(((TextView) a.findViewById(R.id.start_end_time)).getText().toString().matches("\\d{4}\\.\\d\\d-\\d{4}\\.\\d\\d"));
		a.findViewById(R.id.nextBtn1).performClick();
		// The project step appears only after the education submit has come back.
		until(() -> a.findViewById(R.id.pro_view).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.edu_view).getVisibility());
		next(a, "请填写项目名称");
		set(a, R.id.pro_name, "山城出行");
		next(a, "请选择起止时间");
		pickTime(a, R.id.pro_time_lay, false);
		next(a, "请填写项目描述");
		// Description and duty are typed in EditInputActivity; input() supplies the result by
		// hand.
		input(a, R.id.pro_description_lay, "公交查询应用");
		next(a, "请填写项目职责");
		input(a, R.id.pro_duty_lay, "负责Android端");
		a.findViewById(R.id.nextBtn1).performClick();
		until(() -> started(MainActivity.class));
		// Relaunching the splash screen must also route to MainActivity, and key 22 must now read
		// "100".
		launch(SplashActivity.class);
		until(() -> started(MainActivity.class));
		assertEquals("100", pref(22));
	}

	@Test
	public void laterStartAndServerRefusalKeepEducation() throws Exception {
		signedIn("999", "1", "0", "0");
		BasicDataNextActivity a = launch(BasicDataNextActivity.class);
		// Moving the start picker to its maximum places the start after the end, which is refused
		// and leaves the field empty.
		pickTime(a, R.id.start_end_time_lay, true);
		assertEquals("开始时间不能晚于结束时间", lastToast());
		assertEquals("", ((TextView) a.findViewById(R.id.start_end_time)).getText().toString());
		set(a, R.id.school_name, "重庆大学");
		set(a, R.id.major_name, "软件工程");
		set(a, R.id.edu_background, "本科");
		// The tag is set by hand, as the picker sets it after 本科 is chosen.
		a.findViewById(R.id.edu_background).setTag("4");
		set(a, R.id.start_end_time, "2014.09-2018.06");
		a.findViewById(R.id.nextBtn1).performClick();
		// The server refuses the submit for user "999" with "请先登录", and the education step stays
		// visible.
		until(() -> "请先登录".equals(lastToast()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.edu_view).getVisibility());
	}

	@Test
	public void skipAndBackGoHome() {
		BasicDataNextActivity a = launch(BasicDataNextActivity.class);
		a.findViewById(R.id.jump1).performClick();
		assertTrue(a.isFinishing() && started(MainActivity.class));
		BasicDataNextActivity b = launch(BasicDataNextActivity.class);
		// The Back key goes to MainActivity just as jump1 does.
		b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(b.isFinishing() && started(MainActivity.class));
	}

	/**
	 * Consumes the next started intent and is true only if it targets cls; with && after
	 * isFinishing it is not called when the activity is still open.
	 */
	private boolean started(Class<?> cls) {
		Intent in = nextStarted();
		return in != null && cls.getName().equals(in.getComponent().getClassName());
	}

	private static void next(BasicDataNextActivity a, String toast) {
		a.findViewById(R.id.nextBtn1).performClick();
		assertEquals(toast, lastToast());
	}

	private static void set(BasicDataNextActivity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Opens the start/end picker, optionally moves the start to its maximum, and confirms with the
	 * end picker left as it opened.
	 */
	private static void pickTime(BasicDataNextActivity a, int lay, boolean startLast) {
		a.findViewById(lay).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		NumberPicker start = d.findViewById(R.id.util_bottom_start);
		if (startLast) {
			start.setValue(start.getMaxValue());
		}
		d.findViewById(R.id.util_bottom_ok).performClick();
	}

	/**
	 * The click must start EditInputActivity for a result, which is then delivered by hand with
	 * RESULT_OK and the text under "name".
	 */
	private static void input(BasicDataNextActivity a, int lay, String text) {
		a.findViewById(lay).performClick();
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(EditInputActivity.class.getName(), req.intent.getComponent().getClassName());
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra("name", text));
	}
}

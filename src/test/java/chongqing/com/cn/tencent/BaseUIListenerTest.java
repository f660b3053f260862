/*
 * Tests the QQ share callback. A share started from ShareUtil's choose dialog must close the
 * dialog, toast "QQ分享成功" and leave a share and a task record on the test server. BaseUIListener's
 * toasts are read only after the main looper is idled. The second test shows that error and cancel
 * each raise a toast, and that onComplete after cancel() raises none.
 */
package chongqing.com.cn.tencent;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;

import com.tencent.tauth.UiError;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;
import chongqing.com.cn.common.util.ShareUtil;

public class BaseUIListenerTest extends AppTestCase {

	// 16: QQ from the share dialog: QQ分享成功, the share and the task recorded
	@Test
	public void qqShareCompletes() throws Exception {
		signedIn("2001", "2", "100", "100");
		// The server's share record is later expected to contain this stored value.
		pref(28, "position");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		new ShareUtil(a, "标题", "简介", "微博", "http://share/1", "").showChooseDialog();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.util_share_qq).performClick();
		assertFalse(d.isShowing());
		ShadowLooper.idleMainLooper();
		assertEquals("QQ分享成功", lastToast());
		// The server must hold a share containing "position" and a task entry naming user 2001's
		// signSharePos call.
		until(() -> serverField("shares").toString().contains("position") && serverField("tasks").toString().contains("2001/task/signSharePos.do2"));
	}

	// 16: error and cancel tell; after cancel() nothing is reported
	@Test
	public void errorCancelAndCancelled() {
		BaseUIListener l = new BaseUIListener(app);
		UiError e = new UiError();
		e.errorMessage = "网络错误";
		e.errorDetail = "超时";
		l.onError(e);
		ShadowLooper.idleMainLooper();
		// The error toast joins errorMessage and errorDetail behind fixed labels, with no
		// separator.
		assertEquals("errorMsg:网络错误errorDetail:超时", lastToast());
		l.onCancel();
		ShadowLooper.idleMainLooper();
		assertEquals("分享取消", lastToast());
		l.cancel();
		// After cancel(), the completion leaves the last toast at "分享取消", so no success toast was
		// raised.
		l.onComplete(null);
		ShadowLooper.idleMainLooper();
		assertEquals("分享取消", lastToast());
	}
}

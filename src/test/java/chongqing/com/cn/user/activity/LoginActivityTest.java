/*
 * Signs in through the login form against the test server and checks where each user type lands
 * and what is stored. A job seeker gets MainActivity and a chat sign-in. A recruiter gets
 * CompanyMainActivity. Empty or wrong input gets only a toast, and the screen stays open.
 */
package chongqing.com.cn.user.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;
import chongqing.com.cn.common.chat.ChatHXSDKHelper;
import chongqing.com.cn.company.CompanyMainActivity;

public class LoginActivityTest extends AppTestCase {
	private LoginActivity login;

	/**
	 * Each call relaunches the screen into login.
	 */
	private Intent signIn(String mobile, String password) throws Exception {
		login = launch(LoginActivity.class);
		((EditText) login.findViewById(R.id.mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.password)).setText(password);
		// The toast count is taken before the click, so a new toast can be told apart from earlier
		// ones.
		int toasts = ShadowToast.shownToastCount();
		login.findViewById(R.id.btn_login).performClick();
		Intent[] in = new Intent[1];
		// Waits for a started activity or a new toast; the one-element array lets the lambda keep
		// the intent, and null means only a toast came.
		until(() -> (in[0] = nextStarted()) != null || ShadowToast.shownToastCount() > toasts);
		return in[0];
	}

	@Test
	public void jobSeekerLandsOnMainAndChatSignsIn() throws Exception {
		Intent in = signIn("13800000001", "123456");
		assertEquals(MainActivity.class.getName(), in.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals("1001", pref(2));
		assertEquals("0", pref(3));
		assertEquals("1", pref(5));
		assertEquals("林小雨", pref(10));
		assertEquals("cq1001", pref(15));
		assertEquals("13800000001", pref(18));
		assertEquals("100", pref(22));
		// The chat helper must report a logged-in state as well.
		until(() -> ChatHXSDKHelper.getInstance().isLogined());
	}

	@Test
	public void recruiterLandsOnCompanyMain() throws Exception {
		Intent in = signIn("13800000002", "123456");
		assertEquals(CompanyMainActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("2001", pref(2));
		assertEquals("2", pref(5));
		assertEquals("cq2001", pref(16));
		assertEquals("100", pref(23));
		assertEquals("渝信科技", pref(30));
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
		assertNull(signIn("", "123456"));
		assertEquals("用户名不能为空", lastToast());
		assertNull(signIn("13800000001", ""));
		assertEquals("密码不能为空", lastToast());
		assertNull(signIn("13800000001", "654321"));
		assertEquals("密码错误", lastToast());
		// After the refusals key 3 reads "-1", where a successful job-seeker login leaves "0".
		assertEquals("-1", pref(3));
		assertFalse(login.isFinishing());
	}
}

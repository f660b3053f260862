package chongqing.com.cn.user.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;
import chongqing.com.cn.TwoChoiceActivity;

public class RegisterActivityTest extends AppTestCase {

	private Intent submit(android.app.Activity a, int button, String mobile) throws Exception {
		((EditText) a.findViewById(R.id.mobile)).setText(mobile);
		((EditText) a.findViewById(R.id.password)).setText("123456");
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(button).performClick();
		Intent[] in = new Intent[1];
		until(() -> (in[0] = nextStarted()) != null || ShadowToast.shownToastCount() > toasts);
		return in[0];
	}

	@Test
	public void newRecruiterRegistersThenSignsInToRoleChoice() throws Exception {
		RegisterActivity reg = launch(RegisterActivity.class);
		reg.findViewById(R.id.role_company).performClick();
		Intent in = submit(reg, R.id.btn_register, "13900000009");
		assertEquals("注册成功", lastToast());
		assertEquals(LoginActivity.class.getName(), in.getComponent().getClassName());
		assertTrue(reg.isFinishing());
		in = submit(launch(LoginActivity.class, in), R.id.btn_login, "13900000009");
		assertEquals(TwoChoiceActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("2", pref(5));
		assertEquals("0", pref(23));
	}

	@Test
	public void takenMobileIsRefused() throws Exception {
		RegisterActivity reg = launch(RegisterActivity.class);
		assertNull(submit(reg, R.id.btn_register, "13800000001"));
		assertEquals("该手机号已注册", lastToast());
		assertFalse(reg.isFinishing());
	}
}

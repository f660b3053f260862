package chongqing.com.cn.user.activity;

import static org.junit.Assert.*;

import org.junit.Test;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.HomeActivity;
import chongqing.com.cn.R;
import chongqing.com.cn.TwoChoiceActivity;
import chongqing.com.cn.WuerbaApplication;
import chongqing.com.cn.common.chat.ChatHXSDKHelper;

public class SettingActivityTest extends AppTestCase {

	@Test
	public void aboutThenSignOut() {
		signedIn("1001", "1", "100", "0");
		WuerbaApplication.getInstance().setUserName("cq1001");
		WuerbaApplication.getInstance().setPassword("pw");
		TwoChoiceActivity other = launch(TwoChoiceActivity.class);
		SettingActivity s = launch(SettingActivity.class);
		s.findViewById(R.id.about_us_lay).performClick();
		assertEquals(AboutUsNewActivity.class.getName(), nextStarted().getComponent().getClassName());
		s.findViewById(R.id.btn_logout).performClick();
		assertEquals("-1", pref(3));
		assertFalse(ChatHXSDKHelper.getInstance().isLogined());
		assertTrue(s.isFinishing() && other.isFinishing());
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}

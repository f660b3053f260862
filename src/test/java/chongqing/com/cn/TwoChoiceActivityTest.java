package chongqing.com.cn;

import static org.junit.Assert.*;

import org.junit.Test;

import chongqing.com.cn.company.CompanyMainActivity;
import chongqing.com.cn.user.activity.BasicDataNextActivity;

public class TwoChoiceActivityTest extends AppTestCase {

	private void choose(int button, String role, Class<?> next) {
		TwoChoiceActivity a = launch(TwoChoiceActivity.class);
		a.findViewById(button).performClick();
		assertEquals(role, pref(5));
		assertEquals(next.getName(), nextStarted().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void eachChoiceStoresRoleAndOpensItsScreen() {
		signedIn("1003", "", "20", "0");
		choose(R.id.btn_find_job, "1", BasicDataNextActivity.class);
		choose(R.id.btn_find_people, "2", CompanyMainActivity.class);
	}
}

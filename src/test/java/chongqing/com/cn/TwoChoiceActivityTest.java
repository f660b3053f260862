/*
 * Tests the role choice screen. Each button stores the choice on the server, then records the role
 * in pref 5 and opens that role's screen, while a guest only gets a toast. choose() clicks and
 * waits until the activity is finishing or a new toast has appeared. opens() checks the finish,
 * the stored role and the started screen.
 */
package chongqing.com.cn;

import static org.junit.Assert.*;

import android.widget.TextView;

import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.company.CompanyMainActivity;
import chongqing.com.cn.user.activity.BasicDataNextActivity;

public class TwoChoiceActivityTest extends AppTestCase {

	private TwoChoiceActivity choose(int button) throws Exception {
		TwoChoiceActivity a = launch(TwoChoiceActivity.class);
		// The toast count is read before the click, so only a toast raised by this click ends the
		// wait.
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(button).performClick();
		until(() -> a.isFinishing() || ShadowToast.shownToastCount() > toasts);
		return a;
	}

	private void opens(int button, String role, Class<?> next) throws Exception {
		assertTrue(choose(button).isFinishing());
		assertEquals(role, pref(5));
		assertEquals(next.getName(), nextStarted().getComponent().getClassName());
	}

	// 5: each choice is stored on the server, then stores the role and opens its screen; a guest is refused
	@Test
	public void eachChoiceStoresRoleAndOpensItsScreen() throws Exception {
		// Nobody is signed in yet, so the choice is refused and no role is stored.
		assertFalse(choose(R.id.btn_find_job).isFinishing());
		assertEquals("请先登录", lastToast());
		assertEquals("", pref(5));
		signedIn("1003", "", "20", "0");
		opens(R.id.btn_find_job, "1", BasicDataNextActivity.class);
		// Choosing 我要找工作 also stores "cq" plus the user id in pref 15.
		assertEquals("cq1003", pref(15));
		opens(R.id.btn_find_people, "2", CompanyMainActivity.class);
	}

	// 5: a new job seeker who chooses 我要招人 is served as a recruiter afterwards
	@Test
	public void newJobSeekerBecomesRecruiter() throws Exception {
		// Registers a new user with userType 1 through the server's register endpoint, so the id
		// has no earlier recruiter data.
		String r = HttpUtil.doPost(server.url() + "/user/register.do", Arrays.asList(new BasicNameValuePair("mobile",
				"13912345678"), new BasicNameValuePair("password", "123456"), new BasicNameValuePair("userType", "1")), app);
		String id = new JSONObject(r).getJSONObject("data").getString("userId");
		signedIn(id, "1", "20", "0");
		opens(R.id.btn_find_people, "2", CompanyMainActivity.class);
		assertEquals("cq" + id, pref(16));
		CompanyMainActivity home = launch(CompanyMainActivity.class);
		home.findViewById(R.id.tab_three).performClick();
		// The company name in pref 30 is filled only once the 我 tab loads from the server.
		until(() -> !pref(30).isEmpty());
		assertEquals("某某公司", pref(30));
		// The default display name ends with the last four digits of the mobile registered above.
		assertEquals("用户5678", ((TextView) home.findViewById(R.id.name)).getText().toString());
	}
}

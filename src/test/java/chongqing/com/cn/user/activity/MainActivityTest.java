/*
 * Follows a job seeker's browsing path from the fair list through one fair's companies and one
 * company's positions to a position's detail. Counts and rendered texts are checked at each step.
 * Another test opens the 我 tab, which loads the wanted position into the UserConfig singleton. It
 * then opens the points and settings screens and signs out, which goes to HomeActivity and clears
 * that field.
 */
package chongqing.com.cn.user.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.HomeActivity;
import chongqing.com.cn.R;
import chongqing.com.cn.user.entity.UserConfig;

public class MainActivityTest extends AppTestCase {

	@Test
	public void fairToCompaniesToCompanyToPosition() throws Exception {
		signedIn("1001", "1", "100", "0");
		MainActivity main = launch(MainActivity.class);
		ListView fairs = main.findViewById(R.id.zp_list);
		until(() -> fairs.getAdapter().getCount() == 5);
		// The first tab is highlighted with the top_bg color while the fair list shows.
		assertEquals(main.getResources().getColor(R.color.top_bg), ((TextView) main.findViewById(R.id.tab_one)).getCurrentTextColor());
		click(fairs, 1);
		Intent in = nextStarted();
		// Row 1 opens the fair whose id is "1".
		assertEquals("1", in.getStringExtra("id"));
		ZpCompanyListActivity fair = launch(ZpCompanyListActivity.class, in);
		ListView companies = fair.findViewById(R.id.contact_list);
		// That fair lists 12 company rows; row 1 opens the first company's detail.
		until(() -> companies.getAdapter().getCount() == 12);
		click(companies, 1);
		ZpCompanyDetailActivity company = launch(ZpCompanyDetailActivity.class, nextStarted());
		ListView positions = company.findViewById(R.id.pos_list);
		// The company detail holds 3 position rows, and the company's short name shows alongside
		// them.
		until(() -> positions.getAdapter().getCount() == 3);
		assertEquals("渝信科技", text(company, R.id.company_simple_name));
		click(positions, 1);
		PostDetailActivity post = launch(PostDetailActivity.class, nextStarted());
		// The detail is read only once the salary has been filled in.
		until(() -> "10k-15k".equals(text(post, R.id.pos_salary)));
		assertEquals("Java开发工程师", text(post, R.id.pos_name));
		assertEquals("重庆 · 3年 · 本科", text(post, R.id.pos_info));
		assertEquals("张经理 | 渝信科技 · 人事经理", text(post, R.id.pos_puber));
	}

	// 6, 19: 我 shows the job seeker's résumé, opens 我的积分 and 设置; signing out empties UserConfig
	@Test
	public void meTabOpensPointsAndSettings() throws Exception {
		MainActivity main = meTab("1001");
		assertEquals("林小雨", text(main, R.id.name));
		// Opening the tab has loaded the seeker's wanted position into UserConfig.
		assertEquals("Android工程师", UserConfig.getInstance().wish_position);
		main.findViewById(R.id.points_lay).performClick();
		assertEquals(MyPointsActivity.class.getName(), nextStarted().getComponent().getClassName());
		main.findViewById(R.id.setting_lay).performClick();
		// Logging out from settings must start HomeActivity, finish MainActivity and empty
		// wish_position.
		launch(SettingActivity.class, nextStarted()).findViewById(R.id.btn_logout).performClick();
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals("", UserConfig.getInstance().wish_position);
	}

	private static void click(ListView list, int pos) {
		// Clicks with the adapter's own row view for that position and an id of 0.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}

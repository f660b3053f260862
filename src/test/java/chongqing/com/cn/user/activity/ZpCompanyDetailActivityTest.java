package chongqing.com.cn.user.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;

public class ZpCompanyDetailActivityTest extends AppTestCase {

	@Test
	public void carouselTurnsAndItsDotFollows() throws Exception {
		ZpCompanyDetailActivity a = open("2001");
		ViewPager pager = a.findViewById(R.id.viewpager);
		LinearLayout dots = a.findViewById(R.id.indicator);
		until(() -> pager.getCurrentItem() > 0);
		int item = pager.getCurrentItem();
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertEquals(R.drawable.point_press, shadowOf(dots.getChildAt(item).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.point_nomal, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
	}

	@Test
	public void returningToTheScreenLeavesOneCarouselRunning() throws Exception {
		ActivityController<ZpCompanyDetailActivity> c = Robolectric.buildActivity(ZpCompanyDetailActivity.class,
				new Intent(app, ZpCompanyDetailActivity.class).putExtra("userId", "2001")).setup();
		ViewPager pager = c.get().findViewById(R.id.viewpager);
		until(() -> pager.getCurrentItem() > 0);
		c.pause().stop().restart().start().resume();
		settle(500);
		int item = pager.getCurrentItem();
		settle(3500);
		assertEquals(item, pager.getCurrentItem());
	}

	@Test
	public void emptyFieldsHiddenAndNonCompanyRefused() throws Exception {
		ZpCompanyDetailActivity a = open("2004");
		ListView list = a.findViewById(R.id.pos_list);
		until(() -> list.getAdapter().getCount() == 2);
		assertEquals(View.GONE, a.findViewById(R.id.com_web).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.company_address).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.pos_tit).getVisibility());
		open("1001");
		until(() -> "当前公司不能访问".equals(lastToast()));
	}

	private ZpCompanyDetailActivity open(String userId) {
		return launch(ZpCompanyDetailActivity.class, new Intent(app, ZpCompanyDetailActivity.class).putExtra("userId", userId));
	}
}

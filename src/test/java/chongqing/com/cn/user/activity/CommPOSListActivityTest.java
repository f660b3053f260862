package chongqing.com.cn.user.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;
import chongqing.com.cn.user.entity.UserConfig;

public class CommPOSListActivityTest extends AppTestCase {

	@Test
	public void similarPositionsPageAndOpen() throws Exception {
		CommPOSListActivity a = open("1", "2", "3");
		ListView list = a.findViewById(R.id.resume_list);
		until(() -> list.getAdapter().getCount() == 12);
		assertEquals("技术", ((TextView) a.findViewById(R.id.comm_top_bar_mid_text)).getText().toString());
		assertEquals("加载更多", footer(a));
		list.setSelection(list.getCount() - 1);
		until(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		a.onScrollStateChanged(list, 0);
		until(() -> list.getAdapter().getCount() == 17);
		assertEquals("已全部加载", footer(a));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent in = nextStarted();
		assertEquals(PostDetailActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("3001", in.getStringExtra("posId"));
		assertEquals("2001", in.getStringExtra("userId"));
	}

	@Test
	public void noMatchShowsNoData() throws Exception {
		CommPOSListActivity a = open("99", "", "");
		until(() -> "暂无数据".equals(footer(a)));
	}

	private CommPOSListActivity open(String type, String type2, String type3) {
		signedIn("1001", "1", "100", "0");
		UserConfig u = UserConfig.getInstance();
		u.wish_position = "技术";
		u.wish_position_id = type;
		u.wish_position2_id = type2;
		u.wish_position3_id = type3;
		u.work_city_id = "500100";
		u.work_city2_id = "null";
		return launch(CommPOSListActivity.class);
	}

	private static String footer(CommPOSListActivity a) {
		return ((TextView) a.findViewById(R.id.listview_foot_more)).getText().toString();
	}
}

package chongqing.com.cn.user.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;

public class ZpCompanyListActivityTest extends AppTestCase {

	@Test
	public void pagesByTenUntilAllLoaded() throws Exception {
		ZpCompanyListActivity a = open("1");
		ListView list = a.findViewById(R.id.contact_list);
		until(() -> list.getAdapter().getCount() == 12);
		assertEquals("加载更多", footer(a));
		scrollEnd(a, list);
		until(() -> list.getAdapter().getCount() == 14);
		assertEquals("已全部加载", footer(a));
		scrollEnd(a, list);
		assertEquals("已全部加载", footer(a));
	}

	@Test
	public void failedPageIsAskedAgainAndWorkersEnd() throws Exception {
		ZpCompanyListActivity a = open("1");
		ListView list = a.findViewById(R.id.contact_list);
		until(() -> list.getAdapter().getCount() == 12);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		scrollEnd(a, list);
		assertEquals("网络无连接", footer(a));
		shadowOf(cm).setActiveNetworkInfo(net);
		scrollEndFailsThenAgain(a, list, () -> a.getString(R.string.app_get_fail).equals(footer(a)));
		until(() -> "已全部加载".equals(footer(a)));
		assertEquals(14, list.getAdapter().getCount());
		until(() -> !threadRuns(ZpCompanyListActivity.class));
	}

	@Test
	public void refusedAndEmptyFairs() throws Exception {
		ZpCompanyListActivity a = open("99");
		until(() -> "招聘会不存在".equals(footer(a)));
		((JSONObject) serverField("seed")).getJSONArray("fairs").put(new JSONObject().put("id", "9").put("companies", new JSONArray()));
		ZpCompanyListActivity b = open("9");
		until(() -> "暂无数据".equals(footer(b)));
	}

	private ZpCompanyListActivity open(String fairId) {
		return launch(ZpCompanyListActivity.class, new Intent(app, ZpCompanyListActivity.class).putExtra("id", fairId).putExtra("name", "招聘会"));
	}

	private static String footer(ZpCompanyListActivity a) {
		return ((TextView) a.findViewById(R.id.listview_foot_more)).getText().toString();
	}
}

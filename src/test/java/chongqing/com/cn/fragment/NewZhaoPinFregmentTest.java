/*
 * Tests the fair list fragment that MainActivity shows in main_content, with the footer text as
 * the load state. One test makes the first load fail and recovers through onRefresh. The other
 * pads the server's seed so that a next page is needed, has that page fail once and be asked for
 * again, then waits for the fragment's worker threads to end.
 */
package chongqing.com.cn.fragment;

import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;
import chongqing.com.cn.user.activity.MainActivity;
import chongqing.com.cn.user.entity.TrendEntity;

public class NewZhaoPinFregmentTest extends AppTestCase {

	@Test
	public void failedLoadShowsBusyThenRefreshLoadsFairs() throws Exception {
		// Nothing listens on loopback port 1, so the first load fails and the footer shows the
		// busy message.
		System.setProperty("chongqing.server", "http://127.0.0.1:1");
		MainActivity main = launch(MainActivity.class);
		TextView footer = main.findViewById(R.id.listview_foot_more);
		until(() -> "系统繁忙,稍后再试".equals(footer.getText().toString()));
		// The address is pointed back at the test server before onRefresh, so the refresh request
		// can succeed.
		System.setProperty("chongqing.server", server.url());
		NewZhaoPinFregment f = (NewZhaoPinFregment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		f.onRefresh();
		ListView list = main.findViewById(R.id.zp_list);
		// Five adapter rows come from the unpadded seed; item 1 is checked by its fair name.
		until(() -> list.getAdapter().getCount() == 5);
		assertEquals("已全部加载", footer.getText().toString());
		assertEquals("重庆春季人才招聘会", ((TrendEntity) list.getAdapter().getItem(1)).getName());
	}

	@Test
	public void failedNextPageIsAskedAgainAndWorkersEnd() throws Exception {
		// Nine copies of the first fair are appended to the seed, so the list no longer fits one
		// page and the footer offers "加载更多".
		JSONArray fairs = ((JSONObject) serverField("seed")).getJSONArray("fairs");
		for (int i = 0; i < 9; i++) {
			fairs.put(new JSONObject(fairs.getJSONObject(0).toString()));
		}
		MainActivity main = launch(MainActivity.class);
		TextView footer = main.findViewById(R.id.listview_foot_more);
		ListView list = main.findViewById(R.id.zp_list);
		NewZhaoPinFregment fairList = (NewZhaoPinFregment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		until(() -> "加载更多".equals(footer.getText().toString()));
		scrollEndFailsThenAgain(fairList, list, () -> "系统繁忙,稍后再试".equals(footer.getText().toString()));
		// With the second page loaded the adapter holds 14 rows, the earlier 5 plus the 9 copies.
		until(() -> list.getAdapter().getCount() == 14);
		assertEquals("已全部加载", footer.getText().toString());
		// No thread started by the fragment may still be running once the last page is in.
		until(() -> !threadRuns(NewZhaoPinFregment.class));
	}
}

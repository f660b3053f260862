/*
 * Reaches the similar-positions list through 我 → 我的积分 → 去看看 for a given job seeker. It checks the
 * title, the rows matching that seeker's wanted position, the footer state and the intent of a
 * clicked row. A user with no match gets "暂无数据". In the last test the server's position list is
 * padded so that a next page is needed, and that page fails once before it is asked for again.
 */
package chongqing.com.cn.user.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;

public class CommPOSListActivityTest extends AppTestCase {

	// 11: the similar positions of the job seeker's intention in the city, loaded by the 我 tab
	@Test
	public void similarPositionsOfIntentionAndOpen() throws Exception {
		CommPOSListActivity a = open("1001");
		ListView list = a.findViewById(R.id.resume_list);
		// Rows 1 and 2 are the two positions named Android开发工程师; the title is the seeker's wanted
		// position.
		until(() -> list.getAdapter().getCount() == 4);
		assertEquals("Android工程师", ((TextView) a.findViewById(R.id.comm_top_bar_mid_text)).getText().toString());
		assertEquals("已全部加载", footer(a));
		for (int i = 1; i <= 2; i++) {
			TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.item_pos_name);
			assertEquals("Android开发工程师", name.getText().toString());
		}
		// Clicking row 1 opens PostDetailActivity with that position's posId and its publisher's
		// userId.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent in = nextStarted();
		assertEquals(PostDetailActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("3002", in.getStringExtra("posId"));
		assertEquals("2001", in.getStringExtra("userId"));
	}

	@Test
	public void noMatchShowsNoData() throws Exception {
		CommPOSListActivity a = open("1012");
		until(() -> "暂无数据".equals(footer(a)));
	}

	@Test
	public void failedNextPageIsAskedAgain() throws Exception {
		// The list is the test server's own, so entries added here appear in its later responses.
		List<JSONObject> positions = (List<JSONObject>) serverField("positions");
		JSONObject android = null;
		for (JSONObject p : positions) {
			// Keeps the last position whose posId is "3002", the template for the copies.
			android = "3002".equals(p.getString("posId")) ? p : android;
		}
		for (int i = 0; i < 9; i++) {
			// "39" plus i gives the posIds "390" to "398"; each copy keeps the template's matching
			// fields.
			positions.add(new JSONObject(android.toString()).put("posId", "39" + i));
		}
		CommPOSListActivity a = open("1001");
		ListView list = a.findViewById(R.id.resume_list);
		until(() -> "加载更多".equals(footer(a)));
		scrollEndFailsThenAgain(a, list, () -> a.getString(R.string.http_exception_error).equals(footer(a)));
		until(() -> "已全部加载".equals(footer(a)));
		// 13 rows: the earlier 4 plus the 9 copies.
		assertEquals(13, list.getAdapter().getCount());
	}

	/** 我 → 我的积分 → 去看看 */
	private CommPOSListActivity open(String userId) throws Exception {
		// Each step launches the intent the previous screen just started, following the taps a
		// user would make.
		meTab(userId).findViewById(R.id.points_lay).performClick();
		launch(MyPointsActivity.class, nextStarted()).findViewById(R.id.btn_talk_new).performClick();
		return launch(CommPOSListActivity.class, nextStarted());
	}

	private static String footer(CommPOSListActivity a) {
		return ((TextView) a.findViewById(R.id.listview_foot_more)).getText().toString();
	}
}

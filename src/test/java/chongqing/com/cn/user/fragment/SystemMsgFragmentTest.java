package chongqing.com.cn.user.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;
import chongqing.com.cn.user.activity.MainActivity;
import chongqing.com.cn.user.activity.SystemMsgDetailActivity;

public class SystemMsgFragmentTest extends AppTestCase {

	@Test
	public void noticesListedAndOpened() throws Exception {
		MainActivity main = notices();
		ListView list = main.findViewById(R.id.msg_list);
		until(() -> list.getAdapter().getCount() == 7);
		assertEquals("已全部加载", text(main.findViewById(R.id.listview_foot_more)));
		assertTrue(text(main.findViewById(R.id.msg_txt)).endsWith("最快一小时找到工作。"));
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
		Intent in = nextStarted();
		assertEquals("重庆直聘上线啦", in.getStringExtra("title"));
		assertTrue(in.getStringExtra("link_url").endsWith("&forwardUrl=" + Uri.encode("http://www.jobsite.example/notice/1.html")));
		SystemMsgDetailActivity d = launch(SystemMsgDetailActivity.class, in);
		assertEquals("重庆直聘上线啦", text(d.findViewById(R.id.comm_top_bar_mid_text)));
		assertEquals(in.getStringExtra("link_url"), shadowOf((WebView) d.findViewById(R.id.msg_web)).getLastLoadedUrl());
	}

	@Test
	public void failedNextPageIsAskedAgainAndWorkersEnd() throws Exception {
		List<JSONObject> tips = (List<JSONObject>) serverField("tips");
		for (int i = 0; i < 7; i++) {
			tips.add(tips.get(0));
		}
		MainActivity main = notices();
		ListView list = main.findViewById(R.id.msg_list);
		TextView footer = main.findViewById(R.id.listview_foot_more);
		SystemMsgFragment notices = (SystemMsgFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		until(() -> "加载更多".equals(text(footer)));
		scrollEndFailsThenAgain(notices, list, () -> main.getString(R.string.app_get_fail).equals(text(footer)));
		until(() -> "已全部加载".equals(text(footer)));
		assertEquals(14, list.getAdapter().getCount());
		until(() -> !threadRuns(SystemMsgFragment.class));
	}

	/** Signed in as a job seeker, the home's 通知 tab. */
	private MainActivity notices() throws Exception {
		signedIn("1001", "1", "100", "0");
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.tab_two).performClick();
		until(() -> main.findViewById(R.id.msg_list) != null);
		return main;
	}

	private static String text(Object v) {
		return ((TextView) v).getText().toString();
	}
}

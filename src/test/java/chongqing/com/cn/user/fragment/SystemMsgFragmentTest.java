package chongqing.com.cn.user.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;
import chongqing.com.cn.user.activity.MainActivity;
import chongqing.com.cn.user.activity.SystemMsgDetailActivity;

public class SystemMsgFragmentTest extends AppTestCase {

	@Test
	public void noticesListedAndOpened() throws Exception {
		signedIn("1001", "1", "100", "0");
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.tab_two).performClick();
		until(() -> main.findViewById(R.id.msg_list) != null);
		ListView list = main.findViewById(R.id.msg_list);
		until(() -> list.getAdapter().getCount() == 7);
		assertEquals("已全部加载", text(main.findViewById(R.id.listview_foot_more)));
		assertTrue(text(main.findViewById(R.id.msg_txt)).endsWith("最快一小时找到工作。"));
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
		Intent in = nextStarted();
		assertEquals("重庆直聘上线啦", in.getStringExtra("title"));
		assertTrue(in.getStringExtra("link_url").endsWith("&forwardUrl=http://www.jobsite.example/notice/1.html"));
		SystemMsgDetailActivity d = launch(SystemMsgDetailActivity.class, in);
		assertEquals("重庆直聘上线啦", text(d.findViewById(R.id.comm_top_bar_mid_text)));
		assertEquals(in.getStringExtra("link_url"), shadowOf((WebView) d.findViewById(R.id.msg_web)).getLastLoadedUrl());
	}

	private static String text(Object v) {
		return ((TextView) v).getText().toString();
	}
}

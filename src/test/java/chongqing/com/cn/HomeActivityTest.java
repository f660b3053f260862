/*
 * Drives HomeActivity against the server replacement: paging through positions and résumés,
 * failure footers and retries, the empty case, row clicks, the login and register buttons, and the
 * double back press. Each list is checked by its data-row count and its footer text, running the
 * looper until both match.
 */
package chongqing.com.cn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;

import chongqing.com.cn.company.UserDetailActivity;
import chongqing.com.cn.user.activity.LoginActivity;
import chongqing.com.cn.user.activity.PostDetailActivity;
import chongqing.com.cn.user.activity.RegisterActivity;
import chongqing.server.MockServer;

public class HomeActivityTest extends AppTestCase {
	private HomeActivity home;

	private ListView list(int id) {
		return (ListView) home.findViewById(id);
	}

	/**
	 * The adapter count includes one leading view and the footer, hence minus 2: ten data rows
	 * give a count of 12.
	 */
	private static int rows(ListView l) {
		return l.getAdapter().getCount() - 2;
	}

	/**
	 * Builds the last item's view fresh from the adapter and reads its listview_foot_more text, so
	 * the footer state can be read without the footer being on screen.
	 */
	private static String footer(ListView l) {
		return ((TextView) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).findViewById(R.id.listview_foot_more)).getText().toString();
	}

	private void waitFor(ListView l, int rows, String footer) throws Exception {
		until(() -> rows(l) == rows && footer.equals(footer(l)));
	}

	private Intent clickRow(ListView l, int position) {
		// getChildAt indexes visible children, so callers scroll back to the top first; then child
		// 1 is the first data row, after the leading view.
		l.performItemClick(l.getChildAt(position), position, 0);
		return nextStarted();
	}

	@Test
	public void positionsPageByPageThenRowOpensDetail() throws Exception {
		home = launch(HomeActivity.class);
		ListView l = list(R.id.pos_list);
		waitFor(l, 10, "加载更多");
		scrollEnd(home, l);
		// Ten rows, then nineteen: the second page added 9, and the footer reports that everything
		// is loaded.
		waitFor(l, 19, "已全部加载");
		l.setSelection(0);
		settle(50);
		Intent in = clickRow(l, 1);
		assertEquals(PostDetailActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("3001", in.getStringExtra("posId"));
		assertEquals("2001", in.getStringExtra("userId"));
	}

	@Test
	public void resumesTabLoadsAndRowOpensResume() throws Exception {
		home = launch(HomeActivity.class);
		waitFor(list(R.id.pos_list), 10, "加载更多");
		home.findViewById(R.id.tab2).performClick();
		ListView l = list(R.id.user_list);
		waitFor(l, 10, "加载更多");
		// The failed attempt must leave the 10 rows in place and show the error footer before the
		// retry adds the last 3.
		scrollEndFailsThenAgain(home, l, () -> rows(l) == 10 && home.getString(R.string.http_exception_error).equals(footer(l)));
		waitFor(l, 13, "已全部加载");
		l.setSelection(0);
		settle(50);
		Intent in = clickRow(l, 1);
		assertEquals(UserDetailActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("1001", in.getStringExtra("userId"));
		assertEquals("林小雨", in.getStringExtra("userName"));
		home.findViewById(R.id.tab1).performClick();
		// Switching back to the first tab must leave the positions list in its paging state.
		assertEquals("加载更多", footer(list(R.id.pos_list)));
	}

	@Test
	public void failedFirstLoadShowsErrorThenPullRefreshLoads() throws Exception {
		server.stop();
		home = launch(HomeActivity.class);
		ListView l = list(R.id.pos_list);
		waitFor(l, 0, home.getString(R.string.http_exception_error));
		// The restarted server may listen on a different port, so the property is set to its url
		// again.
		server = MockServer.start(0);
		System.setProperty("chongqing.server", server.url());
		long t = SystemClock.uptimeMillis();
		// A drag from y=10 to y=400 at the top of the list acts as a pull to refresh.
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
		waitFor(l, 10, "加载更多");
	}

	@Test
	public void failedLoadMoreRetriesTheSamePage() throws Exception {
		home = launch(HomeActivity.class);
		ListView l = list(R.id.pos_list);
		waitFor(l, 10, "加载更多");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		scrollEnd(home, l);
		// Without a network the rows stay at 10 and the footer says so.
		waitFor(l, 10, "网络无连接");
		shadowOf(cm).setActiveNetworkInfo(on);
		server.stop();
		scrollEnd(home, l);
		waitFor(l, 10, home.getString(R.string.http_exception_error));
		server = MockServer.start(0);
		System.setProperty("chongqing.server", server.url());
		scrollEnd(home, l);
		// Ending at 19 rows, the same total as an uninterrupted run, shows the two failed attempts
		// did not move on to a later page.
		waitFor(l, 19, "已全部加载");
	}

	/**
	 * Emptying the server's position store through reflection makes the first load return nothing.
	 */
	@Test
	public void noPositionsShowsEmptyFooter() throws Exception {
		((List<?>) serverField("positions")).clear();
		home = launch(HomeActivity.class);
		waitFor(list(R.id.pos_list), 0, "暂无数据");
	}

	@Test
	public void loginRegisterAndBackTwiceExits() throws Exception {
		home = launch(HomeActivity.class);
		home.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		home.findViewById(R.id.btn_register).performClick();
		assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The same key event is sent twice in a row: the first only shows the exit toast, the
		// second finishes the activity.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", lastToast());
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(back);
		assertTrue(home.isFinishing());
	}
}

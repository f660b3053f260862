/*
 * Tests the recruiter's 我的职位 list. It loads the positions from the server, opens the detail for a
 * row and the form for 发布. On resume it reloads only when WuerbaApplication's update flag is set,
 * then clears the flag. A position saved straight to the server therefore appears only after the
 * flag is raised.
 */
package chongqing.com.cn.company;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;
import chongqing.com.cn.WuerbaApplication;
import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.user.entity.CompanyConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PublishPosActivityTest extends AppTestCase {

	// 7: 我的职位: the recruiter's positions, row → PostEditActivity, 发布 → form, reload after a change
	@Test
	public void listsOpensAndReloadsAfterChange() throws Exception {
		signedIn("2001", "2", "100", "100");
		// The cached list is emptied so the count must come from the server.
		CompanyConfig.getInstance().setPostList(new ArrayList<>());
		// The controller is kept so the test can pause and resume the same instance.
		ActivityController<PublishPosActivity> c = Robolectric.buildActivity(PublishPosActivity.class).setup();
		ListView list = (ListView) c.get().findViewById(R.id.pos_list);
		until(() -> list.getAdapter().getCount() == 3);
		list.performItemClick(null, 0, 0);
		Intent in = nextStarted();
		assertEquals(PostEditActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("3001", in.getStringExtra("posId"));
		c.get().findViewById(R.id.comm_top_bar_right_btn).performClick();
		assertEquals(UpdatePosActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Field names and values alternate, so the loop below pairs f[i] with f[i + 1].
		String[] f = { "userId", "2001", "postName", "测试", "postTypeId", "10101", "postTypeName", "Java工程师", "latestSalary", "5",
				"highestSalary", "8", "workYear", "1", "degreeId", "4", "degreeName", "本科", "cityId", "500100", "cityName",
				"重庆", "postDuty", "测试" };
		List<NameValuePair> p = new ArrayList<>();
		for (int i = 0; i < f.length; i += 2) {
			p.add(new BasicNameValuePair(f[i], f[i + 1]));
		}
		// Saves a fourth position for user 2001 directly on the server, bypassing the form.
		HttpUtil.doPost(server.url() + "/position/savePosition.do", p, app);
		// Resuming without the update flag keeps the old list; after 300 ms it still shows 3.
		c.pause().resume();
		settle(300);
		assertEquals(3, list.getAdapter().getCount());
		WuerbaApplication.getInstance().setUpdatePos(true);
		// With the flag set, resume reloads to 4 positions and clears the flag again.
		c.pause().resume();
		until(() -> list.getAdapter().getCount() == 4);
		assertFalse(WuerbaApplication.getInstance().isUpdatePos());
	}
}

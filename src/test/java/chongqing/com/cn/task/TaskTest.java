/*
 * Runs the app's AsyncTasks directly against the test server. The share tasks act for the user
 * stored in preferences, and their JSON "data" object is checked. UpdatePosDataTask flattens the
 * downloaded category tree into the local database and stores the value it was given under key 25.
 * When the server is down it leaves both the table and key 25 as they were.
 */
package chongqing.com.cn.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.common.db.DatabaseService;
import chongqing.com.cn.user.entity.PostEntity;

public class TaskTest extends AppTestCase {

	/**
	 * Executes the task and blocks on get() for the response string, then returns its "data"
	 * object; a failed task surfaces as an exception from get().
	 */
	private static JSONObject data(AsyncTask<Void, Void, String> t) throws Exception {
		return new JSONObject(t.execute().get()).getJSONObject("data");
	}

	/**
	 * UpdatePosDataTask is not read through get(); the test waits for its status to reach
	 * FINISHED.
	 */
	private static void run(UpdatePosDataTask t) throws Exception {
		t.execute();
		until(() -> t.getStatus() == AsyncTask.Status.FINISHED);
	}

	@Test
	public void sharesAreRecordedForTheStoredUser() throws Exception {
		pref(2, "1001");
		pref(28, "resume");
		// The first call's answer is discarded; the second must report 2, so each call counts one
		// share.
		data(new ShareCountTask(app));
		assertEquals(2, data(new ShareCountTask(app)).getInt("shareCount"));
		int points = data(new SharePosTask(app, "1")).getInt("points");
		// A résumé share right after a position share must yield 5 more points.
		assertEquals(points + 5, data(new ShareResumeTask(app, "1")).getInt("points"));
	}

	@Test
	public void categoryTreeIsFlattenedIntoDatabase() throws Exception {
		DatabaseService db = new DatabaseService(app);
		db.getPosList("");
		run(new UpdatePosDataTask(app, "7"));
		until(() -> "7".equals(pref(25)));
		// The empty parent code returns four rows, the first a grade-0 "技术". Under "1" sit two
		// grade-1 rows and under "101" three grade-2 rows, so iGrade follows the depth in the
		// tree.
		assertEquals(4, db.getPosList("").size());
		PostEntity top = db.getPosList("").get(0);
		assertEquals("1 技术 0", top.getSortId() + " " + top.getSortName() + " " + top.getiGrade());
		List<PostEntity> mid = db.getPosList("1");
		assertEquals(2, mid.size());
		assertEquals("101 后端开发 1", mid.get(0).getSortId() + " " + mid.get(0).getSortName() + " " + mid.get(0).getiGrade());
		List<PostEntity> leaf = db.getPosList("101");
		assertEquals(3, leaf.size());
		assertEquals("10103 C++工程师 2", leaf.get(2).getSortId() + " " + leaf.get(2).getSortName() + " " + leaf.get(2).getiGrade());
	}

	@Test
	public void failedDownloadKeepsVersion() throws Exception {
		pref(25, "6");
		// With the server stopped the download fails: key 25 keeps "6" and no row is written.
		server.stop();
		run(new UpdatePosDataTask(app, "7"));
		assertEquals("6", pref(25));
		assertTrue(new DatabaseService(app).getPosList("").isEmpty());
	}
}

/*
 * Keeps a process-wide list of live activities so they can all be finished at once, and offers a
 * network check. BaseActivity adds each activity in onCreate and removes it in onDestroy.
 */
package chongqing.com.cn;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** 应用的 Activity 栈 */
public class AppManager {
	private static final AppManager instance = new AppManager();
	private final List<Activity> activityStack = new ArrayList<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public void finishAllActivity() {
		// Iterates over a copy so the list can change while activities are finishing without
		// breaking the loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}

	/** 退出应用：关闭所有界面（不调用 System.exit） */
	public void AppExit(Context context) {
		finishAllActivity();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, so this returns false.
		return info != null && info.isConnected();
	}
}

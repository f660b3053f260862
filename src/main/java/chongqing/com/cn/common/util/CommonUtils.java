/*
 * Thin static wrappers that forward the network check to AppManager and work-year naming to
 * BottomView.IdToName.
 */
package chongqing.com.cn.common.util;

import android.content.Context;

import chongqing.com.cn.AppManager;

public class CommonUtils {
	public static boolean isNetWorkConnected(Context context) {
		return AppManager.isNetworkConnected(context);
	}

	/** 工作年限ID转名称 */
	public static String initWorkYearByPos(String id) {
		return BottomView.IdToName(id);
	}
}

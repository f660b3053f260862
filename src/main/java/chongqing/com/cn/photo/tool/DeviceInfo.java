/*
 * Reads the screen width in pixels from the context's display metrics.
 */
package chongqing.com.cn.photo.tool;

import android.content.Context;

public class DeviceInfo {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}

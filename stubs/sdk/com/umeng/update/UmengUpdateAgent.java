// Stand-in for Umeng's UmengUpdateAgent: no update service here, so no update is ever found.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void silentUpdate(Context context) {
	}

	public static void update(Context context) {
	}

	public static void forceUpdate(Context context) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
	}
}

/*
 * Small helpers that encode a bitmap as PNG bytes and set a single compound drawable on one side
 * of a TextView.
 */
package chongqing.com.cn.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

public class Util {
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		// Recycled only after compress has read it, so the bytes are already captured.
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}

	public static void setDrowableLeft(Context context, TextView view, int resId) {
		// Zeros for the other sides clear any drawables already there.
		view.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	public static void setDrowableRight(Context context, TextView view, int resId) {
		view.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
	}
}

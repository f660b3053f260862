/*
 * Shows one of three fixed preview images in a full-screen popup that closes when tapped;
 * construct it with an index, call show, and isShow reports whether it is still up.
 */
package chongqing.com.cn.common.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import chongqing.com.cn.R;

/**
 * 兑换物品的预览大图，点击关闭
 */
public class ImagePopupUtil {
	private static final int[] IMAGES = { R.drawable.exchange_preview_1, R.drawable.exchange_preview_2,
			R.drawable.exchange_preview_3 };
	private Activity activity;
	private PopupWindow popup;

	public ImagePopupUtil(Activity activity, int which) {
		this.activity = activity;
		ImageView image = new ImageView(activity);
		// which must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException here.
		image.setImageResource(IMAGES[which]);
		image.setBackgroundColor(0xAA000000);
		// The true argument makes the popup focusable, so it takes focus while shown.
		popup = new PopupWindow(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
	}

	public boolean isShow() {
		return popup.isShowing();
	}

	public void show() {
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
}

/*
 * Offers a bottom dialog with four share targets and sends the stored title, description, link and
 * image to the chosen one. WeChat friends and moments get a webpage message whose thumbnail is
 * fetched on a background thread. QQ goes through the Tencent SDK, and Sina sends plain text
 * through a system share intent.
 */
package chongqing.com.cn.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import chongqing.com.cn.R;
import chongqing.com.cn.WuerbaApplication;
import chongqing.com.cn.tencent.BaseUIListener;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;

import java.io.InputStream;
import java.net.URL;

/**
 * 分享：微信好友、朋友圈、QQ、新浪微博
 */
public class ShareUtil {
	public static final String QQ_APP_ID = "1104938221";
	private Activity activity;
	private String content, desc, sinaContent, url, imgUrl;

	public ShareUtil(Activity activity, String content, String desc, String sinaContent, String url, String imgUrl) {
		this.activity = activity;
		this.content = content;
		this.desc = desc;
		this.sinaContent = sinaContent;
		this.url = url;
		this.imgUrl = imgUrl;
	}

	public void showChooseDialog() {
		View view = View.inflate(activity, R.layout.util_share_dialog, null);
		final Dialog dialog = BottomView.bottomDialog(activity, view);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before dispatch, and the cancel button matches no branch, so it only
				// closes the dialog.
				dialog.dismiss();
				if (v.getId() == R.id.util_share_wx) {
					shareToWX(SendMessageToWX.Req.WXSceneSession);
				} else if (v.getId() == R.id.util_share_circle) {
					shareToWX(SendMessageToWX.Req.WXSceneTimeline);
				} else if (v.getId() == R.id.util_share_qq) {
					shareToQQ();
				} else if (v.getId() == R.id.util_share_sina) {
					shareToSina();
				}
			}
		};
		for (int id : new int[] { R.id.util_share_wx, R.id.util_share_circle, R.id.util_share_qq,
				R.id.util_share_sina, R.id.util_share_cancel }) {
			view.findViewById(id).setOnClickListener(listener);
		}
		dialog.show();
	}

	private void shareToWX(final int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = content;
		msg.description = desc;
		// 缩略图在后台下载，取不到时不带缩略图
		new Thread() {
			@Override
			public void run() {
				// Any failure while downloading, decoding or scaling is swallowed, and the message
				// is sent without thumbData.
				try (InputStream in = new URL(imgUrl).openStream()) {
					Bitmap bmp = BitmapFactory.decodeStream(in);
					// The original is recycled once scaled, and bmpToByteArray recycles the
					// thumbnail after encoding it as PNG.
					Bitmap thumb = Bitmap.createScaledBitmap(bmp, 120, 120, true);
					bmp.recycle();
					msg.thumbData = Util.bmpToByteArray(thumb, true);
				} catch (Exception e) {
				}
				// sendReq runs on the UI thread after the download attempt, using the API
				// registered in WuerbaApplication.onCreate.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						// The timestamp gives each request a distinct transaction string.
						req.transaction = "webpage" + System.currentTimeMillis();
						req.message = msg;
						req.scene = scene;
						WuerbaApplication.api.sendReq(req);
					}
				});
			}
		}.start();
	}

	private void shareToQQ() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", content);
		params.putString("summary", desc);
		params.putString("targetUrl", url);
		params.putString("imageUrl", imgUrl);
		Tencent.createInstance(QQ_APP_ID, activity).shareToQQ(activity, params, new BaseUIListener(activity));
	}

	private void shareToSina() {
		// Not bound to one app: any app that accepts text/plain can receive it, and a missing
		// handler shows a toast instead.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, sinaContent);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastDialog.showToast(activity, "没有可分享到新浪微博的应用");
		}
	}
}

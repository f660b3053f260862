/*
 * Lets a company user share a posted position to the WeChat timeline as a web-page link. onCreate
 * wires the top-bar back button and the share button, and reads the caller's extras. When share is
 * tapped, onClick picks a thumbnail URL from stored preferences, falling back to a fixed image,
 * and checks that the WeChat package is installed. sendToFriendsCircle then builds the link,
 * downloads the thumbnail on a worker thread, and finishes the message on the UI thread. Back, by
 * button or key, reopens CompanyMainActivity only when the screen was opened with from equal to 1.
 */
package chongqing.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.R;
import chongqing.com.cn.WuerbaApplication;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;
import chongqing.com.cn.common.util.Util;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class PosToShareActivity extends BaseActivity implements View.OnClickListener{
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	private Activity context;
	private LinearLayout share_btn;//微信分享按钮
	/**
	 * Set from the "from" extra; 1 means leaving must also start CompanyMainActivity, and any
	 * other value just closes this screen.
	 */
	private int from = 0;
	private String posId = "";
	private String postName = "";
	/**
	 * Chosen again on each share tap and read later by the download thread.
	 */
	String img_url = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pos_to_share);
		context = this;
		//微信分享按钮 ------------------------start
		share_btn = (LinearLayout)findViewById(R.id.share_btn);
		share_btn.setOnClickListener(this);
		//微信分享按钮------------------------end
		// top 按钮相关
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(this);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText("发布职位");
		// Extras missing from the intent leave from at 0 and the two strings null; the empty catch
		// lets the screen open even if reading fails.
		try {
			from = getIntent().getIntExtra("from", 0);
			posId = getIntent().getStringExtra("posId");
			postName = getIntent().getStringExtra("postName");
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.comm_top_bar_left_btn:
				if(from == 1){
					startActivity(new Intent(context, CompanyMainActivity.class));
					finish();
				}else{
					finish();
				}
				break;
			case R.id.share_btn:
				// An empty stored value under key 13 selects the fixed default image; otherwise
				// the stored URL is used.
				if(SharedPreferencesKeeper.readInfomation(context,
						13).equals("")){
					img_url = "http://img.example/upload/userHead/2015/12/31/shareLogo.png";
				}else{
					img_url = SharedPreferencesKeeper.readInfomation(context,
							13);
				}
				// Stores "position" under key 28 before sending, so any later reader of that key
				// sees that a position was shared.
				SharedPreferencesKeeper.writeInfomation(context, 28, "position");
				if(hasInstallWechat()){
					sendToFriendsCircle();
				}else{
					showToastMsg("请先安装微信");
				}
				break;
		}
	}
	
	//-------------------------------微信分享社交 start------------------------------
		/**
		* 设置分享内容
		*/
		private String setShareContent(){
			StringBuffer sb = new StringBuffer();
			sb.append("【重庆直聘】");
			// The values under keys 30 and 10 are joined with no separator, followed by the post
			// name.
			sb.append(SharedPreferencesKeeper.readInfomation(context, 30))
				.append(SharedPreferencesKeeper.readInfomation(context, 10));
			sb.append("，正在直聘");
			sb.append(postName).append("职位");
			sb.append("，"+"来重庆直聘，我们直接聊");			
			return sb.toString();
		}
		/**
		 * 设置分享简介
		 */
		private String setShareDesc(){
			StringBuffer sb = new StringBuffer();
			sb.append("如果一份简历写不尽你的才华，来重庆直聘，我们直接聊！");
			return sb.toString();
		}
		/**
		 * 设置分享链接
		 */
		private String getShareUrl(){
			StringBuffer sb = new StringBuffer();
			sb.append("http://share.example/position/getPositionInfoDetail.do?userId=");
			// The value under key 2 fills both userId and shareId, so the link carries the same
			// value twice.
			sb.append(SharedPreferencesKeeper.readInfomation(context, 2));
			sb.append("&posId=").append(posId);
			sb.append("&shareId=").append(SharedPreferencesKeeper.readInfomation(context, 2));
			sb.append("&appType=CQ");
			return sb.toString();
		}
		/**
		 * 判断手机是否安装微信应用
		 */
		private boolean hasInstallWechat(){
			List<PackageInfo> pkgList = getPackageManager().getInstalledPackages(0);
			for (int i = 0; i < pkgList .size(); i++) {
				PackageInfo pI = pkgList .get(i);
				// Only packages without the system flag are checked, so a WeChat package installed
				// as a system app is not found and the method returns false.
				if ((pI.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0){
					if(pI.applicationInfo.packageName.equals("com.tencent.mm"))
						return true;
				}
			}
			return false;
		}
		/**
		 * 分享到朋友圈
		 */
		private void sendToFriendsCircle(){
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = getShareUrl();
			final WXMediaMessage msg = new WXMediaMessage(webpage);
			// The thumbnail is downloaded on a worker thread, as the network may not be used on
			// the main thread; the message is then sent back on the main thread.
			new Thread() {
				@Override
				public void run() {
					// Any failure here is swallowed and leaves thumbData unset, whether from the
					// network, from decoding (a null bitmap makes the scaling throw) or from
					// conversion. The message is still sent, just without a thumbnail.
					try (InputStream in = new URL(img_url).openStream()) {
						Bitmap bmp = BitmapFactory.decodeStream(in);
						// Scales to 120 by 120 pixels whatever the aspect ratio, then frees the
						// full-size bitmap.
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
						bmp.recycle();
						msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
					} catch (Exception e) {
					}
					// Title, description and sending happen on the UI thread once the download
					// attempt ends, whether it succeeded or failed.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							msg.title = setShareContent();
							msg.description = setShareDesc();
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("webpage");
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
							WuerbaApplication.api.sendReq(req);
						}
					});
				}
			}.start();
		}
		/**
		 * Appends the current time in milliseconds to the type, e.g. "webpage" followed by the
		 * millisecond digits; a null type gives the digits alone.
		 */
		private String buildTransaction(final String type) {
			return (type == null) ? String.valueOf(System.currentTimeMillis())
					: type + System.currentTimeMillis();
		}
	//-------------------------------微信分享社交 end------------------------------
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(from == 1){
				startActivity(new Intent(context, CompanyMainActivity.class));
				finish();
			}else{
				finish();
			}
			// Returning true consumes the back key, so the default handling does not also run
			// after finish().
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}	
}

/*
 * Hosts one WebView whose title, URL and top-bar buttons depend on the int extra "flag". Links
 * inside the page load in the same WebView, a progress dialog covers each page load, and the back
 * key walks web history before closing. For flag 4 the top-bar back button instead routes to a
 * guide or home screen based on stored preferences, readying the chat session first when needed.
 * Flag 5 also shows a share button that offers the tutorials link.
 */
package chongqing.com.cn.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.GuideActivity;
import chongqing.com.cn.HomeActivity;
import chongqing.com.cn.R;
import chongqing.com.cn.TwoChoiceActivity;
import chongqing.com.cn.common.chat.ChatHXSDKHelper;
import chongqing.com.cn.common.util.LoginUtil;
import chongqing.com.cn.common.util.ShareUtil;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;
import chongqing.com.cn.company.CompanyMainActivity;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

/**
 * 普通web
 * 通用H5页面，根据flag显示相应的标题和链接
 */
@SuppressLint("SetJavaScriptEnabled")
public class CommonWebActivity extends BaseActivity {

	private Activity context;
	private Button comm_top_bar_left_btn;// 左边返回按钮
	private Button comm_top_bar_right_btn;// 右边分享按钮
	private TextView comm_top_bar_mid_text;// 标题
	private WebView webView;
	/**
	 * 1：积分说明
	 * 2、3：参展公司
	 * 4：标题和链接由intent传入，返回时进入引导页或首页
	 * 5：使用教程页面
	 */
	private int flag = 0;
	/**
	 * Shows msg.obj as a toast, so a sender must set obj to a non-null value.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showToastMsg(msg.obj.toString());
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		context = this;
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guide opens when the value stored under key 4 equals "true", and goHome runs
				// for anything else. Flags other than 4 just close this screen.
				if (flag == 4) {
					String bootPage = SharedPreferencesKeeper.readInfomation(context, 4);
					if (bootPage.equals("true")) {
						goGuide();
					}else{
						goHome();
					}
				}else{
					CommonWebActivity.this.finish();
				}
				
			}
		});
		comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share dialog gets fixed texts, the tutorials link and this image URL.
				String img_url = "http://boss.jobsite.example";
				ShareUtil shareUtil = new ShareUtil(context, setShareContent(), setShareDesc(), setSinaContent(), getShareUrl(), img_url);
				shareUtil.showChooseDialog();
			}
		});
		// A missing extra gives 0, which matches no branch below, so the empty url is loaded.
		flag = getIntent().getIntExtra("flag", 0);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		webView = (WebView) findViewById(R.id.mainWebView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The custom client keeps links in this WebView and drives the progress dialog.
		webView.setWebViewClient(new MyCustomWebViewClient());
		// 相应的标题以及跳转的链接
		String url = "";
		if (flag == 1) {
			comm_top_bar_mid_text.setText("积分说明");
			url = "http://www.portal.example/mobile/aboutus.html";
		} else if (flag == 2) {
			comm_top_bar_mid_text.setText("参展公司");
			url = getIntent().getStringExtra("url");
		} else if (flag == 3) {
			comm_top_bar_mid_text.setText("参展公司");
			url = getIntent().getStringExtra("url");
		} else if (flag == 4) {
			comm_top_bar_mid_text.setText(getIntent().getStringExtra("title"));
			url = getIntent().getStringExtra("url");
		} else if (flag == 5) {
			comm_top_bar_mid_text.setText(getString(R.string.tutorials_guides));
			// Only this branch shows and styles the share button, and its page is the same link
			// that gets shared.
			comm_top_bar_right_btn.setVisibility(View.VISIBLE);
			comm_top_bar_right_btn.setBackgroundResource(R.drawable.img_share_app);
			url = getShareUrl();
		}
		webView.loadUrl(url);
	}

	/**
	 * 引导页
	 */
	private void goGuide() {
		Intent intent = new Intent(context, GuideActivity.class);
		intent.putExtra("type", 0);
		startActivity(intent);
		CommonWebActivity.this.finish();
	}
	/**
	 * 进入首页 1:员工 2:雇主
	 */
	private void goHome() {
		LoginUtil loginUtil = new LoginUtil(this);
		String roleId = SharedPreferencesKeeper.readInfomation(context, 3);
		// When key 3 holds "0" the chat session is readied. A logged-in chat client reloads local
		// groups and conversations; otherwise login starts with the id under key 15 or 16, chosen
		// by key 5 being "1" or "2".
		if (roleId.equals("0")) {
			if (ChatHXSDKHelper.getInstance().isLogined()) {
				// 免登陆情况 加载所有本地群和会话
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();

			} else {
				String lastLoginUserID;
				if (SharedPreferencesKeeper.readInfomation(context, 5).equals("1")){
					lastLoginUserID =  SharedPreferencesKeeper.readInfomation(context, 15);
					loginUtil.login(lastLoginUserID);
				}else if (SharedPreferencesKeeper.readInfomation(context, 5).equals("2")){
					lastLoginUserID =  SharedPreferencesKeeper.readInfomation(context, 16);
					loginUtil.login(lastLoginUserID);
				}
			}
		}
		// With key 3 "0": key 5 "1" plus key 22 "100" opens MainActivity, and key 5 "2" plus key
		// 23 "100" opens CompanyMainActivity. Any other combination opens TwoChoiceActivity, and
		// any other key 3 value opens HomeActivity.
		if (SharedPreferencesKeeper.readInfomation(this, 3).equals("0")) {
			if (SharedPreferencesKeeper.readInfomation(this, 5).equals("1")){
			    if ("100".equals(SharedPreferencesKeeper.readInfomation(context, 22))) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(this, TwoChoiceActivity.class));
                }
			}else if (SharedPreferencesKeeper.readInfomation(this, 5).equals("2")){
                if ("100".equals(SharedPreferencesKeeper.readInfomation(context, 23))) {
                    Intent intent = new Intent(this, CompanyMainActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(this, TwoChoiceActivity.class));
                }
			}else{
                startActivity(new Intent(this, TwoChoiceActivity.class));
			}
		} else {
			startActivity(new Intent(this, HomeActivity.class));
		}
		// Finished after any destination so back does not return here.
		CommonWebActivity.this.finish();
	}
	/**
	 * 分享内容
	 */
	private String setShareContent() {
		return "重庆直聘教程";
	}
	/**
	 * 新浪微博分享
	 */
	private String setSinaContent() {
		return "重庆直聘教程，更多详情点击：" + getShareUrl();
	}
	/**
	 * 设置分享描述
	 * @return setShareDesc
	 */
	private String setShareDesc() {
		return "这里有重庆直聘所有教程，还在等什么呢？";
	}
	/**
	 * 分享的链接
	 */
	private String getShareUrl() {
		return "http://boss.jobsite.example/help/getBossHelpList.do?appType=CQ";
	}
	
	/**
	 * 当后退键按下时，若webview有上一个url，则跳回上一个url页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the top-bar button, the back key ignores flag 4 routing and simply finishes once
		// web history is empty.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	private class MyCustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 当goback()或goForward()后如果不想页面刷新，则使用loadUrl方法
			view.loadUrl(url);
			// Returning true after loading the URL itself keeps every link in this WebView instead
			// of handing it to another app.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Shown on each page start, redirects included, and hidden in onPageFinished.
			showProgressDialog(CommonWebActivity.this, "页面载入中...");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hideProgressDialog();
			webView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Only a toast is shown here, and hiding the progress dialog is left to
			// onPageFinished.
			Toast.makeText(CommonWebActivity.this, "抱歉, 加载失败" + description, Toast.LENGTH_SHORT).show();
		}
	}

}

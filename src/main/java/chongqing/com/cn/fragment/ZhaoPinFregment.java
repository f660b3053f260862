/*
 * Shows the job-fair web page in an embedded WebView with JavaScript enabled, under a top bar with
 * no left button. initView shows BaseFragment's progress dialog before loading the fixed page, and
 * MyCustomWebViewClient hides it and reveals the WebView once the page finishes. Each link the
 * page tries to follow is handed to CommonWebActivity instead of being loaded in this WebView, and
 * load errors are reported by a toast.
 */
package chongqing.com.cn.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import chongqing.com.cn.BaseFragment;
import chongqing.com.cn.R;
import chongqing.com.cn.user.activity.CommonWebActivity;

/**
 * 招聘会页面
 */
public class ZhaoPinFregment extends BaseFragment {
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	public WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zhaopin_fragment, null);
		initView(view);
		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView(View view) {
		comm_top_bar_left_btn = (Button) view.findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setVisibility(View.GONE);
		comm_top_bar_mid_text = (TextView) view.findViewById(R.id.comm_top_bar_mid_text);
		webView = (WebView) view.findViewById(R.id.mainWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new MyCustomWebViewClient());
		comm_top_bar_mid_text.setText("招聘会");
		String url = "http://www.jobsite.example/jobFair/getJobFairByAppType.do?appType=CQ";
		// The dialog stays up until onPageFinished calls hideProgressDialog.
		showProgressDialog(getActivity(), "页面载入中...");
		webView.loadUrl(url);
	}

	private class MyCustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true cancels the navigation here; the URL goes to CommonWebActivity as the
			// "url" extra, with "flag" set to 3.
			Intent intent = new Intent(getActivity(), CommonWebActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("flag", 3);
			startActivity(intent);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hideProgressDialog();
			// The WebView is made visible only after the first page has finished loading.
			webView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// The WebView's error description is added to the toast text.
			Toast.makeText(getActivity(), "抱歉, 加载失败" + description, Toast.LENGTH_SHORT).show();
		}
	}
}

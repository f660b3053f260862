/*
 * Shows a notice: the "title" extra becomes the top-bar text and the "link_url" extra loads in a
 * WebView.
 */
package chongqing.com.cn.user.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.R;

/**
 * 通知详情 extras: link_url, title, content
 */
public class SystemMsgDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_msg_detail_activity);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.msg_web);
		// With a WebViewClient set, pages reached through links load inside this WebView instead
		// of being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("link_url"));
	}
}

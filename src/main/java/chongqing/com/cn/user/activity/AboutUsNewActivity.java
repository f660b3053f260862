/*
 * Shows the static about-us page, with a back button that closes it and a text button that opens
 * the phone dialer. The dialer is prefilled with whatever number that button displays.
 */
package chongqing.com.cn.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.R;

/**
 * 关于我们
 */
public class AboutUsNewActivity extends BaseActivity {
	private TextView comm_top_bar_mid_text;// 中间文字
	private Button comm_top_bar_left_btn;// 回退按钮
	private TextView btn_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_ui);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(R.string.about_us);
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_txt = (TextView) findViewById(R.id.btn_txt);
		btn_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dial target is built from the button's displayed text, so changing that text
				// in the layout changes the number dialed. ACTION_DIAL only opens the dialer
				// prefilled and does not place the call.
				Uri uri = Uri.parse("tel:" + btn_txt.getText().toString());
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);

			}
		});
	}
}

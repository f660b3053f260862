/*
 * Shows a static screen titled "活跃度". Its only behaviour is the top-bar back button, which
 * finishes the activity.
 */
package chongqing.com.cn.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.R;

/**
 * 活跃度
 */
public class LivenessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveness_activity);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("活跃度");
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

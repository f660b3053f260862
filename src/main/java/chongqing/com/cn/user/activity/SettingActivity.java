/*
 * Settings screen with a back button, an about page and logout. Logout ends the session through
 * the application object, writes "-1" to the slot LoginActivity sets to "0" and clears
 * CompanyConfig and UserConfig. It then finishes every activity AppManager tracks and opens
 * HomeActivity.
 */
package chongqing.com.cn.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import chongqing.com.cn.AppManager;
import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.HomeActivity;
import chongqing.com.cn.R;
import chongqing.com.cn.WuerbaApplication;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;
import chongqing.com.cn.user.entity.CompanyConfig;
import chongqing.com.cn.user.entity.UserConfig;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("设置");
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.about_us_lay).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.about_us_lay:// 关于我们
			startActivity(new Intent(this, AboutUsNewActivity.class));
			break;
		case R.id.btn_logout:// 退出登录
			// State is cleared before the activities are finished and HomeActivity starts, so the
			// new screen sees the logged-out values.
			WuerbaApplication.getInstance().logout(null);
			SharedPreferencesKeeper.writeInfomation(this, 3, "-1");
			CompanyConfig.clear();
			UserConfig.clear();
			AppManager.getAppManager().finishAllActivity();
			startActivity(new Intent(this, HomeActivity.class));
			break;
		}
	}
}

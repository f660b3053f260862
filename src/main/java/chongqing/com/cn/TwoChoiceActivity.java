package chongqing.com.cn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import chongqing.com.cn.common.util.SharedPreferencesKeeper;
import chongqing.com.cn.company.CompanyMainActivity;
import chongqing.com.cn.user.activity.BasicDataNextActivity;

/**
 * 选择身份：找工作 / 招人
 */
public class TwoChoiceActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_choice_activity);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("选择身份");
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.btn_find_job).setOnClickListener(this);
		findViewById(R.id.btn_find_people).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_find_job:// 我要找工作
			SharedPreferencesKeeper.writeInfomation(this, 5, "1");
			startActivity(new Intent(this, BasicDataNextActivity.class));
			break;
		case R.id.btn_find_people:// 我要招人
			SharedPreferencesKeeper.writeInfomation(this, 5, "2");
			startActivity(new Intent(this, CompanyMainActivity.class));
			break;
		}
		finish();
	}
}

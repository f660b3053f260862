/*
 * Reuses the job-seeker main screen for recruiters: it relabels the third tab, hides the fourth,
 * and supplies its own fragments through the tabFragment hook.
 */
package chongqing.com.cn.company;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import chongqing.com.cn.R;
import chongqing.com.cn.company.fragment.CompanyTabThreeFragment;
import chongqing.com.cn.fragment.ZhaoPinFregment;
import chongqing.com.cn.user.activity.MainActivity;
import chongqing.com.cn.user.fragment.SystemMsgFragment;

/**
 * 招聘者主页：求职者主页标签栏的前三个，第三个标签是“我”
 */
public class CompanyMainActivity extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tab_three)).setText("我");
		findViewById(R.id.tab_four).setVisibility(View.GONE);
	}

	@Override
	protected Fragment tabFragment(int index) {
		if (index == 0) {
			return new ZhaoPinFregment();// 招聘会
		} else if (index == 1) {
			return new SystemMsgFragment();// 通知
		}
		// Every index other than 0 or 1, including 2, gets the recruiter's own profile fragment.
		return new CompanyTabThreeFragment();// 我
	}
}

/*
 * Hosts four bottom tabs for the job seeker. Each click recolors the tabs to mark the clicked one
 * and replaces the main_content area with a new fragment from tabFragment for that tab's index.
 * onCreate selects the first tab by calling onClick directly.
 */
package chongqing.com.cn.user.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.R;
import chongqing.com.cn.fragment.NewZhaoPinFregment;
import chongqing.com.cn.user.fragment.AdviceFragment;
import chongqing.com.cn.user.fragment.SystemMsgFragment;
import chongqing.com.cn.user.fragment.UserTabFourFragment;

/**
 * 求职者主页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private TextView[] tabs = new TextView[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		tabs[0] = (TextView) findViewById(R.id.tab_one);
		tabs[1] = (TextView) findViewById(R.id.tab_two);
		tabs[2] = (TextView) findViewById(R.id.tab_three);
		tabs[3] = (TextView) findViewById(R.id.tab_four);
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		onClick(tabs[0]);
	}

	@Override
	public void onClick(View v) {
		for (TextView tab : tabs) {
			// Every tab is recolored on each click, so the previous selection is reset.
			tab.setTextColor(getResources().getColor(tab == v ? R.color.top_bg : R.color.new_text_gray));
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_content, tabFragment(Arrays.asList(tabs).indexOf(v))).commit();
	}

	/** 第 index 个标签的页面（招聘者主页换成自己的） */
	protected Fragment tabFragment(int index) {
		if (index == 0) {
			return new NewZhaoPinFregment();// 招聘会
		} else if (index == 1) {
			return new SystemMsgFragment();// 通知
		} else if (index == 2) {
			return new AdviceFragment();// 反馈
		}
		// Index 3, and any index not matched above, gets this fragment.
		return new UserTabFourFragment();// 我
	}
}

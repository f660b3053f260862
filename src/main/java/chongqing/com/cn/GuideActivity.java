/*
 * Shows a two-page guide in a ViewPager and keeps the launch type from the intent, exposing it
 * through getType.
 */
package chongqing.com.cn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import chongqing.com.cn.fragment.PageFourFragment;
import chongqing.com.cn.fragment.PageThreeFragment;

/**
 * 引导页 type 0:首次进入 其他:只关闭
 */
public class GuideActivity extends BaseActivity {
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);
		// A missing extra gives 0, the first-entry mode.
		type = getIntent().getIntExtra("type", 0);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Position 0 shows PageThreeFragment and position 1 PageFourFragment; getCount
				// fixes the pager at these two.
				return position == 0 ? new PageThreeFragment() : new PageFourFragment();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
	}

	public int getType() {
		return type;
	}
}

/*
 * Pages through the images listed in the "pathList" extra, starting at the "pos" extra, with a
 * "current/total" title. Each page is an ImageView created on demand. Paths starting with "http"
 * load as URLs and all others as local files, with the default user image shown on error.
 */
package chongqing.com.cn.user.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.R;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片预览 extras: pathList, pos, type
 */
public class PhotoPreview extends BaseActivity {
	private ArrayList<String> pathList;
	private TextView comm_top_bar_mid_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_preview);
		pathList = getIntent().getStringArrayListExtra("pathList");
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.photo_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pathList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so an identity
				// check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView img = new ImageView(PhotoPreview.this);
				String path = pathList.get(position);
				// Any path not starting with "http", which also matches "https", is treated as a
				// local file path.
				if (path.startsWith("http")) {
					Picasso.with(mBaseContext).load(path).error(R.drawable.user_default).into(img);
				} else {
					Picasso.with(mBaseContext).load(new File(path)).error(R.drawable.user_default).into(img);
				}
				container.addView(img);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes a page's view when the pager drops it, so only pages near the current
				// one stay attached.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		// The start defaults to the first page, and the title is set here directly for that
		// starting page.
		int pos = getIntent().getIntExtra("pos", 0);
		pager.setCurrentItem(pos);
		showTitle(pos);
	}

	private void showTitle(int position) {
		// Positions are zero-based, so index 2 of 5 shows "3/5".
		comm_top_bar_mid_text.setText((position + 1) + "/" + pathList.size());
	}
}

/*
 * Inflates the shared pull-to-refresh header layout and turns a refresh state plus a pull distance
 * into its arrow, spinner, tip text and top padding. PullDownScrollView places the view and calls
 * setState as the gesture changes.
 */
package chongqing.com.cn.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import chongqing.com.cn.R;

/**
 * PullDownScrollView的下拉头部（与列表同一个头部布局）
 */
public class PullDownElasticImpl {
	static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	private View view;
	private TextView arrow, tips;
	private ProgressBar progress;
	private int height;

	public PullDownElasticImpl(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.view_pull_header, null);
		arrow = (TextView) view.findViewById(R.id.view_pull_arrow);
		tips = (TextView) view.findViewById(R.id.view_pull_tips);
		progress = (ProgressBar) view.findViewById(R.id.view_pull_progress);
		view.findViewById(R.id.view_pull_time).setVisibility(View.GONE);
		// Measuring with unspecified specs (0) gives the natural height, which is later used as
		// the offset that hides the header completely.
		view.measure(0, 0);
		height = view.getMeasuredHeight();
	}

	View getView() {
		return view;
	}

	int getHeight() {
		return height;
	}

	// pull: 头部露出的高度
	void setState(int s, int pull) {
		arrow.setVisibility(s == PULL || s == RELEASE ? View.VISIBLE : View.GONE);
		arrow.setRotation(s == RELEASE ? 180 : 0);
		progress.setVisibility(s == REFRESHING ? View.VISIBLE : View.GONE);
		tips.setText(s == RELEASE ? "松开刷新" : s == REFRESHING ? "正在刷新..." : "下拉刷新");
		// Top padding is the visible part minus the height: DONE gives -height (hidden) and
		// REFRESHING gives 0 (fully shown). PULL and RELEASE use the pull value, e.g. pull 30 with
		// height 80 gives -50.
		view.setPadding(0, (s == DONE ? 0 : s == REFRESHING ? height : pull) - height, 0, 0);
	}
}

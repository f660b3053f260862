/*
 * A ListView whose header row is a pull-down refresh header, hidden with negative top padding.
 * onScroll records the first visible position, so a pull only starts while row 0 (the header) is
 * visible. onTouchEvent turns the drag into PULL, RELEASE or REFRESHING, and releasing past the
 * header height calls the listener. onRefreshComplete sets the time text and hides the header
 * again. Unlike PullDownScrollView, every event still goes on to ListView's own handling.
 */
package chongqing.com.cn.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import chongqing.com.cn.R;

/**
 * 下拉刷新列表：第0行是下拉头部，下拉超过头部高度后松开即刷新
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	private View header;
	private TextView arrow, tips, time;
	private ProgressBar progress;
	/**
	 * firstItem is the first visible position reported by onScroll; 0 means the header row is on
	 * screen.
	 */
	private int headerHeight, state = DONE, firstItem;
	private float startY = -1;
	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(R.layout.view_pull_header, this, false);
		arrow = (TextView) header.findViewById(R.id.view_pull_arrow);
		tips = (TextView) header.findViewById(R.id.view_pull_tips);
		time = (TextView) header.findViewById(R.id.view_pull_time);
		progress = (ProgressBar) header.findViewById(R.id.view_pull_progress);
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		// 头部不可点击，点击事件里的position仍从1开始对应数据
		addHeaderView(header, null, false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		setState(DONE);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete(String lastUpdated) {
		time.setText(lastUpdated);
		setState(DONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// -1 marks a gesture that started away from the top of the list.
			startY = firstItem == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING) {
				break;
			}
			// Tracking starts mid-gesture once the header row becomes visible, so a drag that
			// began lower in the list can still turn into a pull.
			if (startY < 0 && firstItem == 0) {
				startY = ev.getY();
			}
			int pull = startY < 0 ? 0 : (int) ((ev.getY() - startY) / 2);
			if (pull > 0) {
				setState(pull > headerHeight ? RELEASE : PULL);
				// The padding follows half the drag, e.g. pull 40 with header height 100 gives
				// padding -60, so 40px of the header shows.
				header.setPadding(0, pull - headerHeight, 0, 0);
			} else if (state != DONE) {
				setState(DONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (state == RELEASE) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL) {
				setState(DONE);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int s) {
		state = s;
		arrow.setVisibility(s == PULL || s == RELEASE ? View.VISIBLE : View.GONE);
		arrow.setRotation(s == RELEASE ? 180 : 0);
		progress.setVisibility(s == REFRESHING ? View.VISIBLE : View.GONE);
		tips.setText(s == RELEASE ? "松开刷新" : s == REFRESHING ? "正在刷新..." : "下拉刷新");
		// PULL and RELEASE leave the padding alone, because onTouchEvent sets it from the live
		// pull.
		if (s == DONE) {
			header.setPadding(0, -headerHeight, 0, 0);
		} else if (s == REFRESHING) {
			header.setPadding(0, 0, 0, 0);
		}
	}
}

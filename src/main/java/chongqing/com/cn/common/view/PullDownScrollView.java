/*
 * A ScrollView that turns a downward drag at the top into a refresh gesture. setPullDownElastic
 * wraps the header and the existing single child in a vertical LinearLayout, which becomes the
 * ScrollView's only child. Touch handling moves the state through DONE, PULL, RELEASE and
 * REFRESHING, and setState passes each change to the header. Releasing in RELEASE calls the
 * listener, and finishRefresh returns the view to DONE.
 */
package chongqing.com.cn.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 可下拉刷新的ScrollView：setPullDownElastic把头部放到唯一子视图的上方
 */
public class PullDownScrollView extends ScrollView {

	public interface RefreshListener {
		void onRefresh(PullDownScrollView view);
	}

	private PullDownElasticImpl elastic;
	private RefreshListener refreshListener;
	private int state = PullDownElasticImpl.DONE;
	/**
	 * A value of -1 means no start point is recorded, and onTouchEvent then treats the pull as 0.
	 */
	private float startY = -1;
	private int touchSlop;

	public PullDownScrollView(Context context) {
		this(context, null);
	}

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	public void setPullDownElastic(PullDownElasticImpl elastic) {
		this.elastic = elastic;
		LinearLayout box = new LinearLayout(getContext());
		box.setOrientation(LinearLayout.VERTICAL);
		box.addView(elastic.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A ScrollView may hold only one child, so the existing content is moved into the box
		// before the box is added.
		if (getChildCount() > 0) {
			View content = getChildAt(0);
			removeViewAt(0);
			box.addView(content);
		}
		addView(box, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		elastic.setState(state, 0);
	}

	public void finishRefresh() {
		setState(PullDownElasticImpl.DONE, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && elastic != null && getScrollY() == 0
				&& state != PullDownElasticImpl.REFRESHING && ev.getY() - startY > touchSlop) {
			// A downward drag past the touch slop while at the top is taken from the children, so
			// the moves reach onTouchEvent instead of a child view.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, touches skip the pull logic until finishRefresh sets the state back to
		// DONE.
		if (elastic == null || state == PullDownElasticImpl.REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The pull is half the finger travel, which gives resistance. E.g. 300px down gives
			// pull 150, which means RELEASE if the header is shorter than 150.
			int pull = startY < 0 ? 0 : (int) ((ev.getY() - startY) / 2);
			if (getScrollY() == 0 && pull > 0) {
				setState(pull > elastic.getHeight() ? PullDownElasticImpl.RELEASE : PullDownElasticImpl.PULL, pull);
				return true;
			} else if (state != PullDownElasticImpl.DONE) {
				// Moving back up, or scrolling away from the top, cancels the pull and hides the
				// header.
				setState(PullDownElasticImpl.DONE, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (state == PullDownElasticImpl.RELEASE) {
				setState(PullDownElasticImpl.REFRESHING, 0);
				if (refreshListener != null) {
					refreshListener.onRefresh(this);
				}
				return true;
			} else if (state == PullDownElasticImpl.PULL) {
				setState(PullDownElasticImpl.DONE, 0);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int s, int pull) {
		state = s;
		if (elastic != null) {
			elastic.setState(s, pull);
		}
	}
}

/*
 * Flow layout with an 8 dp gap between items and between rows. onMeasure and onLayout share place,
 * which only computes the height during measure and positions children during layout.
 */
package chongqing.com.cn.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 子视图从左到右排列，一行放不下时换行
 */
public class AutomaticWrapLayout extends ViewGroup {
	private int space;

	public AutomaticWrapLayout(Context context) {
		this(context, null);
	}

	public AutomaticWrapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		space = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Children may be at most as wide as the layout but any height, so each row's height comes
		// from its tallest child.
		measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = place(width, false);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place(r - l, true);
	}

	// 逐行排列子视图，返回总高度
	private int place(int width, boolean layout) {
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		int right = width - getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// A child wraps only if it is not first in its row, so a child wider than the row sits
			// alone. With width 300, no padding and gap 8, widths 100, 100, 100 land at x 0 and
			// 108, then the third wraps since 216 + 100 > 300.
			if (x > getPaddingLeft() && x + w > right) {
				x = getPaddingLeft();
				y += rowHeight + space;
				rowHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + w, y + h);
			}
			x += w + space;
			rowHeight = Math.max(rowHeight, h);
		}
		// With no visible children this is just the vertical padding.
		return y + rowHeight + getPaddingBottom();
	}
}

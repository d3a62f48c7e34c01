/*
 * List view that is its own scroll listener and calls the bottom listener once for each arrival at
 * the end of the list, not on every scroll event while it stays there.
 */
package com.mobvista.msdk.appwall;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.mobvista.msdk.appwall.view.WallListView;

/**
 * A list that shows the bottom view as its footer and tells its listener once each time the list
 * reaches its end.
 */
public class LoadMoreListView extends WallListView implements AbsListView.OnScrollListener {
	public interface OnScrollBottomListener {
		void onScrollBottom();
	}

	private OnScrollBottomListener scrollBottomListener;
	/**
	 * True when the last onScroll saw the end; a call fires only on a change from false to true.
	 */
	private boolean atBottom;

	public LoadMoreListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public void setBottomView(View bottomView) {
		// Added as a non-selectable footer, so it counts in totalItemCount below.
		addFooterView(bottomView, null, false);
	}

	public void setOnScrollBottomListener(OnScrollBottomListener listener) {
		scrollBottomListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// E.g. first 7, 4 visible, 11 total gives 11 >= 11, the end; with 0 items nothing counts.
		boolean bottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		if (bottom && !atBottom && scrollBottomListener != null) {
			scrollBottomListener.onScrollBottom();
		}
		atBottom = bottom;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}

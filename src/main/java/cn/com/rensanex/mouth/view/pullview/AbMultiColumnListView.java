/*
 * Detects pull and end-of-list gestures without any header or footer. dispatchTouchEvent compares
 * the release point with the down point, onScroll watches for the last cell, and both call the
 * listener. The refreshing and loading flags block repeat calls until stopRefresh or stopLoadMore
 * runs.
 */
package cn.com.rensanex.mouth.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * A two-column grid that refreshes when pulled down at its top and loads more when its last cell
 * is scrolled into view (once per new number of cells).
 */
public class AbMultiColumnListView extends AbMultiColumnAdapterView<ListAdapter>
		implements AbsListView.OnScrollListener {
	/**
	 * Pixels, not scaled by density.
	 */
	private static final int PULL_DISTANCE = 60;
	private AbOnListViewListener listener;
	private boolean refreshEnable = true, loadEnable = true, refreshing, loading;
	private float downY;
	private int scrollState = SCROLL_STATE_IDLE;
	private int loadedCount = -1;

	public AbMultiColumnListView(Context context) {
		this(context, null);
	}

	public AbMultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(2);
		setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
	}

	public void setAbOnListViewListener(AbOnListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		refreshing = false;
		// Lets a refreshed grid with the same cell count load more again.
		loadedCount = -1;
	}

	public void stopLoadMore() {
		loading = false;
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && refreshEnable && !refreshing
				&& listener != null && atTop() && ev.getY() - downY > PULL_DISTANCE) {
			refreshing = true;
			listener.onRefresh();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires only during a user scroll or fling, so layout passes alone never start a load;
		// e.g. once a load has run at 20 cells, no further load runs until the count changes or
		// stopRefresh resets loadedCount.
		if (scrollState != SCROLL_STATE_IDLE && loadEnable && !loading && listener != null
				&& totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount != loadedCount) {
			loadedCount = totalItemCount;
			loading = true;
			listener.onLoadMore();
		}
	}
}

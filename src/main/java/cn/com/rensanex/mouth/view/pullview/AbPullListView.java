/*
 * Drives a text header and footer from touch and scroll events. While pulling, the header moves
 * from its idle text to a release prompt, and to a busy text when refreshing. The footer shows a
 * busy text while loading. The refreshing and loading flags hold until stopRefresh or
 * stopLoadMore, which also restore the idle texts.
 */
package cn.com.rensanex.mouth.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header row and a "load more" footer row. Pulling down by
 * more than PULL_DISTANCE px at the top refreshes; tapping the footer, or scrolling it into view
 * while the list holds a new number of rows, loads more. The header shifts positions by one, so
 * callers look rows up by id.
 */
public class AbPullListView extends ListView implements AbsListView.OnScrollListener {
	private static final int PULL_DISTANCE = 60;
	private TextView headerText, footerText;
	private AbOnListViewListener listener;
	private boolean refreshEnable = true, loadEnable = true, refreshing, loading;
	private float downY;
	private int scrollState = SCROLL_STATE_IDLE;
	/** Row count when the last scroll-triggered load ran: no second load until it changes. */
	private int loadedCount = -1;

	public AbPullListView(Context context) {
		this(context, null);
	}

	public AbPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both rows are added in the constructor, before any adapter can be set.
		headerText = addRow(context, "下拉刷新", true);
		footerText = addRow(context, "加载更多", false);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		setOnScrollListener(this);
	}

	private TextView addRow(Context context, String text, boolean header) {
		// The text sits in a wrapper so that hiding it leaves a row of no height.
		LinearLayout row = new LinearLayout(context);
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 24, 0, 24);
		row.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		if (header) {
			// The false flag makes the rows unselectable, so they fire no item clicks; the footer
			// text takes taps through its own listener.
			addHeaderView(row, null, false);
		} else {
			addFooterView(row, null, false);
		}
		return tv;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		// Hiding the text leaves an empty row of no height, and the flag stops refreshes.
		headerText.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footerText.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setAbOnListViewListener(AbOnListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		refreshing = false;
		loadedCount = -1;
		headerText.setText("下拉刷新");
	}

	public void stopLoadMore() {
		loading = false;
		footerText.setText("加载更多");
	}

	private void loadMore() {
		// Shared by the footer tap and the scroll trigger; the tap skips the loadedCount check.
		if (loadEnable && !loading && listener != null) {
			loading = true;
			footerText.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	private boolean pulled(MotionEvent ev) {
		// Position 0 is the header row, so a pull counts only while the header is at least partly
		// visible.
		return refreshEnable && !refreshing && getFirstVisiblePosition() == 0
				&& ev.getY() - downY > PULL_DISTANCE;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (pulled(ev)) {
				// Once the drag is past the distance, the prompt stays until the finger lifts,
				// even if it moves back.
				headerText.setText("松开刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pulled(ev) && listener != null) {
				refreshing = true;
				headerText.setText("正在刷新...");
				listener.onRefresh();
			} else if (!refreshing) {
				headerText.setText("下拉刷新");
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& totalItemCount != loadedCount) {
			loadedCount = totalItemCount;
			loadMore();
		}
	}
}

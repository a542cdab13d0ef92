/*
 * Pages its children horizontally: each child is measured to this view's size and laid end to end.
 * Dragging changes the scroll offset directly, and on release snapToScreen starts a Scroller that
 * computeScroll plays out frame by frame. mCurScreen is the one piece of state kept between
 * layouts, so a relayout lines up the same page again.
 */
package cn.com.rensanex.mouth.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: the children are laid out side by side, each as wide as this view; a drag
 * moves them and the release snaps to the nearest page.
 */
public class ScrollLayout extends ViewGroup {
	private Scroller mScroller;
	private int mTouchSlop;
	private float mLastX;
	private float mDownX;
	private int mCurScreen;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
				left += child.getMeasuredWidth();
			}
		}
		// Applies the page offset again so that a size change keeps the current page in view.
		scrollTo(mCurScreen * getWidth(), 0);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	public void snapToScreen(int whichScreen) {
		// Clamps to a real page, e.g. 9 with three children gives 2; the duration is one
		// millisecond per pixel moved.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int dx = whichScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		mCurScreen = whichScreen;
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes over the gesture only once the finger has moved past the slop from where it
			// went down, so taps still reach the children.
			return Math.abs(ev.getX() - mDownX) > mTouchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (mLastX - x), 0);
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int width = getWidth();
			if (width > 0) {
				// Rounds to the nearest page: with width 480, scrollX 700 gives 940/480 = 1 and
				// scrollX 730 gives 2; drags past either end are clamped by snapToScreen.
				snapToScreen((getScrollX() + width / 2) / width);
			}
			break;
		}
		return true;
	}
}

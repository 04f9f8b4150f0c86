/*
 * Lays its children side by side at the pager's own size and shows one by scrolling the group
 * itself, so screen n sits at scrollX n × width. onInterceptTouchEvent claims a clear sideways
 * drag from the children, onTouchEvent then follows the finger and on release picks the target
 * screen. setCurrentScreen either jumps or starts the Scroller, whose steps mScrollStep plays on
 * the view's handler; both paths end in screenReached, which fires the listener.
 */
package com.dalnetix.assistance.core.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Row of full-width screens, one per child, of which one is shown at a time. A horizontal swipe of
 * more than a quarter of the width, or setCurrentScreen, moves to a neighbouring screen. The
 * listener hears of a switch once the move has finished, and only when the screen changed.
 */
public class HorizontalPager extends ViewGroup {

	/**
	 * Told the index of the screen now shown.
	 */
	public interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}

	/** Milliseconds between two steps of an animated move. */
	private static final int FRAME_DELAY = 16;

	private final Scroller mScroller;
	private final int mTouchSlop;
	private int mCurrentScreen = 0;
	/**
	 * The last index the listener was told of; screenReached compares it with mCurrentScreen, so
	 * sliding back to the screen already reported fires nothing.
	 */
	private int mNotifiedScreen = 0;
	private OnScreenSwitchListener mOnScreenSwitchListener;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	/**
	 * True from a claimed drag until release, so onLayout does not snap the scroll back while the
	 * finger holds the page.
	 */
	private boolean mDragging = false;

	/** Moves one step of the running animation, then posts itself again until it ends. */
	private final Runnable mScrollStep = new Runnable() {
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postDelayed(this, FRAME_DELAY);
			} else {
				screenReached();
			}
		}
	};

	public HorizontalPager(Context context) {
		super(context);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	/**
	 * Shows the screen at this index, sliding to it when animate is true. getCurrentScreen returns
	 * the new index at once; the listener is told when the slide ends.
	 */
	public void setCurrentScreen(int screen, boolean animate) {
		mCurrentScreen = screen;
		// Stops any slide still running, so two step runnables never move the same scroll at once.
		removeCallbacks(mScrollStep);
		mScroller.forceFinished(true);
		if (animate) {
			// Slides from wherever the scroll is now, even mid-drag, by the rest of the way; e.g.
			// at scrollX 300 with width 480, going to screen 1 slides by 180.
			mScroller.startScroll(getScrollX(), 0, screen * getWidth() - getScrollX(), 0);
			post(mScrollStep);
		} else {
			scrollTo(screen * getWidth(), 0);
			screenReached();
		}
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) {
		mOnScreenSwitchListener = onScreenSwitchListener;
	}

	private void screenReached() {
		if (mCurrentScreen != mNotifiedScreen) {
			mNotifiedScreen = mCurrentScreen;
			if (mOnScreenSwitchListener != null) {
				mOnScreenSwitchListener.onScreenSwitched(mCurrentScreen);
			}
		}
	}

	/**
	 * Every screen gets exactly the pager's own size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Keeps the current screen in view when the width changes, unless it is being moved.
		if (mScroller.isFinished() && !mDragging) {
			scrollTo(mCurrentScreen * width, 0);
		}
	}

	/**
	 * Takes the gesture from the screens once it runs sideways further than the touch slop.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			// Only a move wider than the slop and more sideways than vertical is taken, so
			// vertical gestures stay with the child screens.
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				// Scrolling starts from this point, so the page does not jump by the slop on the
				// first move onTouchEvent handles.
				mLastX = ev.getX();
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		// Reached when no child took the down event, so the pager follows the finger from the
		// first move.
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// The content follows the finger: a move of 10 px to the right lowers scrollX by 10.
			scrollBy((int) (mLastX - ev.getX()), 0);
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int screen = mCurrentScreen;
			float dx = ev.getX() - mDownX;
			// A release more than a quarter width from the down point changes the screen by one;
			// e.g. width 480 gives a limit of 120, so a drag of -130 goes to the next screen
			// unless the current one is last.
			if (dx < -getWidth() / 4 && screen < getChildCount() - 1) {
				screen++;
			} else if (dx > getWidth() / 4 && screen > 0) {
				screen--;
			}
			mDragging = false;
			// Also when the screen stays, the animated call slides a partly dragged page back into
			// place.
			setCurrentScreen(screen, true);
			break;
		}
		return true;
	}
}

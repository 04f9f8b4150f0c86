/*
 * Rebuilds all its child views from the adapter on every change: setViewAdapter, setVisibleItems
 * and setCurrentItem each call buildItems, which lays out mVisibleItems rows with the current item
 * placed by index. onTouchEvent turns a drag into whole-item steps, each going through
 * setCurrentItem, so changing listeners fire once per step and the wheel stops at either end of
 * the adapter.
 */
package com.dalnetix.assistance.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalnetix.assistance.core.ui.widget.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel that shows the current item of a WheelViewAdapter in the middle of the visible
 * items. Dragging up or down turns it by one item per item height. Changing listeners hear of every
 * new current item, scrolling listeners of the start and the end of each drag.
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter mAdapter;
    /**
     * With an even count the extra row falls below the current item; e.g. 4 gives one row above
     * and two below.
     */
    private int mVisibleItems = 5;
    private int mCurrentItem = 0;
    private final List<OnWheelChangedListener> mChangingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new LinkedList<OnWheelScrollListener>();
    private float mLastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        buildItems();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        buildItems();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Makes the item at index current and tells the changing listeners. An index outside the
     * adapter, or the current one, changes nothing.
     */
    public void setCurrentItem(int index) {
        if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount() || index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        buildItems();
        // Listeners run after the rebuild, so getCurrentItem and the rows shown already match the
        // new index.
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    /**
     * Shows the visible items around the current one. Places before the first or after the last
     * item take the adapter's empty item, if it has one.
     */
    private void buildItems() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        // e.g. 5 visible rows around item 0 start at index -2, so the first two places take the
        // empty item.
        int first = mCurrentItem - (mVisibleItems - 1) / 2;
        for (int i = first; i < first + mVisibleItems; i++) {
            View item = (i >= 0 && i < mAdapter.getItemsCount())
                    ? mAdapter.getItem(i, null, this) : mAdapter.getEmptyItem(null, this);
            // A null view leaves the place out, so the wheel gets fewer rows and the current item
            // moves off the middle.
            if (item != null) {
                addView(item);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // One row's height as the drag step, at least 1 px so that a wheel of height 0 still has a
        // step and the loops below end.
        int step = Math.max(1, getHeight() / mVisibleItems);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // A surrounding ScrollView must not take the drag away.
            getParent().requestDisallowInterceptTouchEvent(true);
            mLastY = event.getY();
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingStarted(this);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Dragging down brings the previous items into view, dragging up the next ones.
            while (event.getY() - mLastY >= step) {
                setCurrentItem(mCurrentItem - 1);
                mLastY += step;
            }
            while (mLastY - event.getY() >= step) {
                setCurrentItem(mCurrentItem + 1);
                mLastY -= step;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingFinished(this);
            }
            break;
        }
        return true;
    }
}

/*
 * A single static helper that sizes a ListView to its content, for lists placed inside a scrolling
 * form.
 */
package com.dalnetix.assistance.core.xml.utility;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizing help for the lists of a form page.
 */
public class Utility {

	/**
	 * Sets the list's height to its rows and dividers plus one more row, so that a list inside a
	 * ScrollView keeps all its rows as children instead of scrolling itself. Rows are measured at
	 * most as wide as the screen. The list must already have its adapter and layout params.
	 */
	public static void setListViewHeightBasedOnChildrenOneMore(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int widthSpec = MeasureSpec.makeMeasureSpec(
				listView.getResources().getDisplayMetrics().widthPixels, MeasureSpec.AT_MOST);
		int totalHeight = 0;
		int rowHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, listView);
			// An UNSPECIFIED height lets each row report its full natural height.
			row.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			rowHeight = row.getMeasuredHeight();
			totalHeight += rowHeight;
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// rowHeight holds the last row's height, added once more as the extra row; e.g. three rows
		// of 50 px with 1 px dividers give 150 + 50 + 3 = 203, and an empty adapter gives 0.
		params.height = totalHeight + rowHeight + listView.getDividerHeight() * adapter.getCount();
		listView.setLayoutParams(params);
	}
}

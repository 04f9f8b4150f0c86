/*
 * Shows the wrapped adapter's rows plus one trailing pending row, whose first display starts an
 * AsyncTask whose result decides whether rows are appended and whether the pending row is kept.
 * pendingView doubles as the in-flight flag: it is set when a task starts and cleared when it
 * ends, so only one load runs at a time. Change events from the wrapped adapter are forwarded to
 * this adapter's observers.
 */
package com.brasano.michelintyre.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Wraps a ListAdapter and adds a pending row at the end while more data may come. When the
 * pending row is shown, cacheInBackground() runs off the UI thread; if it returns true,
 * appendCachedData() runs on the UI thread and the pending row stays for the next load. False
 * (or an exception) removes the pending row for good.
 */
public abstract class EndlessAdapter extends BaseAdapter {

	private Context context;
	private ListAdapter wrapped;
	private int pendingResource;
	private View pendingView;
	/**
	 * While true, getCount() reports one row more than the wrapped adapter; once a load returns
	 * false, nothing sets it back to true.
	 */
	private boolean keepOnAppending = true;

	public EndlessAdapter(Context context, ListAdapter wrapped, int pendingResource) {
		this.context = context;
		this.wrapped = wrapped;
		this.pendingResource = pendingResource;
		// Forwards the wrapped adapter's events so a list bound to this adapter also refreshes
		// when appendCachedData() changes the wrapped data.
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/**
	 * Loads the next data. Runs on a background thread.
	 *
	 * @return true if more data may follow
	 */
	protected abstract boolean cacheInBackground() throws Exception;

	/**
	 * Adds the data loaded by cacheInBackground() to the wrapped adapter. Runs on the UI thread.
	 */
	protected abstract void appendCachedData();

	/**
	 * The row shown while loading: pendingResource inflated into parent.
	 */
	protected View getPendingView(ViewGroup parent) {
		return LayoutInflater.from(context).inflate(pendingResource, parent, false);
	}

	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	@Override
	public int getCount() {
		// With 10 wrapped rows and more to come the count is 11, and position 10 is the pending
		// row.
		return wrapped.getCount() + (keepOnAppending ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position < wrapped.getCount() ? wrapped.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position < wrapped.getCount() ? wrapped.getItemId(position) : -1;
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		// The pending row is never recycled into a wrapped row.
		return position < wrapped.getCount() ? wrapped.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False because the pending row is never enabled, as isEnabled() shows.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return position < wrapped.getCount() && wrapped.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < wrapped.getCount()) {
			return wrapped.getView(position, convertView, parent);
		}
		// A non-null pendingView means a task is already running, so redrawing the pending row
		// starts no second load.
		if (pendingView == null) {
			pendingView = getPendingView(parent);
			new AppendTask().execute();
		}
		return pendingView;
	}

	private class AppendTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				return cacheInBackground();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean more) {
			keepOnAppending = more;
			if (more) {
				// The new rows are added before notifyDataSetChanged(), so the list sees them
				// together with the new count.
				appendCachedData();
			}
			// Clearing pendingView before the refresh lets the next display of the pending row
			// build a fresh view and start the next load.
			pendingView = null;
			notifyDataSetChanged();
		}
	}
}

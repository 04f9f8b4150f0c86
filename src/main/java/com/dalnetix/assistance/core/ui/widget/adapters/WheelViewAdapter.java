package com.dalnetix.assistance.core.ui.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * View-based wheel adapter. Items and the empty item are built as views, and registered observers
 * are told when the underlying data changes.
 */
public interface WheelViewAdapter {
    // Gets items count
    public int getItemsCount();

    // Gets a wheel item by index.
    public View getItem(int index, View convertView, ViewGroup parent);

    // Gets a empty item view.
    public View getEmptyItem(View convertView, ViewGroup parent);

    // Register an observer that is called when changes happen to the data used by this adapter.
    public void registerDataSetObserver(DataSetObserver observer);

    // Unregister an observer that has previously been registered with this adapter via
    // registerDataSetObserver.
    public void unregisterDataSetObserver(DataSetObserver observer);
}

/*
 * Supplies WheelView with text rows: subclasses give getItemsCount and getItemText, and getItem
 * inflates or reuses a row view and writes the text into it. Registered data set observers are
 * only kept in a list here.
 */
package com.dalnetix.assistance.core.ui.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel adapter whose items are inflated from a layout and show the text of getItemText.
 * itemTextResource names the TextView inside the item layout; 0 means the item root is the
 * TextView. It has no empty item of its own.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResource;
    protected int itemTextResource;
    private List<DataSetObserver> datasetObservers = new LinkedList<DataSetObserver>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Text of the item at index.
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Inflating with attachToRoot false gives the row the parent's layout params without
        // adding it; WheelView always passes null here, so each rebuild inflates new rows.
        View view = convertView != null ? convertView : inflater.inflate(itemResource, parent, false);
        // itemTextResource must name a TextView in the item layout; an id that is absent gives
        // null and setText then throws.
        TextView text = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
        text.setText(getItemText(index));
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // Hands back whatever was passed in; WheelView passes null, so places beyond the ends get
        // no view at all.
        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        datasetObservers.remove(observer);
    }
}

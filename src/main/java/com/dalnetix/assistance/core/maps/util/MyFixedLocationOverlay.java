/*
 * Subclasses the maps library's MyLocationOverlay with no changes, so the map screens reach the
 * platform's my-location drawing through their own type.
 */
package com.dalnetix.assistance.core.maps.util;

import android.content.Context;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

/**
 * The my-location overlay of the map screens.
 */
public class MyFixedLocationOverlay extends MyLocationOverlay {

    public MyFixedLocationOverlay(Context context, MapView mapView) {
        super(context, mapView);
    }
}

// Stand-in for com.google.android.maps.Overlay of the Google Maps v1 add-on (maps.jar), which cannot be had.
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Something drawn over a MapView that may take taps on the map.
 */
public abstract class Overlay {

	/**
	 * Called twice per frame, first with shadow true, then false.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * A tap at p; returning true stops the MapView from offering it to the overlays below.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}

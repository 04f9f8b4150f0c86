// Stand-in for com.google.android.maps.Projection of the Google Maps v1 add-on (maps.jar), which cannot be had.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Converts between map points and pixels of a MapView, for its current centre and zoom.
 */
public interface Projection {

	/**
	 * Fills out (or a new Point when out is null) with the pixel of in, relative to the MapView.
	 */
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}

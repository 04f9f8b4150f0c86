// Stand-in for com.google.android.maps.MapActivity of the Google Maps v1 add-on (maps.jar), which cannot be had.
package com.google.android.maps;

import android.app.Activity;

/**
 * The activity that holds a MapView.
 */
public abstract class MapActivity extends Activity {

	/**
	 * Whether the activity shows a route (the Maps terms asked apps to say so).
	 */
	protected abstract boolean isRouteDisplayed();
}

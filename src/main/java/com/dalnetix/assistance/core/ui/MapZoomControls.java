/*
 * A plain ZoomControls under its own type for the map screens, adding no behaviour of its own.
 */
package com.dalnetix.assistance.core.ui;

import android.content.Context;
import android.widget.ZoomControls;

/**
 * The zoom in and zoom out buttons laid over the map screens.
 */
public class MapZoomControls extends ZoomControls {

	public MapZoomControls(Context context) {
		super(context);
	}
}

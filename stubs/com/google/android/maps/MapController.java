// Stand-in for com.google.android.maps.MapController of the Google Maps v1 add-on (maps.jar), which cannot be had.
package com.google.android.maps;

/**
 * Moves and zooms its MapView. Moves take effect at once (there is no animation); zoom levels run from 1 to 21.
 */
public class MapController {

	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mMapView.moveTo(point, mMapView.getZoomLevel());
	}

	/**
	 * Returns the new zoom level, which is zoomLevel clamped to 1..21.
	 */
	public int setZoom(int zoomLevel) {
		mMapView.moveTo(mMapView.getMapCenter(), zoomLevel);
		return mMapView.getZoomLevel();
	}

	/**
	 * Returns false when already at the highest level.
	 */
	public boolean zoomIn() {
		int zoom = mMapView.getZoomLevel();
		return setZoom(zoom + 1) != zoom;
	}

	/**
	 * Returns false when already at the lowest level.
	 */
	public boolean zoomOut() {
		int zoom = mMapView.getZoomLevel();
		return setZoom(zoom - 1) != zoom;
	}

	/**
	 * Picks the highest zoom level at which the given spans fit in the view.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int zoom = MapView.MAX_ZOOM;
		while (zoom > MapView.MIN_ZOOM && (latSpanE6 * MapView.pixelsPerMicrodegree(zoom) > mMapView.getHeight()
				|| lonSpanE6 * MapView.pixelsPerMicrodegree(zoom) > mMapView.getWidth())) {
			zoom--;
		}
		setZoom(zoom);
	}
}

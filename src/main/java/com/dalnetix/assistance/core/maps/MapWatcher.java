/*
 * Uses one Handler-posted Runnable that reschedules itself; the Handler binds to the Looper of the
 * thread that constructs the watcher, so polls run there. start() seeds the baseline so the first
 * poll reports no change, and stop() removes the pending poll.
 */
package com.dalnetix.assistance.core.maps;

import android.os.Handler;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/**
 * Tells a listener when a MapView's centre or zoom moves, by polling both every POLL_INTERVAL ms on the
 * thread that calls start() (the UI thread). A poll that finds a value different from the last poll calls
 * the *Changing method; the first poll after that which finds it unchanged calls the *Changed method once.
 */
public class MapWatcher {

	static final int POLL_INTERVAL = 250;

	public interface Listener {
		void onMapCenterChanging();
		void onMapCenterChanged();
		void onMapZoomChanging();
		void onMapZoomChanged();
	}

	private final MapView mMapView;
	private final Listener mListener;
	private final Handler mHandler = new Handler();
	private GeoPoint mCenter;
	private int mZoom;
	private boolean mCenterMoving, mZoomMoving;

	private final Runnable mPoll = new Runnable() {
		public void run() {
			// Rescheduling first keeps the 250 ms cadence whatever the listener does, until stop()
			// removes it.
			mHandler.postDelayed(this, POLL_INTERVAL);
			GeoPoint center = mMapView.getMapCenter();
			int zoom = mMapView.getZoomLevel();
			// Moved at 0 and 250 ms, still at 500 ms: Changing, Changing, then Changed once.
			if (!center.equals(mCenter)) {
				mCenter = center;
				mCenterMoving = true;
				mListener.onMapCenterChanging();
			} else if (mCenterMoving) {
				mCenterMoving = false;
				mListener.onMapCenterChanged();
			}
			if (zoom != mZoom) {
				mZoom = zoom;
				mZoomMoving = true;
				mListener.onMapZoomChanging();
			} else if (mZoomMoving) {
				mZoomMoving = false;
				mListener.onMapZoomChanged();
			}
		}
	};

	public MapWatcher(MapView mapView, Listener listener) {
		mMapView = mapView;
		mListener = listener;
	}

	/**
	 * Takes the current centre and zoom as the settled ones and starts polling.
	 */
	public void start() {
		// Seeding both values here keeps the first poll from comparing against null or zero.
		mCenter = mMapView.getMapCenter();
		mZoom = mMapView.getZoomLevel();
		mHandler.postDelayed(mPoll, POLL_INTERVAL);
	}

	public void stop() {
		mHandler.removeCallbacks(mPoll);
	}
}

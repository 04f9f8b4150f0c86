// Stand-in for com.google.android.maps.MyLocationOverlay of the Google Maps v1 add-on (maps.jar), which cannot
// be had. It listens to android.location.LocationManager (GPS and network providers) on the main thread.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the device's position as a dot. It knows a position only from fixes received while enabled; the
 * runnables queued with runOnFirstFix run on the main thread when the first fix arrives.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {

	private final Context mContext;
	private final MapView mMapView;
	private final List<Runnable> mFirstFixRunnables = new ArrayList<Runnable>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mEnabled;
	private Location mLastFix;

	public MyLocationOverlay(Context context, MapView mapView) {
		mContext = context;
		mMapView = mapView;
		mPaint.setColor(Color.BLUE);
	}

	/**
	 * Returns true when at least one provider could be listened to.
	 */
	public boolean enableMyLocation() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = manager.getAllProviders();
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			if (providers.contains(provider)) {
				manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
				mEnabled = true;
			}
		}
		return mEnabled;
	}

	public void disableMyLocation() {
		((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		mEnabled = false;
	}

	public boolean isMyLocationEnabled() {
		return mEnabled;
	}

	public Location getLastFix() {
		return mLastFix;
	}

	/**
	 * The last fix as a GeoPoint, or null before the first fix.
	 */
	public GeoPoint getMyLocation() {
		if (mLastFix == null) {
			return null;
		}
		return new GeoPoint((int) (mLastFix.getLatitude() * 1E6), (int) (mLastFix.getLongitude() * 1E6));
	}

	/**
	 * Runs the runnable now and returns true when there is a fix; otherwise queues it for the first fix.
	 */
	public boolean runOnFirstFix(Runnable runnable) {
		if (mLastFix != null) {
			runnable.run();
			return true;
		}
		mFirstFixRunnables.add(runnable);
		return false;
	}

	public void onLocationChanged(Location location) {
		mLastFix = location;
		List<Runnable> runnables = new ArrayList<Runnable>(mFirstFixRunnables);
		mFirstFixRunnables.clear();
		for (Runnable runnable : runnables) {
			runnable.run();
		}
		mMapView.postInvalidate();
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		GeoPoint location = getMyLocation();
		if (!shadow && location != null) {
			Point at = mapView.getProjection().toPixels(location, null);
			// Only a fixed dot of 8 dp is drawn here, with no accuracy circle around it as in the
			// Google Maps overlay.
			canvas.drawCircle(at.x, at.y, 8 * mapView.getResources().getDisplayMetrics().density, mPaint);
		}
	}
}

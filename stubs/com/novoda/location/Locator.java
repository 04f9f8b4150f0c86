// Stands in for the novoda location library (com.novoda:location), which is not served.
package com.novoda.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.novoda.location.exception.NoProviderAvailable;
import com.novoda.location.util.ApiLevelDetector;

/**
 * Follows the device location through LocationManager. Each fix is kept and announced with a
 * broadcast of the settings' update action; getLocation() then returns it. A provider switched
 * off is announced the same way.
 */
public class Locator {

	private Context context;
	private LocatorSettings settings;
	private LocationManager locationManager;
	private Location location;

	private final LocationListener listener = new LocationListener() {

		@Override
		public void onLocationChanged(Location fix) {
			location = fix;
			context.sendBroadcast(new Intent(settings.getUpdateAction()));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
			context.sendBroadcast(new Intent(settings.getUpdateAction()));
		}
	};

	public void prepare(Context context, LocatorSettings settings, ApiLevelDetector apiLevelDetector) {
		this.context = context;
		this.settings = settings;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Asks every enabled provider (GPS, network) for fixes at the settings' interval and distance.
	 */
	public void startActiveLocationUpdates() throws NoProviderAvailable {
		if (!isGpsProviderEnabled() && !isNetworkProviderEnabled()) {
			throw new NoProviderAvailable();
		}
		if (isGpsProviderEnabled()) {
			requestUpdates(LocationManager.GPS_PROVIDER);
		}
		if (isNetworkProviderEnabled()) {
			requestUpdates(LocationManager.NETWORK_PROVIDER);
		}
	}

	private void requestUpdates(String provider) {
		locationManager.requestLocationUpdates(provider, settings.getUpdatesInterval(),
				settings.getUpdatesDistance(), listener, Looper.getMainLooper());
	}

	public void stopLocationUpdates() {
		locationManager.removeUpdates(listener);
	}

	/**
	 * The latest fix, or before the first one the last known GPS location, else the network one.
	 */
	public Location getLocation() {
		if (location != null) {
			return location;
		}
		Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return last != null ? last : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	public boolean isGpsProviderEnabled() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public boolean isNetworkProviderEnabled() {
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}

/*
 * One static lookup that blocks on the Geocoder, flattens its first match into comma-separated
 * text and turns every failure into an empty string.
 */
package com.brasano.michelintyre.IntentService;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;
import java.util.Locale;

/**
 * Reverse geocoding: turns coordinates into the text of the nearest address.
 */
public class LocationSearch {

	/**
	 * Returns the address lines of the first Geocoder result joined by ", ", or "" when there is
	 * none or the lookup fails. Runs on the caller's (worker) thread.
	 */
	public static String getInfoFromCoordenations(double latitude, double longitude) {
		StringBuilder info = new StringBuilder();
		try {
			// The callers pass no Context; the Geocoder takes the running application's.
			Context context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			// Only one result is asked for; a null or empty list leaves the text empty.
			List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				// Address lines run from 0 to getMaxAddressLineIndex() inclusive, which is -1 when
				// there are none, so the loop is skipped; lines A and B give "A, B".
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
					if (i > 0) {
						info.append(", ");
					}
					info.append(address.getAddressLine(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info.toString();
	}
}

/*
 * One blocking call builds the details URL, reads it through PlacesController.httpGet and keeps
 * only the phone number from the result object.
 */
package com.dalnetix.assistance.core.maps;

import android.util.Log;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.maps.axa.AxaPlaceDetails;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Fetches one place's details from the Google Places details service (property google.places.url +
 * "/details/json"), on the calling thread.
 */
public class PlaceDetailsService {

	private static final String TAG = "PlaceDetailsService";

	/**
	 * Returns the details with the place's phone (the international number, else the local one), or null
	 * when the request or its answer fails.
	 */
	public AxaPlaceDetails getPlaceDetails(String reference) {
		try {
			// The reference is URL-encoded; a null reference throws inside the try and gives null.
			String url = PropertiesHolder.getInstance().getmProperties().getProperty("google.places.url")
					+ "/details/json?reference=" + URLEncoder.encode(reference, "UTF-8");
			JSONObject result = new JSONObject(PlacesController.httpGet(url)).getJSONObject("result");
			AxaPlaceDetails details = new AxaPlaceDetails();
			// optString without a default gives "" for a missing key, so with neither number the
			// phone is empty.
			details.set_phone(result.optString("international_phone_number",
					result.optString("formatted_phone_number")));
			return details;
		} catch (Exception e) {
			Log.e(TAG, "Place details failed", e);
			return null;
		}
	}
}

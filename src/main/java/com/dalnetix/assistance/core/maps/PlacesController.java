/*
 * A Request is built from the map centre, turned into a URL by getUrl() and fetched by search() on
 * a new thread per request, and the parsed places come back through runOnUiThread. mCurrentRequest
 * links the thread to the UI: a result is delivered only if its request object is still the
 * current one, compared by identity. The last delivered response is kept so it can be handed
 * across a configuration change.
 */
package com.dalnetix.assistance.core.maps;

import android.app.Activity;
import android.location.Location;
import android.util.Log;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.maps.axa.AxaPlace;
import com.dalnetix.assistance.core.maps.axa.AxaPoisForLocation;
import com.dalnetix.assistance.core.maps.axa.AxaResponse;
import com.dalnetix.assistance.core.maps.util.GooglePlacesLanguage;
import com.dalnetix.assistance.core.maps.util.GooglePlacesTypes;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Runs the Google Places nearby searches of a map screen (property google.places.url + "/nearbysearch/json"),
 * one at a time on a background thread. A new request or cancel() drops the one before it, so only the
 * current request's result reaches the listener, on the UI thread, as an AxaPoisForLocation.
 */
public class PlacesController {

	private static final String TAG = "PlacesController";

	public interface Listener {
		void onRequestFulfilled(AxaResponse response);
	}

	/**
	 * One nearby search: around a point, within a radius in metres, with the optional filters.
	 */
	public static class Request {
		final GeoPoint center;
		final int radius;
		/**
		 * Null or empty filters are left out of the URL.
		 */
		final String keyword, language, name, type;

		Request(GeoPoint center, int radius, String keyword, String language, String name, String type) {
			this.center = center;
			this.radius = radius;
			this.keyword = keyword;
			this.language = language;
			this.name = name;
			this.type = type;
		}

		String getUrl() throws UnsupportedEncodingException {
			StringBuilder url = new StringBuilder(PropertiesHolder.getInstance().getmProperties().getProperty("google.places.url"));
			// Locale.US keeps a dot as decimal separator; latitudeE6 40416775 prints as 40.416775,
			// six decimals keeping full E6 precision.
			url.append(String.format(Locale.US, "/nearbysearch/json?location=%.6f,%.6f&radius=%d",
					center.getLatitudeE6() / 1E6, center.getLongitudeE6() / 1E6, radius));
			appendParameter(url, "keyword", keyword);
			appendParameter(url, "name", name);
			appendParameter(url, "types", type);
			appendParameter(url, "language", language);
			return url.append("&sensor=true").toString();
		}

		private static void appendParameter(StringBuilder url, String key, String value) throws UnsupportedEncodingException {
			if (value != null && value.length() > 0) {
				// Each value is URL-encoded as UTF-8 after an &, following the fixed location and
				// radius parameters.
				url.append('&').append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		}
	}

	private final Activity mActivity;
	private final Listener mListener;
	/**
	 * Compared by identity in the UI-thread runnable; null after delivery or cancel(), so no
	 * further result is accepted.
	 */
	private Request mCurrentRequest;
	private AxaResponse mResponse;

	public PlacesController(Activity ctx, Listener listener) {
		mActivity = ctx;
		mListener = listener;
	}

	/**
	 * A search around the centre the map shows, so that a moved map searches where it now looks; lastFix is
	 * not used.
	 */
	public static Request requestFromView(MapView mapView, Location lastFix, int radius, String keyword,
			GooglePlacesLanguage.Language language, String name, GooglePlacesTypes.PlaceTypes type) {
		// type.name() passes the enum constant's name as the types filter; a null type leaves the
		// filter out.
		return new Request(mapView.getMapCenter(), radius, keyword, GooglePlacesLanguage.getLanguageCode(language),
				name, type == null ? null : type.name());
	}

	/**
	 * Starts the search, dropping any still running. A failed search delivers nothing.
	 */
	public void setCurrentRequest(final Request request) {
		mCurrentRequest = request;
		// A dropped request's thread still runs to the end; only its result is discarded.
		new Thread() {
			@Override
			public void run() {
				final AxaPoisForLocation result = search(request);
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						// With request A then B, A's result finds B current and is ignored; B's is
						// delivered and clears the current request.
						if (result != null && request == mCurrentRequest) {
							mCurrentRequest = null;
							mResponse = result;
							mListener.onRequestFulfilled(result);
						}
					}
				});
			}
		}.start();
	}

	public void cancel() {
		mCurrentRequest = null;
	}

	/**
	 * The last result delivered, or null.
	 */
	public AxaResponse getResponse() {
		return mResponse;
	}

	/**
	 * Returns the last response so a recreated activity can pass it back through
	 * setNonConfigurationInstance() without searching again.
	 */
	public Object onRetainNonConfigurationInstance() {
		return mResponse;
	}

	public void setNonConfigurationInstance(Object instance) {
		// The object must be an AxaResponse or null, otherwise the cast throws.
		mResponse = (AxaResponse) instance;
	}

	/**
	 * Each place's distance is measured from the search centre.
	 */
	private static AxaPoisForLocation search(Request request) {
		try {
			JSONArray results = new JSONObject(httpGet(request.getUrl())).getJSONArray("results");
			List<AxaPlace> places = new ArrayList<AxaPlace>();
			// One reused array, since Location.distanceBetween writes the distance in metres into
			// element 0.
			float[] distance = new float[1];
			for (int i = 0; i < results.length(); i++) {
				JSONObject result = results.getJSONObject(i);
				JSONObject geometry = result.getJSONObject("geometry");
				double latitude = geometry.getJSONObject("location").getDouble("lat");
				double longitude = geometry.getJSONObject("location").getDouble("lng");
				Location.distanceBetween(request.center.getLatitudeE6() / 1E6, request.center.getLongitudeE6() / 1E6,
						latitude, longitude, distance);
				// Missing text keys give "", the viewport is its JSON text or null, types is the
				// array's JSON text, and each place is stamped with the current time.
				places.add(new AxaPlace(result.optString("id"), result.optString("name"), result.optString("vicinity"),
						latitude, longitude, result.optString("types"), geometry.optString("viewport", null),
						result.optString("icon"), result.optString("reference"), distance[0], System.currentTimeMillis()));
			}
			return new AxaPoisForLocation(places);
		} catch (Exception e) {
			// An error drops even the places parsed before it.
			Log.e(TAG, "Places search failed", e);
			return null;
		}
	}

	/**
	 * GETs url on the calling thread and returns the body as UTF-8 text.
	 */
	static String httpGet(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// getInputStream throws IOException for an error status, so only a successful body is
			// returned.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Bytes are collected whole before decoding, so a UTF-8 character split across two
			// reads still decodes correctly.
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		} finally {
			// disconnect() runs on success and failure alike.
			connection.disconnect();
		}
	}
}

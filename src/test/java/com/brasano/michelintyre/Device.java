/*
 * Drives a Robolectric-run app from outside, acting as the phone and its user. It sets the IMEI
 * through the telephony shadow and pushes GPS fixes through the location manager shadow. It finds
 * views by their text or class in a window's view tree and clicks them, and feeds a rendered QR
 * code into a scanner activity's camera preview. Each step that posts work ends by idling the main
 * looper, so callers see the app's reaction before their next assertion. AddressBook is a Geocoder
 * shadow; its static lines field is state shared by every test that enables it.
 */
package com.brasano.michelintyre;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnetix.assistance.core.base.AXAScannerActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** What the tests do as the device and its user: identity, position fixes, taps on what the screen shows. */
public class Device {

	/** Gives the device its IMEI, as the phone would. */
	public static void identify(String imei) {
		TelephonyManager manager = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// Only the shadow's device ID is set, so later reads of it by the app return this IMEI.
		shadowOf(manager).setDeviceId(imei);
	}

	/** A GPS fix at the given place and accuracy, delivered to the location listeners. */
	public static void fix(double latitude, double longitude, float accuracy) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(accuracy);
		location.setTime(System.currentTimeMillis());
		// Both the wall-clock and the elapsed-realtime stamps are set to now, so a fix's age
		// measured on either clock is close to zero.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
		// Idling runs the listener callbacks posted to the main looper before this method returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the shown view whose text is the given one. */
	public static void tap(Activity activity, String text) {
		// The search starts at the decor view, so it covers the whole window, and a missing text
		// fails with the activity's name instead of a NullPointerException.
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("Nothing shows \"" + text + "\" on " + activity.getClass().getSimpleName());
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the button of the dialog in front that shows the given text, and lets a second pass. */
	public static void tapOnDialog(String text) {
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
		// Idling for a span of simulated time, not only the pending tasks, also runs work posted
		// with a delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Depth-first, children in index order, first match wins; a view that is not shown prunes its
	 * whole subtree, so text inside a hidden container is never found. contentEquals compares
	 * characters, so styled text matches a plain String.
	 */
	public static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first shown or hidden view of the given kind under the view. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View view, Class<T> kind) {
		if (kind.isInstance(view)) {
			return (T) view;
		}
		// Unlike the text search, visibility is ignored; the ViewGroup test sits in the loop
		// condition, so a leaf runs no iteration.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), kind);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Holds the QR code of the text in front of the scanner's camera for one 640x480 NV21 preview frame. */
	public static void scan(Activity scanner, String text) throws Exception {
		// NV21 holds a full-size Y plane of 640*480 bytes followed by half as many interleaved
		// chroma bytes, hence the factor 3/2.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// Only the Y plane is painted white; the chroma bytes stay zero.
		Arrays.fill(frame, 0, 640 * 480, (byte) 255);
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
		for (int y = 0; y < 400; y++) {
			for (int x = 0; x < 400; x++) {
				if (code.get(x, y)) {
					// The offsets centre the 400-pixel code: (640-400)/2 = 120 columns and
					// (480-400)/2 = 40 rows, so a dark module at (x, y) sets the luminance at row
					// 40+y, column 120+x to 0.
					frame[(40 + y) * 640 + 120 + x] = 0;
				}
			}
		}
		// The camera comes from the private field camera declared on AXAScannerActivity, so the
		// activity passed must be of that class or a subclass and have its camera set.
		Field camera = AXAScannerActivity.class.getDeclaredField("camera");
		camera.setAccessible(true);
		shadowOf((Camera) camera.get(scanner)).invokePreviewCallback(frame);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The reverse-geocoding answer of the device's geocoder: the address lines set here. */
	@Implements(Geocoder.class)
	public static class AddressBook {
		/**
		 * Static, so a value set by one test stays for the next unless reassigned; an empty array
		 * makes every lookup return an empty list.
		 */
		public static String[] lines = {};

		@Implementation
		protected static boolean isPresent() {
			// Always true, so Geocoder.isPresent() holds on any runtime where this shadow is
			// enabled.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Coordinates and maxResults are ignored: the answer has at most one Address, whose
			// line i is lines[i].
			List<Address> found = new ArrayList<Address>();
			if (lines.length > 0) {
				Address address = new Address(Locale.getDefault());
				for (int i = 0; i < lines.length; i++) {
					address.setAddressLine(i, lines[i]);
				}
				found.add(address);
			}
			return found;
		}
	}
}

/*
 * Static helpers with no shared state apart from the DEBUG flag: string escaping for XML payloads,
 * date text in three fixed forms, and queries of the network, the telephony service, the package
 * and the platform level through a Context.
 */
package com.dalnetix.assistance.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the core and the application: text and XML escaping, dates, device
 * and platform checks.
 */
public class Utils {

	/** Debug-log switch, set by the application at start-up. */
	public static boolean DEBUG = false;

	/**
	 * Replaces every occurrence of find in src with repl, literally (no regular expression).
	 */
	public static String replace(String src, String find, String repl) {
		return src.replace(find, repl);
	}

	/**
	 * Escapes & < > " ' for XML text. A null value gives "".
	 */
	public static String escapeXMLChars(String value) {
		if (value == null) {
			return "";
		}
		// & is replaced first; done later, it would turn the & of &lt; and the other entities into
		// &amp;lt; and so on.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Turns a whole XML text into embeddable text: < > and the euro sign are escaped, & is left as
	 * it is so that callers can reverse the result by matching "&lt;".
	 */
	public static String normalizeXML(String xml) {
		// e.g. "<a>x&y</a>" becomes "&lt;a&gt;x&y&lt;/a&gt;".
		return xml.replace("<", "&lt;").replace(">", "&gt;").replace("\u20ac", "&#8364;");
	}

	/**
	 * Current UTC time as yyyy-MM-ddTHH:mm:ss.
	 */
	public static String getCreationDate() {
		// Locale.US keeps Western digits whatever the device language, and the quoted T is written
		// literally; e.g. 14:05 UTC prints as ...T14:05:00.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	/**
	 * Current local date and time, formatted for the locale the context's resources use now.
	 */
	public static String getLocaleCreationDate(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		// SHORT date and time styles, so the order and separators of the fields follow that locale
		// and differ between languages.
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale).format(new Date());
	}

	/**
	 * Today as dd/MM/yyyy, the form the date pickers read back.
	 */
	public static String getNowDate() {
		// Uses the device's default time zone, unlike getCreationDate.
		return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
	}

	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, counted as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * The device id (IMEI) from the TelephonyManager.
	 */
	public static String getIMEINumber(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission and can give null on devices without
		// telephony.
		return manager.getDeviceId();
	}

	/**
	 * The application's versionCode as text, or "" if the package is not found.
	 */
	public static String getCodeVersionApp(Context context) {
		try {
			return "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The application's versionName, or "" if the package is not found.
	 */
	public static String getCodeVersionNameApp(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The two-letter code of the language the application's resources use.
	 */
	public static String getLanguageIsoCode(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	public static boolean isHoneycombOrHigher() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isGingerbeardOrHigher() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean isIceCreamSandwichOrHigher() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * True when the application is built debuggable.
	 */
	public static boolean isDebugBuild(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * Checks a tyre dimension as the wheel dialog writes it: width, an optional "/series", then
	 * " R " and the rim, e.g. "385/65 R 22.5", "385 R 22.5" or "9.5 R 16C".
	 */
	public static boolean isWheelDimensionOK(String dimension) {
		// matches must fit the whole string; width and rim may have a decimal part, the rim a
		// trailing C, and the single spaces around R are exact, so "385/65R22.5" or a lowercase r
		// fails and a null dimension throws.
		return dimension.matches("\\d+(\\.\\d+)?(/\\d+)? R \\d+(\\.\\d+)?C?");
	}
}

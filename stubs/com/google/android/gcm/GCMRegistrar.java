// Stand-in for the GCM client library (Google's gcm.jar helper), which is not served.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Keeps the app's registration id and registers the app. Registering makes an id from the sender
 * ids and the app and device identity plus a random part, and hands it to the app as GCM does: a
 * REGISTRATION broadcast that GCMBroadcastReceiver passes on to the app's GCMIntentService.
 */
public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** The stored registration id, or "" while the app is not registered. */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String identity = TextUtils.join(",", senderIds) + "/" + context.getPackageName() + "/"
				+ Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The id is made locally. The GCM library instead sends a REGISTER request to the GCM
		// service, and the id arrives later in that service's REGISTRATION reply.
		String regId = UUID.nameUUIDFromBytes(identity.getBytes()).toString().replace("-", "")
				+ UUID.randomUUID().toString().replace("-", "");
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setClassName(context.getPackageName(), GCMBroadcastReceiver.class.getName());
		intent.addCategory(context.getPackageName());
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId);
		context.sendBroadcast(intent);
	}

	public static boolean isRegisteredOnServer(Context context) {
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	static void setRegistrationId(Context context, String regId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}

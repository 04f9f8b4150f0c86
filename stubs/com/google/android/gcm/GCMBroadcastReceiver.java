// Stand-in for the GCM client library (Google's gcm.jar helper), which is not served.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the REGISTRATION and RECEIVE broadcasts and hands each one to the app's
 * &lt;package&gt;.GCMIntentService.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
		// Starts the service without taking a wake lock, unlike the GCM library's receiver.
		context.startService(service);
	}
}

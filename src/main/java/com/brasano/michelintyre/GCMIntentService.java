/*
 * Handles push messages from Google Cloud Messaging, using a sender ID read from the app's
 * properties. onMessage posts a notification with the "textnotification" extra as its text.
 * Tapping it opens a screen chosen by the saved driver profile. After that, onMessage starts
 * MessageService and sends a refresh broadcast. The other callbacks only log.
 */
package com.brasano.michelintyre;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.push.LauncherUtils;
import com.google.android.gcm.GCMBaseIntentService;
import com.brasano.michelintyre.fragment.IntentKeys;
import com.brasano.michelintyre.messages.MessageService;
import com.brasano.michelintyre.utils.DebugLog;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		// The sender ID comes from the "push.project.id.sender" property when the service is
		// constructed.
		super(PropertiesHolder.getInstance().getmProperties().getProperty("push.project.id.sender"));
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {

		DebugLog.log("Device registered: regId = " + registrationId);

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {

		DebugLog.log("Device unregistered");

	}

    @Override
	protected void onMessage(Context context, Intent intent) {

		Bundle extras = intent.getExtras();

		if(extras != null) {
			String message = extras.getString("message");
			String notification = extras.getString("textnotification");
			DebugLog.log("onMessage: " + message);

			Intent launchIntent = null;

			/***
			 * Comprobar el perfil para ver a que elemento manda
			 */

			SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
			// If no profile has been saved, the value is 0, so AlertsActivity is the target.
			int profile_type_selected = settings.getInt(context.getString(R.string.driver_profile_type_profile_key), 0);

			// Profiles 0 and 1 open AlertsActivity and profile 2 opens PrincipalActivity. Any
			// other value leaves launchIntent null, and it is still passed to
			// generateNotification.
			switch (profile_type_selected){
            
				// 0: Casuaista 1: Parc Automvil
				case 0:
				case 1:
					launchIntent = LauncherUtils.getAppIntent(context, AlertsActivity.class);
				break;
					
				// 2: Trabajador
				case 2:
					launchIntent = LauncherUtils.getAppIntent(context, PrincipalActivity.class);
				break;
            
				
			}
            
            
            
            
            
            
			LauncherUtils.generateNotification(context, this.getString(R.string.layout_home_notification_from), notification, launchIntent);
			
			/*
			 * Debug: Imprimimos por pantalla los parametros del push
			 */
			DebugLog.log("Parametros por push: " + message);
			
		} else {
			DebugLog.log("Mensage push viene vacio.");
		}

		/***
		 * Se lanza el servicio para que compruebe el estado.
		 */
		startService(new Intent(context, MessageService.class));
		
		//Refresco el fragment para que cargue el icono
		final Intent bIntent = new Intent();
        // This broadcast is sent even when the message has no extras, so listeners for this action
        // refresh their incident icon on every push.
        bIntent.setAction("com.brasano.michelintyre.fragment.REFRESH_ICON");
        bIntent.addCategory(Intent.CATEGORY_DEFAULT);
        bIntent.putExtra("command", IntentKeys.COMMAND_REFRESH_INCIDENTS);
        sendBroadcast(bIntent);

	}

	@Override
	protected void onDeletedMessages(Context context, int total) {

		DebugLog.log("Received deleted messages notification");

	}

	@Override
	public void onError(Context context, String errorId) {

		DebugLog.log("Received error: " + errorId);

	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {

		DebugLog.log("Received recoverable error: " + errorId);

		// Whether GCM retries is left to the base class's decision.
		return super.onRecoverableError(context, errorId);

	}
}

package com.brasano.michelintyre.IntentService;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.util.Utils;
import com.brasano.michelintyre.R;
import com.brasano.michelintyre.fragment.IntentKeys;
import com.brasano.michelintyre.utils.DebugLog;
import com.brasano.michelintyre.webservice.AddEventService;

/**
 * Approve or reject an incident
 * Intent params:
 * 		STATUS: SET_APPROVED OR SET_REJECTED
 * 		TOKEN: The approver token
 * 		INCIDENT_UI: The incident unique identifier
 * Response broadcasts:
 * 			command: 
 * 				1: sent with REFRESH_ICON
 * 				2: sent with TO_APPROVE, carrying ERROR_MESSAGE
 */
public class AddEventIntentService extends IntentService {
	/**
	 * Extra keys callers must use when starting this service.
	 */
	public static final String STATUS = "status";
	public static final String TOKEN = "token";
	public static final String INCIDENT_UI = "incident_ui";
	public static final int SET_APPROVED = 0;
	public static final int SET_REJECTED = 1;
	/**
	 * Status codes sent to the service. SET_APPROVED and SET_REJECTED only select between them.
	 */
	private static final String STATUS_APPROVED = "1";
	private static final String STATUS_REJECTED = "4";
	
	public static final String ERROR_MESSAGE = "error_message";
	
	/** Created with the service, on the main thread, so the error toast is shown there. */
	private Handler mHandler = new Handler();
	
	/**
	 * Constructor
	 */
	public AddEventIntentService() {
		super("AddEventIntentService");
	}

	/* (non-Javadoc)
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
			
		// The default 2 matches neither case, so a missing STATUS skips the call. result stays
		// null, but the REFRESH_ICON broadcast below is still sent.
		int event = intent.getIntExtra(STATUS, 2);
		String token = intent.getStringExtra(TOKEN);
		if(token == null || token.equalsIgnoreCase(""))
		{
			DebugLog.log("token empty");
			return;
		}
		
		// call web service
		int env = PropertiesHolder.getInstance().getmEnviroment();
		String incidentUniqueIdentifier = intent.getStringExtra(INCIDENT_UI);
		if(incidentUniqueIdentifier == null || incidentUniqueIdentifier.equalsIgnoreCase(""))
		{
			return;
		}
		String creationDate = Utils.getCreationDate();
		String result = null;
		AddEventService mAddEventService = new AddEventService();
		switch(event)
		{
			case SET_APPROVED:
				try {
					result =  mAddEventService.execute(env, incidentUniqueIdentifier, STATUS_APPROVED, "", creationDate, token);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This also runs when execute threw. A null result is logged and shown to the user,
				// and sends no TO_APPROVE broadcast.
				checkResult(result);
				break;
			case SET_REJECTED:
				try {
					result =  mAddEventService.execute(env, incidentUniqueIdentifier, STATUS_REJECTED, "", creationDate, token);
				} catch (Exception e) {
					e.printStackTrace();
				}
				checkResult(result);
				break;
		}
		
		DebugLog.log(result);
		// Reached on every path past the token and id checks, whether the call failed or
		// succeeded.
		Intent bIntent = createIntentActivity();
		bIntent.putExtra("command", IntentKeys.COMMAND_REFRESH_INCIDENTS);
		sendBroadcast(bIntent);
	}
	
	private void checkResult(String result) {
		if(result == null)
		{
			DebugLog.log("AddEventIntentService "+getString(R.string.layout_incidents_error_with_connection));
			// The call failed: the user is told, and the list is fetched anew below.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), getString(R.string.layout_incidents_error_with_connection), Toast.LENGTH_LONG).show();
				}
			});
		}
		else
		{
			// check if the token has expired
			boolean isTokenExpired = ErrorUtil.isTokenExpiredWhenAddEvent(result);
			// isTokenExpiredWhenAddEvent always returns false, so every non-null result is
			// broadcast here as command 2.
			if (!isTokenExpired)
			{
				// display error
				Intent bIntent = createIntent();
				bIntent.putExtra("command", IntentKeys.COMMAND_ERROR_EVENT_INCIDENT);
				bIntent.putExtra(ERROR_MESSAGE, result);
				sendBroadcast(bIntent);
			}
		}
	}
	
	private Intent createIntentActivity() {
		Intent bIntent = new Intent();
		bIntent.setAction("com.brasano.michelintyre.fragment.REFRESH_ICON");
		bIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Restricts delivery to receivers in this app's package.
		bIntent.setPackage(getPackageName());
		return bIntent;
	}
	
	private Intent createIntent() {
		Intent bIntent = new Intent();
		bIntent.setAction("com.brasano.michelintyre.fragment.TO_APPROVE");
		bIntent.addCategory(Intent.CATEGORY_DEFAULT);
		bIntent.setPackage(getPackageName());
		return bIntent;
	}
}

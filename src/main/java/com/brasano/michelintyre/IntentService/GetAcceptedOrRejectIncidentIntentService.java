/*
 * Fetches the full details of one incident for an approver and broadcasts them to the app's own
 * receivers. onHandleIntent checks that the approve_token and incident_ui extras are non-empty,
 * then starts an AsyncTask with the token, incident id and device language and returns without
 * waiting. doInBackground calls GetAcceptedOrRejectIncidentService and parses the answer with Gson
 * only to detect errors, giving null for no answer, bad JSON or an expired token, the last also
 * broadcasting COMMAND_TOKEN_EXPIRED. onPostExecute broadcasts the raw JSON with
 * COMMAND_DETAILS_INCIDENT; both broadcasts use the INCIDENT_HIST_DETAIL action.
 */
package com.brasano.michelintyre.IntentService;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brasano.michelintyre.R;
import com.brasano.michelintyre.approver.IncidentSummaryDetailPackage;
import com.brasano.michelintyre.fragment.IntentKeys;
import com.brasano.michelintyre.utils.DebugLog;
import com.brasano.michelintyre.webservice.GetAcceptedOrRejectIncidentService;

public class GetAcceptedOrRejectIncidentIntentService extends IntentService {
	
	private static final String TAG = "GetIncidentHistoryDetailIntentService";

	/* (non-Javadoc)
	 * Constructor
	 */
	public GetAcceptedOrRejectIncidentIntentService() {
		super("GetIncidentHistoryDetailIntentService");
	}

	/* (non-Javadoc)
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		
		// get the approver key
		String key = intent.getStringExtra("approve_token");
		if (key == null || key.equalsIgnoreCase("")) {
			DebugLog.log("token empty");
			return;
		}
		String incident_ui = intent.getStringExtra("incident_ui");
		if (incident_ui == null || incident_ui.equalsIgnoreCase("")) {
			return;
		}

		// get the user language
		final String language = Utils.getLanguageIsoCode(getApplicationContext());
		// Order matters: doInBackground reads the token, incident id and language from param[0],
		// param[1] and param[2].
		String [] mParams = {key, incident_ui, language};
		
		try {
			
			AsyncTask<String, Void, String> new_task = new AsyncTask<String, Void, String>()
			{
				private Gson gson;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// onPreExecute runs on the thread calling execute, here the service's worker
					// thread, before doInBackground uses gson.
					gson = new Gson();
				}
				@Override
				protected String doInBackground(String... param) {
					String result = null;
					String approver_token = param[0];
					String incident_ui = param[1];
					String language = param[2];
					try {
						GetAcceptedOrRejectIncidentService mHistoricalIncidentDetailService = new GetAcceptedOrRejectIncidentService();
						result =  mHistoricalIncidentDetailService.execute(PropertiesHolder.getInstance().getmEnviroment(), approver_token, incident_ui, language);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(result == null)
					{
						DebugLog.log("AddEventIntentService "+getString(R.string.layout_incidents_error_with_connection));
						result = null;
					}
					else
					{
						IncidentSummaryDetailPackage result_converted = null;
						try {
							result_converted = gson.fromJson(result, IncidentSummaryDetailPackage.class);
						} catch (JsonSyntaxException e) {
							// Not JSON, such as an error page: a failed request.
							result = null;
						}
						
						// After a JSON parse error result_converted is null, which
						// isTokenExpiredInGetIncidentDetails treats as not expired; result is
						// already null then.
						if(ErrorUtil.isTokenExpiredInGetIncidentDetails(result_converted))
						{
							sendTokenExpiredCommand();
							result = null;
						}
					}
					return result;
				}
				
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if(result != null)
					{
						Intent bIntent = createMessageIntentToActivity();
						bIntent.putExtra("command", IntentKeys.COMMAND_DETAILS_INCIDENT);					
						// The raw JSON string is sent, not the parsed package.
						bIntent.putExtra("incident_full_details", result);					
						sendBroadcast(bIntent);
					}
				}
			};
			// Not waited on: onHandleIntent returns as soon as the task is started.
			new_task.execute(mParams);
			
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}		
	}
	
	private Intent createMessageIntentToActivity() {
		Intent bIntent = new Intent();
		bIntent.setAction("com.brasano.michelintyre.fragment.INCIDENT_HIST_DETAIL");
		bIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Limits delivery to receivers in this app's package.
		bIntent.setPackage(getPackageName());
		return bIntent;
	}
	
	/**
	 * Broadcasts that the approver token has expired
	 */
	private void sendTokenExpiredCommand() {
		Intent bIntent = createMessageIntentToActivity();
		bIntent.putExtra("command", IntentKeys.COMMAND_TOKEN_EXPIRED);
		sendBroadcast(bIntent);
	}

}

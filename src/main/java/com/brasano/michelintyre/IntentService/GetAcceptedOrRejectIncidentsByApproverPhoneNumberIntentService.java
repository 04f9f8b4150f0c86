/*
 * Fetches one page of the approver's already accepted or rejected incidents and reports progress
 * and results through broadcasts limited to this app's package. onHandleIntent checks the token
 * extra, broadcasts a start command to the refresh-icon receiver, then passes token, language code
 * and page number to an AsyncTask. The task calls the web service and parses the JSON with Gson.
 * onPostExecute either broadcasts a token-expired command, or sends the incident list to the
 * historical receiver followed by a finish command. Every refresh-icon message uses one action and
 * differs only in its "command" extra.
 */
package com.brasano.michelintyre.IntentService;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brasano.michelintyre.R;
import com.brasano.michelintyre.approver.IncidentSummary;
import com.brasano.michelintyre.approver.IncidentSummaryPackage;
import com.brasano.michelintyre.fragment.IntentKeys;
import com.brasano.michelintyre.utils.DebugLog;
import com.brasano.michelintyre.webservice.GetAcceptedOrRejectIncidentsByApproverPhoneNumberService;

import java.util.ArrayList;

public class GetAcceptedOrRejectIncidentsByApproverPhoneNumberIntentService extends IntentService {

    public GetAcceptedOrRejectIncidentsByApproverPhoneNumberIntentService() {
        super("GetIncidentsHistoricalIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The extra key read here is "approve_token". A null or empty token skips the whole
        // request, so not even the start command is broadcast.
        String approver_token = intent.getStringExtra("approve_token");
        if (approver_token != null && !approver_token.equalsIgnoreCase("")){
            String approverLanguage = Utils.getLanguageIsoCode(getApplicationContext());
            sendStartCommand();
            // A missing page number defaults to 0. It reaches the service as text, so page 2 is
            // sent as "2".
            int pageNum = intent.getIntExtra("page_number", 0);
            // The order must match the indices read in doInBackground: 0 is the token, 1 the
            // language, 2 the page.
            String []mParams={approver_token, approverLanguage,""+pageNum};
            new AsyncTask<String,Void,IncidentSummaryPackage>(){
                private Gson gson;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // onPreExecute runs on the thread that calls execute and before
                    // doInBackground, so gson is ready when the response is parsed.
                    gson= new Gson();
                }

                @Override
                protected IncidentSummaryPackage doInBackground(String... params) {
                    IncidentSummaryPackage isp=null;
                    String approver_token=params[0];
                    String approverLanguage=params[1];
                    String pageNum=params[2];
                    String json;
                    try {
                        GetAcceptedOrRejectIncidentsByApproverPhoneNumberService mHistoricalIncidentsByApproverPhoneNumber=new GetAcceptedOrRejectIncidentsByApproverPhoneNumberService();
                        // The environment is read from PropertiesHolder at call time. The result
                        // is the raw response text, or null.
                        json=mHistoricalIncidentsByApproverPhoneNumber.execute(PropertiesHolder.getInstance().getmEnviroment(),approver_token,approverLanguage,pageNum);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the call throws, the finish command is sent at once and null is
                        // returned. onPostExecute then handles that null.
                        sendFinishCommand();
                        return isp;
                    }

                    // A null body is logged as a connection error and the finish command is sent.
                    // isp stays null.
                    if (json==null) {
                        DebugLog.log("AddEventIntentService " + getString(R.string.layout_incidents_error_with_connection));
                        sendFinishCommand();
                    } else {
                        DebugLog.log(json);
                        try {
                            isp = gson.fromJson(json, IncidentSummaryPackage.class);
                        } catch (JsonSyntaxException e) {
                            // Not JSON, such as an error page: isp stays null, a failed request.
                        }
                    }
                    return isp;

                }

                @Override
                protected void onPostExecute(IncidentSummaryPackage incident) {
                    super.onPostExecute(incident);
                    // When the token has expired, command 0 goes out instead of the incident list and
                    // the finish command.
                    if (!ErrorUtil.isTokenExpiredInGetIncidents(incident)){
                        // Only a non-null incident list is broadcast. An empty list is still sent,
                        // while a null package or list leads straight to the finish command.
                        if (incident!=null && incident.getIncidents()!=null){
                            sendAllMessages( incident.getIncidents() );
                        }
                        sendFinishCommand();
                    } else {
                        sendTokenExpiredCommand();
                    }
                }
            }.execute(mParams);
        }


    }


    /**
     * Builds an intent for the refresh-icon action, restricted to receivers in this package.
     * Because the default category is added, a receiver's filter must list that category to match.
     */
    private Intent createMessageRefreshIconToActivity(){
        Intent bIntent = new Intent();
        bIntent.setAction("com.brasano.michelintyre.fragment.REFRESH_ICON");
        bIntent.setPackage(getPackageName());
        bIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return bIntent;
    }

    private void sendStartCommand(){
        Intent bIntent = createMessageRefreshIconToActivity();
        bIntent.putExtra("command", IntentKeys.COMMAND_START_INCIDENT_PROCESS);
        sendBroadcast(bIntent);
    }

    private void sendFinishCommand(){
        Intent bIntent = createMessageRefreshIconToActivity();
        bIntent.putExtra("command", IntentKeys.COMMAND_FINISH_INCIDENT_PROCESS);
        sendBroadcast(bIntent);
    }

    /**
     * Builds the intent for the historical action, which carries the incident data rather than
     * progress commands.
     */
    private Intent createMessageIntentToFragment(){
        Intent bIntent = new Intent();
        bIntent.setAction("com.brasano.michelintyre.fragment.HISTORICAL");
        bIntent.setPackage(getPackageName());
        bIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return bIntent;
    }

    private void sendAllMessages( ArrayList<IncidentSummary> mArrayIncidents){
        Intent bIntent = createMessageIntentToFragment();
        bIntent.putExtra("command", IntentKeys.COMMAND_SEND_ALL_INCIDENT_PROCESS);
        // The list goes in as a parcelable list extra under "incident_array_object", so
        // IncidentSummary must be Parcelable.
        bIntent.putParcelableArrayListExtra("incident_array_object", mArrayIncidents);
        sendBroadcast(bIntent);
    }

    /**
     * The expired-token command goes to the refresh-icon action, not to the historical one.
     */
    private void sendTokenExpiredCommand(){
        Intent bIntent = createMessageRefreshIconToActivity();
        bIntent.putExtra("command", IntentKeys.COMMAND_TOKEN_EXPIRED);
        sendBroadcast(bIntent);
    }
}

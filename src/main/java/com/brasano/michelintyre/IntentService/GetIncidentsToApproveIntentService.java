/*
 * Loads the incidents currently waiting for the approver's decision and broadcasts them to the
 * to-approve receiver, with start and finish commands on the refresh-icon action around the work.
 * onHandleIntent validates the token, broadcasts start, and runs an AsyncTask with the token and
 * language. doInBackground calls the web service and parses the JSON into an
 * IncidentSummaryPackage. onPostExecute sends either a token-expired command, or the incident list
 * followed by a finish command. Unlike the historical request, no page number is sent.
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
import com.brasano.michelintyre.webservice.GetIncidentsToApproveByApproverService;

import java.util.ArrayList;

/**
 * Service that gets the incidents to the approver
 */
public class GetIncidentsToApproveIntentService extends IntentService {
    public GetIncidentsToApproveIntentService() {
        super("GetIncidentsToApproveIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String approver_token = intent.getStringExtra("approve_token");
        // A null or empty "approve_token" skips everything, including the start command.
        if (approver_token != null && !approver_token.equalsIgnoreCase("")){
            String approverLanguage = Utils.getLanguageIsoCode(getApplicationContext());
            // Start is broadcast before the task is queued, so the progress icon can react while
            // the request runs.
            sendStartCommand();
            // Index 0 is the token and index 1 is the language, matching doInBackground.
            String []mParams={approver_token, approverLanguage};
            new AsyncTask<String,Void,IncidentSummaryPackage>(){

                private Gson gson;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // gson is created on the calling thread before doInBackground runs, and the
                    // parse step uses it.
                    gson= new Gson();
                }

                @Override
                protected IncidentSummaryPackage doInBackground(String... params) {
                    IncidentSummaryPackage isp=null;
                    String approver_token=params[0];
                    String approverLanguage=params[1];
                    String json;
                    try {
                        GetIncidentsToApproveByApproverService mApproveByApproverService=new GetIncidentsToApproveByApproverService();
                        // The environment comes from PropertiesHolder. The service returns the
                        // response text or null.
                        json=mApproveByApproverService.execute(PropertiesHolder.getInstance().getmEnviroment(),approver_token,approverLanguage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the call throws, the finish command goes out immediately and null is
                        // returned to onPostExecute.
                        sendFinishCommand();
                        return isp;
                    }

                    // A null body is logged as a connection error and followed by a finish
                    // command.
                    if (json==null) {
                        DebugLog.log("AddEventIntentService " + getString(R.string.layout_incidents_error_with_connection));
                        sendFinishCommand();
                    } else {
                        DebugLog.log(json);
                        try {
                            // If parsing fails, isp stays null, which is handled the same way as a
                            // failed request.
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
                    // The expiry check comes first. An expired token sends only the expired
                    // command, with no finish command.
                    if (ErrorUtil.isTokenExpiredInGetIncidents(incident)){
                        sendTokenExpiredCommand();
                    } else {
                        // With a null package or null list, only the finish command is sent. An
                        // empty list is still broadcast.
                        if (incident != null && incident.getIncidents()!=null){
                            sendAllMessages( incident.getIncidents() );
                        }
                        sendFinishCommand();
                    }
                }
            }.execute(mParams);
        }

    }

    private Intent createMessageRefreshIconToActivity(){
        Intent bIntent = new Intent();
        bIntent.setAction("com.brasano.michelintyre.fragment.REFRESH_ICON");
        bIntent.setPackage(getPackageName());
        bIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return bIntent;
    }

    private Intent createMessageIntentToFragment(){
        Intent bIntent = new Intent();
        // The to-approve action carries the incident list, separate from the refresh-icon progress
        // action.
        bIntent.setAction("com.brasano.michelintyre.fragment.TO_APPROVE");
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

    private void sendAllMessages( ArrayList<IncidentSummary> mArrayIncidents){
        Intent bIntent = createMessageIntentToFragment();
        bIntent.putExtra("command", IntentKeys.COMMAND_SEND_ALL_INCIDENT_PROCESS);
        // IncidentSummary must be Parcelable to go into this list extra under
        // "incident_array_object".
        bIntent.putParcelableArrayListExtra("incident_array_object", mArrayIncidents);
        sendBroadcast(bIntent);
    }

    /**
     * The expired-token command uses the same refresh-icon action as start and finish.
     */
    private void sendTokenExpiredCommand(){
        Intent bIntent = createMessageRefreshIconToActivity();
        bIntent.putExtra("command", IntentKeys.COMMAND_TOKEN_EXPIRED);
        sendBroadcast(bIntent);
    }
}

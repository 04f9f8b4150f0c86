/*
 * Fetches the full detail of one incident awaiting approval and broadcasts the raw JSON to the
 * incident-detail receiver. onHandleIntent needs both a non-empty token and a non-empty incident
 * id, then runs an AsyncTask. Its doInBackground calls the web service and parses the response
 * only to check for an expired token, then returns the unparsed JSON string. onPostExecute
 * broadcasts that string with the details command. An expired token, a parse failure or a failed
 * call all end in null, so no detail is broadcast; the expired case sends a token-expired command
 * instead. No start or finish commands are sent here.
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
import com.brasano.michelintyre.approver.IncidentSummaryDetailPackage;
import com.brasano.michelintyre.fragment.IntentKeys;
import com.brasano.michelintyre.utils.DebugLog;
import com.brasano.michelintyre.webservice.GetIncidentToApproveService;

/**
 * Service that gets the details of an incident to approve
 */
public class GetIncidentToApproveDetailIntentService extends IntentService {
    public GetIncidentToApproveDetailIntentService() {
        super("GetIncidentToApproveDetailIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String approverToken = intent.getStringExtra("approve_token");
        // An empty token is logged as "token empty". A missing incident id returns silently, with
        // no log.
        if (approverToken != null && !approverToken.equalsIgnoreCase("")) {
            String incident_ui = intent.getStringExtra("incident_ui");
            if (incident_ui != null && !incident_ui.equalsIgnoreCase("")){
                String approverLanguage=Utils.getLanguageIsoCode(getApplicationContext());
                // The order must match params 0 to 2 in doInBackground: token, incident id,
                // language.
                String []mParams={approverToken,incident_ui,approverLanguage};
                new AsyncTask<String,Void,String>(){
                    private Gson gson;
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        gson= new Gson();
                    }

                    @Override
                    protected String doInBackground(String... params) {
                        String approver_token=params[0];
                        String incident_ui=params[1];
                        String approverLanguage=params[2];
                        // json starts as null, so a call that throws falls through to the null
                        // branch below.
                        String json=null;
                        try {
                            GetIncidentToApproveService mIncidentToApproveService=new GetIncidentToApproveService();
                            json=mIncidentToApproveService.execute(PropertiesHolder.getInstance().getmEnviroment(),approver_token,incident_ui,approverLanguage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (json==null) {
                            DebugLog.log("AddEventIntentService " + getString(R.string.layout_incidents_error_with_connection));
                        } else {
                            IncidentSummaryDetailPackage incident = null;
                            try {
                                // Parsing is only a check. The parsed object is dropped, and the
                                // JSON text itself is what gets broadcast.
                                incident = gson.fromJson(json, IncidentSummaryDetailPackage.class);
                            } catch (JsonSyntaxException e) {
                                // Not JSON, such as an error page: a failed request.
                                json = null;
                            }
                            // For an expired token, the token-expired command is sent from the
                            // background thread. json is then cleared so onPostExecute sends no
                            // detail.
                            if (ErrorUtil.isTokenExpiredInGetIncidentDetails(incident)){
                                sendTokenExpiredCommand();
                                json=null;
                            }
                        }
                        return json;
                    }

                    @Override
                    protected void onPostExecute(String incident) {
                        super.onPostExecute(incident);
                        if (incident != null){
                            Intent bIntent = createMessageIntentToActivity();
                            bIntent.putExtra("command", IntentKeys.COMMAND_DETAILS_INCIDENT);
                            // The receiver gets the detail as a JSON String extra under
                            // "incident_full_details" and must parse it itself.
                            bIntent.putExtra("incident_full_details", incident);
                            sendBroadcast(bIntent);
                        }
                    }
                }.execute(mParams);
            }



        } else {
            DebugLog.log("token empty");
        }

    }

    /**
     * Both the detail command and the expired-token command use this single action. Receivers tell
     * them apart by the "command" extra.
     */
    private Intent createMessageIntentToActivity(){
        Intent bIntent = new Intent();
        bIntent.setAction("com.brasano.michelintyre.fragment.INCIDENT_APPROVE_DETAIL");
        bIntent.setPackage(getPackageName());
        bIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return bIntent;
    }

    private void sendTokenExpiredCommand(){
        Intent bIntent = createMessageIntentToActivity();
        bIntent.putExtra("command", IntentKeys.COMMAND_TOKEN_EXPIRED);
        sendBroadcast(bIntent);
    }
}

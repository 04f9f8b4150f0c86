/*
 * Logs the approver in through LoginService and broadcasts the outcome with
 * APPROVER_TOKEN_RECEIVED. The response text is scanned for an EncryptedToken element. If it is
 * found, the token is saved in "fleet_manager_preferences" as "approver_token" and broadcast.
 * Otherwise the ResponseCode element's text, or "-1", goes out in the same APPROVER_TOKEN extra,
 * so receivers tell success from failure only by that value.
 */
package com.brasano.michelintyre.IntentService;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.brasano.michelintyre.R;
import com.brasano.michelintyre.utils.DebugLog;
import com.brasano.michelintyre.webservice.LoginService;

/**
 * Service that logs the approver in and broadcasts the received token
 */
public class LoginIntentService extends IntentService {

    /**
     * These constants serve both as the extra keys read from the incoming intent and as the action
     * and keys of the result broadcast.
     */
    public final static String APPROVER_TOKEN_RECEIVED = "com.brasano.michelintyre.approvertokenreceived";

    public final static String APPROVER_TOKEN = "token";


    public final static String DEVICE_ID = "device_id";

    public final static String VERSION_ID = "version_id";

    public final static String USERNAME = "username";

    public final static String PASSWORD = "password";


    public LoginIntentService() {
        super("LoginIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {


        String username;
        String password;
        // "-1" is the fallback sent when the response is null or holds neither element.
        String responsecode="-1";
        String res=null;
        int environment= PropertiesHolder.getInstance().getmEnviroment();
        String device_id=intent.getStringExtra(DEVICE_ID);
        String version_id=intent.getStringExtra(VERSION_ID);

        username = intent.getStringExtra(USERNAME);
        password = intent.getStringExtra(PASSWORD);


        // Only the username is checked. Password, device id and version id are passed on as read
        // and may be null.
        if (username != null && !username.equalsIgnoreCase("")){
            LoginService mLoginService;
            mLoginService=new LoginService();
            try {
                res=mLoginService.execute(environment,device_id,version_id,username,password);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null response, from a failed or thrown call, is logged and broadcast as "-1".
            if (res==null) {
                DebugLog.log("AddEventIntentService " + getString(R.string.layout_incidents_error_with_connection));
            } else {
                try {

                // For a response holding <a:EncryptedToken>abc</a:EncryptedToken>, the start index
                // lies just past the 18-character opening tag, and the substring up to the closing
                // tag is "abc".
                if (res.indexOf("<a:EncryptedToken>") != -1) {
                    responsecode = res.substring(res.indexOf("<a:EncryptedToken>") + "<a:EncryptedToken>".length(), res
                            .indexOf("</a:EncryptedToken>"));
                    SharedPreferences prefs;
                    prefs = getSharedPreferences("fleet_manager_preferences", MODE_PRIVATE);
                    prefs.edit().putString("approver_token", responsecode).commit();

                } else {
                    // The code is reset to "-1", so a response with neither element broadcasts
                    // "-1".
                    responsecode="-1";
                    if (res.indexOf("<a:ResponseCode>") != -1) {
                        responsecode = res.substring(res.indexOf("<a:ResponseCode>") + "<a:ResponseCode>".length(),
                                res.indexOf("</a:ResponseCode>"));
                    }
                }

                } catch (StringIndexOutOfBoundsException e) {
                    // If a closing tag is missing, indexOf gives -1 and substring throws. That
                    // case ends up here and is broadcast as "-1".
                    responsecode="-1";
                    DebugLog.log(e.getMessage());
                    e.printStackTrace();
                }

            }

            Intent bIntent = new Intent();
            // The broadcast returns the username and password along with the token or code.
            bIntent.putExtra(APPROVER_TOKEN, responsecode);
            bIntent.putExtra(USERNAME, username);
            bIntent.putExtra(PASSWORD, password);
            bIntent.setAction(APPROVER_TOKEN_RECEIVED);
            bIntent.setPackage(getPackageName());
            sendBroadcast(bIntent);
        } else {
            // With an empty username the service is not called, and "-1" is broadcast without the
            // username and password extras.
            Intent bIntent = new Intent();
            bIntent.putExtra(APPROVER_TOKEN, "-1");
            bIntent.setAction(APPROVER_TOKEN_RECEIVED);
            bIntent.setPackage(getPackageName());
            sendBroadcast(bIntent);
            DebugLog.log("username empty");
        }

    }
}

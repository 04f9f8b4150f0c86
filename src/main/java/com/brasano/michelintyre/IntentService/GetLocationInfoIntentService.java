/*
 * Turns a latitude/longitude pair from the intent into a location text through LocationSearch. It
 * saves that text in the private location preferences under "output_info" and broadcasts it with
 * ACTION_RESPONSE to receivers in this package. The lookup runs directly on the IntentService
 * worker thread.
 */
package com.brasano.michelintyre.IntentService;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brasano.michelintyre.R;
import com.brasano.michelintyre.utils.DebugLog;

public class GetLocationInfoIntentService extends IntentService {

    /**
     * Callers use these keys for the response action, the input extras and the output extra.
     */
    public static final String ACTION_RESPONSE = "action_response";
    public static final String INPUT_LATITUDE = "input_latitude";
    public static final String INPUT_LONGITUDE = "input_longitude";
    public static final String OUTPUT_INFO = "output_info";

    public GetLocationInfoIntentService() {
        super("GetLocationInfoIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Gets data from the incoming Intent
        double latitude = intent.getDoubleExtra(INPUT_LATITUDE, 0d);
        // A latitude of exactly 0, which is also the default when the extra is absent, counts as
        // missing, so nothing is looked up, stored or broadcast. Longitude below follows the same
        // rule.
        if ( latitude == 0d ){
            DebugLog.log("invalid latitude");
        } else {
            double longitude = intent.getDoubleExtra(INPUT_LONGITUDE, 0d);
            if ( longitude == 0d ){
                DebugLog.log("invalid longitude");
            } else {
                String location = LocationSearch.getInfoFromCoordenations(latitude, longitude);

                SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_location), Context.MODE_PRIVATE);
                // commit writes synchronously before the broadcast, so a receiver that reads the
                // preferences sees the new value. The key matches OUTPUT_INFO.
                settings.edit().putString("output_info", location).commit();
                Intent bIntent = new Intent();
                bIntent.setAction(ACTION_RESPONSE);
                bIntent.setPackage(getPackageName());
                bIntent.addCategory(Intent.CATEGORY_DEFAULT);
                bIntent.putExtra(OUTPUT_INFO, location);
                sendBroadcast(bIntent);
            }
        }


    }

}

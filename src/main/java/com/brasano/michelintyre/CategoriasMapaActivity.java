/*
 * Shows a screen of place categories and opens MapaActivity for the one tapped, passing a "code"
 * extra read from that category's string resource. Each of the ten category handlers first reads a
 * consent flag from the private profile preferences. When the flag is true the map opens at once.
 * Otherwise showLocationMessage asks the user, and on acceptance it stores true and opens the map
 * with the same code. The flag is the only state shared between calls, and because it persists in
 * preferences, one acceptance skips the dialog on every later tap of any category.
 */
package com.brasano.michelintyre;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.dalnetix.assistance.core.base.AXAActivity;
import com.google.gson.Gson;

public class CategoriasMapaActivity extends AXAActivity {

    private Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the main title string is used, so the action bar reads the same whichever category
        // the user later picks.
        setContentView(R.layout.categorias_mapa);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(getString(R.string.title_principal));
    }

    @Override
    public void goHome() {
        // Returns to PrincipalActivity. CLEAR_TOP removes any activities stacked above an existing
        // instance, and SINGLE_TOP lets that instance be reused through onNewIntent instead of
        // being recreated; if none exists, a new one is started.
        Intent home = new Intent(mActivity, PrincipalActivity.class);
        home.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(home);
        // The custom transition must be requested right after startActivity for it to apply to
        // this switch; finish() then closes this screen even if it was not above
        // PrincipalActivity.
        mActivity.overridePendingTransition(R.anim.home_enter, R.anim.home_exit);
        finish();
    }

    /**
     * Asks for location consent before opening the map for one category code. code is final
     * because the anonymous accept listener captures it and uses it only if the user accepts.
     */
    private void showLocationMessage(final String code){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.title_mapa));
        alert.setMessage(getString(R.string.message_locationnotallowed_map));
        alert.setPositiveButton(getString(R.string.message_locationnotallowed_map_boton_accept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //Allow location tracking
                SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                // commit() writes synchronously before the map starts, so the flag is already true
                // on disk when the next handler reads it; its boolean result is not checked.
                editor.putBoolean(getString(R.string.location_allow_profile_key), true).commit();

                // Built the same way as in the handlers' consented branch, so MapaActivity gets
                // identical input whether or not the dialog was shown.
                Intent mapaActivity = new Intent();
                mapaActivity.setClass(CategoriasMapaActivity.this, MapaActivity.class);
                mapaActivity.putExtra("code", code);
                startActivity(mapaActivity);
            }
        });
        // Declining writes nothing, so the flag stays false and the dialog appears again on the
        // next category tap.
        alert.setNegativeButton(getString(R.string.message_locationnotallowed_map_boton_decline), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert.show();
    }

    /**
     * Has the public void (View) signature that an android:onClick layout attribute expects; the
     * view itself is not used. Example: with no saved flag, getBoolean returns the default false,
     * so the first tap shows the dialog; after Accept it returns true and later taps go straight
     * to the map.
     */
    public void clickOnTyreDealers(View v){
        // Validate location tracking
        SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
        boolean locationAllow = settings.getBoolean(getString(R.string.location_allow_profile_key), false);

        if (locationAllow) {
            Intent mapaActivity = new Intent();
            mapaActivity.setClass(CategoriasMapaActivity.this, MapaActivity.class);
            // The "code" extra is the only data MapaActivity receives from this screen; here it
            // comes from tyre_dealers_code.
            mapaActivity.putExtra("code", getString(R.string.tyre_dealers_code));
            startActivity(mapaActivity);
        } else {
            showLocationMessage(getString(R.string.tyre_dealers_code));
        }
    }

    /**
     * Same consent-then-map flow as clickOnTyreDealers with petrol_station_code; only the resource
     * differs, so any change to the consent logic has to be repeated in each handler.
     */
    public void clickOnPetrolStation(View v){
        // Validate location tracking
        SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
        boolean locationAllow = settings.getBoolean(getString(R.string.location_allow_profile_key), false);

        if (locationAllow) {

            Intent mapaActivity = new Intent();
            mapaActivity.setClass(CategoriasMapaActivity.this, MapaActivity.class);
            mapaActivity.putExtra("code", getString(R.string.petrol_station_code));
            startActivity(mapaActivity);
        } else {
            showLocationMessage(getString(R.string.petrol_station_code));
        }
    }

    /**
     * Same flow, keyed by service_area_code.
     */
    public void clickOnServiceArea(View v){
        // Validate location tracking
        SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
        boolean locationAllow = settings.getBoolean(getString(R.string.location_allow_profile_key), false);

        if (locationAllow) {
            Intent mapaActivity = new Intent();
            mapaActivity.setClass(CategoriasMapaActivity.this, MapaActivity.class);
            mapaActivity.putExtra("code", getString(R.string.service_area_code));
            startActivity(mapaActivity);
        } else {
            showLocationMessage(getString(R.string.service_area_code));
        }
    }

    /**
     * Same flow, keyed by police_station_code.
     */
    public void clickOnPoliceStation(View v){
        // Validate location tracking
        SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
        boolean locationAllow = settings.getBoolean(getString(R.string.location_allow_profile_key), false);

        if (locationAllow) {
            Intent mapaActivity = new Intent();
            mapaActivity.setClass(CategoriasMapaActivity.this, MapaActivity.class);
            mapaActivity.putExtra("code", getString(R.string.police_station_code));
            startActivity(mapaActivity);
        } else {
            showLocationMessage(getString(R.string.police_station_code));
        }
    }

    /**
     * Same flow, keyed by cash_point_code.
     */
    public void clickOnCashPoint(View v){
        // Validate location tracking
        SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
        boolean locationAllow = settings.getBoolean(getString(R.string.location_allow_profile_key), false);

        if (locationAllow) {
            Intent mapaActivity = new Intent();
            mapaActivity.setClass(CategoriasMapaActivity.this, MapaActivity.class);
            mapaActivity.putExtra("code", getString(R.string.cash_point_code));
            startActivity(mapaActivity);
        } else {
            showLocationMessage(getString(R.string.cash_point_code));
        }
    }

    /**
     * Same flow, keyed by ferry_port_code.
     */
    public void clickOnFerryPort(View v){
        // Validate location tracking
        SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
        boolean locationAllow = settings.getBoolean(getString(R.string.location_allow_profile_key), false);

        if (locationAllow) {
            Intent mapaActivity = new Intent();
            mapaActivity.setClass(CategoriasMapaActivity.this, MapaActivity.class);
            mapaActivity.putExtra("code", getString(R.string.ferry_port_code));
            startActivity(mapaActivity);
        } else {
            showLocationMessage(getString(R.string.ferry_port_code));
        }
    }

    /**
     * Same flow, keyed by hospital_code.
     */
    public void clickOnHospital(View v){
        // Validate location tracking
        SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
        boolean locationAllow = settings.getBoolean(getString(R.string.location_allow_profile_key), false);

        if (locationAllow) {
            Intent mapaActivity = new Intent();
            mapaActivity.setClass(CategoriasMapaActivity.this, MapaActivity.class);
            mapaActivity.putExtra("code", getString(R.string.hospital_code));
            startActivity(mapaActivity);
        } else {
            showLocationMessage(getString(R.string.hospital_code));
        }
    }

    /**
     * Same flow, keyed by doctor_code.
     */
    public void clickOnDoctor(View v){
        // Validate location tracking
        SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
        boolean locationAllow = settings.getBoolean(getString(R.string.location_allow_profile_key), false);

        if (locationAllow) {

            Intent mapaActivity = new Intent();
            mapaActivity.setClass(CategoriasMapaActivity.this, MapaActivity.class);
            mapaActivity.putExtra("code", getString(R.string.doctor_code));
            startActivity(mapaActivity);
        } else {
            showLocationMessage(getString(R.string.doctor_code));
        }
    }

    /**
     * Same flow, keyed by dentist_code.
     */
    public void clickOnDentist(View v){
        // Validate location tracking
        SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
        boolean locationAllow = settings.getBoolean(getString(R.string.location_allow_profile_key), false);

        if (locationAllow) {

            Intent mapaActivity = new Intent();
            mapaActivity.setClass(CategoriasMapaActivity.this, MapaActivity.class);
            mapaActivity.putExtra("code", getString(R.string.dentist_code));
            startActivity(mapaActivity);
        } else {
            showLocationMessage(getString(R.string.dentist_code));
        }
    }

    /**
     * Same flow, keyed by chemistry_code, the last of the ten category handlers.
     */
    public void clickOnChemistry(View v){
        // Validate location tracking
        SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
        boolean locationAllow = settings.getBoolean(getString(R.string.location_allow_profile_key), false);

        if (locationAllow) {

            Intent mapaActivity = new Intent();
            mapaActivity.setClass(CategoriasMapaActivity.this, MapaActivity.class);
            mapaActivity.putExtra("code", getString(R.string.chemistry_code));
            startActivity(mapaActivity);
        } else {
            showLocationMessage(getString(R.string.chemistry_code));
        }
    }

    public void clickOnDialMichelinEuroAssist(View v){

    }
}

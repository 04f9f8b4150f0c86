/*
 * Offers category buttons that open nearby-place maps. Most go to AroundMeActivity with search
 * parameters, and tyre dealers go to FakeMapActivity. Each handler builds its intent first, with a
 * title string, an icon resource ID, and either a Gson-serialized Google Places type or a plain
 * name to search. It then reads the shared location consent flag and either starts the intent
 * directly or hands that same intent to showLocationMessage. On acceptance, showLocationMessage
 * stores consent and starts the intent. The Gson instance is the only field and is used only to
 * serialize place types.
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
import com.dalnetix.assistance.core.maps.util.GooglePlacesTypes;
import com.google.gson.Gson;

public class DealerServiceActivity extends AXAActivity {

    private Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the same layout as CategoriasMapaActivity; both classes declare matching
        // clickOn handler names for its category buttons.
        setContentView(R.layout.categorias_mapa);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(getString(R.string.title_principal));
    }

    @Override
    public void goHome() {
        // Same return to PrincipalActivity as CategoriasMapaActivity.goHome: an existing instance
        // is reused, whatever is above it is cleared, and this screen finishes.
        Intent home = new Intent(mActivity, PrincipalActivity.class);
        home.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(home);
        mActivity.overridePendingTransition(R.anim.home_enter, R.anim.home_exit);
        finish();
    }

    @Override
    public boolean layoutWithLocation() {
        return false;
    }

    public void clickOnTyreDealers(View v){
        // Validate location tracking
        Intent fakeMap = new Intent(getApplicationContext(), FakeMapActivity.class);

        // File and key are shared with CategoriasMapaActivity, so consent
        // given on either screen counts for both.
        SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
        boolean locationAllow = settings.getBoolean(getString(R.string.location_allow_profile_key), false);

        if (locationAllow) {
            startActivity(fakeMap);
        } else {
            showLocationMessage(fakeMap);
        }
    }

    public void clickOnPetrolStation(View v){
        // Validate location tracking
        Intent mapa = new Intent(getApplicationContext(), AroundMeActivity.class);
        // The title comes from a string resource, so it follows the device locale.
        mapa.putExtra("dealer.title", getString(R.string.layout_service_title_petrol_station));
        // The extra holds Gson's JSON text for the place type constant, not the constant itself,
        // so the receiver has to deserialize it to get the type back.
        mapa.putExtra("dealer.place_type", gson.toJson(GooglePlacesTypes.PlaceTypes.gas_station));
        // Stored as an int drawable resource ID, not a bitmap, so the receiver loads the icon
        // itself.
        mapa.putExtra("dealer.icon", R.drawable.h_petrol_station_ico);

        SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
        boolean locationAllow = settings.getBoolean(getString(R.string.location_allow_profile_key), false);

        if (locationAllow) {
            startActivity(mapa);
        } else {
            showLocationMessage(mapa);
        }
    }

    public void clickOnServiceArea(View v){
        // Validate location tracking
        Intent mapa = new Intent(getApplicationContext(), AroundMeActivity.class);
        mapa.putExtra("dealer.title", getString(R.string.layout_service_title_service_area));
        // Service area sends dealer.name, equal to the title, and no dealer.place_type, so the
        // receiver gets a name to search instead of a Places type.
        mapa.putExtra("dealer.name", getString(R.string.layout_service_title_service_area));
        mapa.putExtra("dealer.icon", R.drawable.h_service_area_ico);

        SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
        boolean locationAllow = settings.getBoolean(getString(R.string.location_allow_profile_key), false);

        if (locationAllow) {
            startActivity(mapa);
        } else {
            showLocationMessage(mapa);
        }
    }

    public void clickOnPoliceStation(View v){
        // Validate location tracking
        Intent mapa = new Intent(getApplicationContext(), AroundMeActivity.class);
        mapa.putExtra("dealer.title", getString(R.string.layout_service_title_police_station));
        // Police station maps to the police place type.
        mapa.putExtra("dealer.place_type", gson.toJson(GooglePlacesTypes.PlaceTypes.police));
        mapa.putExtra("dealer.icon", R.drawable.h_police_station_ico);

        SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
        boolean locationAllow = settings.getBoolean(getString(R.string.location_allow_profile_key), false);

        if (locationAllow) {
            startActivity(mapa);
        } else {
            showLocationMessage(mapa);
        }
    }

    public void clickOnCashPoint(View v){
        // Validate location tracking
        Intent mapa = new Intent(getApplicationContext(), AroundMeActivity.class);
        mapa.putExtra("dealer.title", getString(R.string.layout_service_title_cash_point));
        // Cash point is searched with the bank place type, not a type named after cash points.
        mapa.putExtra("dealer.place_type", gson.toJson(GooglePlacesTypes.PlaceTypes.bank));
        mapa.putExtra("dealer.icon", R.drawable.h_cash_point_ico);

        SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
        boolean locationAllow = settings.getBoolean(getString(R.string.location_allow_profile_key), false);

        if (locationAllow) {
            startActivity(mapa);
        } else {
            showLocationMessage(mapa);
        }
    }

    public void clickOnFerryPort(View v){
        // Validate location tracking
        Intent mapa = new Intent(getApplicationContext(), AroundMeActivity.class);
        mapa.putExtra("dealer.title", getString(R.string.layout_service_title_ferry_port));
        // Like service area, this sends a name and no place type; the name is a fixed English
        // literal, not a resource, so it is the same in every locale.
        mapa.putExtra("dealer.name", "Ferry Terminal");
        mapa.putExtra("dealer.icon", R.drawable.h_ferry_port_ico);

        SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
        boolean locationAllow = settings.getBoolean(getString(R.string.location_allow_profile_key), false);

        if (locationAllow) {
            startActivity(mapa);
        } else {
            showLocationMessage(mapa);
        }
    }

    public void clickOnHospital(View v){
        // Validate location tracking
        Intent mapa = new Intent(getApplicationContext(), AroundMeActivity.class);
        mapa.putExtra("dealer.title", getString(R.string.layout_service_title_hospital));
        // Hospital maps to the hospital place type.
        mapa.putExtra("dealer.place_type", gson.toJson(GooglePlacesTypes.PlaceTypes.hospital));
        mapa.putExtra("dealer.icon", R.drawable.h_hospital_ico);

        SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
        boolean locationAllow = settings.getBoolean(getString(R.string.location_allow_profile_key), false);

        if (locationAllow) {
            startActivity(mapa);
        } else {
            showLocationMessage(mapa);
        }
    }

    public void clickOnDoctor(View v){
        // Validate location tracking
        Intent mapa = new Intent(getApplicationContext(), AroundMeActivity.class);
        mapa.putExtra("dealer.title", getString(R.string.layout_service_title_doctor));
        // Doctor maps to the doctor place type.
        mapa.putExtra("dealer.place_type", gson.toJson(GooglePlacesTypes.PlaceTypes.doctor));
        mapa.putExtra("dealer.icon", R.drawable.h_doctor_ico);

        SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
        boolean locationAllow = settings.getBoolean(getString(R.string.location_allow_profile_key), false);

        if (locationAllow) {
            startActivity(mapa);
        } else {
            showLocationMessage(mapa);
        }
    }

    public void clickOnDentist(View v){
        // Validate location tracking
        Intent mapa = new Intent(getApplicationContext(), AroundMeActivity.class);
        mapa.putExtra("dealer.title", getString(R.string.layout_service_title_dentist));
        // Dentist maps to the dentist place type.
        mapa.putExtra("dealer.place_type", gson.toJson(GooglePlacesTypes.PlaceTypes.dentist));
        mapa.putExtra("dealer.icon", R.drawable.h_dentist_ico);

        SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
        boolean locationAllow = settings.getBoolean(getString(R.string.location_allow_profile_key), false);

        if (locationAllow) {
            startActivity(mapa);
        } else {
            showLocationMessage(mapa);
        }
    }

    public void clickOnChemistry(View v){
        // Validate location tracking
        Intent mapa = new Intent(getApplicationContext(), AroundMeActivity.class);
        mapa.putExtra("dealer.title", getString(R.string.layout_service_title_chemistry));
        // Chemistry is searched with the pharmacy place type.
        mapa.putExtra("dealer.place_type", gson.toJson(GooglePlacesTypes.PlaceTypes.pharmacy));
        mapa.putExtra("dealer.icon", R.drawable.h_chemistry_ico);

        SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
        boolean locationAllow = settings.getBoolean(getString(R.string.location_allow_profile_key), false);

        if (locationAllow) {
            startActivity(mapa);
        } else {
            showLocationMessage(mapa);
        }
    }

    /**
     * Takes the fully built intent, so acceptance starts exactly what the caller prepared, with
     * its extras. The parameter is final because the anonymous accept listener captures it.
     */
    private void showLocationMessage(final Intent intent){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.title_mapa));
        alert.setMessage(getString(R.string.message_locationnotallowed_map));
        alert.setPositiveButton(getString(R.string.message_locationnotallowed_map_boton_accept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //Allow location tracking
                SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                // commit() writes synchronously before the activity starts, so the next handler
                // call reads true and skips this dialog.
                editor.putBoolean(getString(R.string.location_allow_profile_key), true).commit();

                startActivity(intent);
            }
        });
        // Declining leaves the flag unset and starts nothing; the prepared intent is simply
        // dropped.
        alert.setNegativeButton(getString(R.string.message_locationnotallowed_map_boton_decline), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert.show();
    }
}

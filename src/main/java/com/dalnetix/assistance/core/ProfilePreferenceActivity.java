package com.dalnetix.assistance.core;

import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dalnetix.assistance.core.base.AXAPreferenceActivity;

/**
 * This class is the explanation of how to load the user profile.
 * 
 * 
 */
public class ProfilePreferenceActivity extends AXAPreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Supplies the preference XML that the base activity shows.
     */
    @Override
    protected int getPreferenceResource() {
        return R.xml.profile_preference;
    }

    /**
     * Every profile getter returns the value typed on the screen, or a fixed sample value while
     * none is. The device token is an empty string.
     */
    @Override
    protected String getFirstName() {
        return typed("profile_firstname", "Jane");
    }

    @Override
    protected String getSurName() {
        return typed("profile_surname", "Sample");
    }

    @Override
    protected String getLastName() {
        return typed("profile_lastname", "Tester");
    }

    @Override
    protected String getPhoneNumber() {
        return typed("profile_phone", "0000000000000");
    }

    @Override
    protected String getVinNumber() {
        return typed("profile_vin", "XYZ0000");
    }

    @Override
    protected String getTokenDevice() {
        return "";
    }

    private String typed(String key, String sample) {
        return PreferenceManager.getDefaultSharedPreferences(this).getString(key, sample);
    }

}

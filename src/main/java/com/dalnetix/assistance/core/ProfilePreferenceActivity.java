package com.dalnetix.assistance.core;

import android.os.Bundle;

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
     * Every profile getter returns a fixed sample value. The device token is an empty string.
     */
    @Override
    protected String getFirstName() {
        return "Jane";
    }

    @Override
    protected String getSurName() {
        return "Sample";
    }

    @Override
    protected String getLastName() {
        return "Tester";
    }

    @Override
    protected String getPhoneNumber() {
        return "0000000000000";
    }

    @Override
    protected String getVinNumber() {
        return "XYZ0000";
    }

    @Override
    protected String getTokenDevice() {
        return "";
    }

}

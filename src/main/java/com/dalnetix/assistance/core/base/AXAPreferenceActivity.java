/*
 * Base preference screen that loads a preference XML chosen by the subclass, keeps each entry's
 * summary equal to its current value, and saves the profile through a web service. onCreate
 * applies defaults and walks the screen once, recursing into categories, to set the initial
 * summaries and keyboard types. While the screen is resumed, the shared-preference listener
 * refreshes a summary whenever its value changes. The Save menu item calls createDevice, which
 * sends the values from the abstract getters along with device and app details. The reply arrives
 * in onResponseReceived, which shows it and closes the screen when the result is "0".
 */
package com.dalnetix.assistance.core.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalnetix.assistance.core.R;
import com.dalnetix.assistance.core.user.UserProfileAdapter;
import com.dalnetix.assistance.core.webservice.AXAWebservice;
import com.dalnetix.assistance.core.webservice.CreateDeviceService;
import com.dalnetix.assistance.core.webservice.reciver.ResponseListener;

import java.util.Properties;

public abstract class AXAPreferenceActivity extends
		SherlockPreferenceActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener,ResponseListener {

	/**
	 * Holds the same text that setInputType looks for in preference keys.
	 */
	public static final String KEY_PROFILE_CONTAINS_PHONE = "phone";
	private final static int MENU_SAVE_ID = 1;	
	private final static int GROUP_ID =0;
	/**
	 * Device identifier from TelephonyManager, read once in onCreate and sent by createDevice.
	 */
	private String _imei;
	protected Properties _props;
	

	private UserProfileAdapter mProfileAdapter;
	
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_props = PropertiesHolder.getInstance().getmProperties();
		TelephonyManager mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
		_imei = mTelephonyMgr.getDeviceId();
		addPreferencesFromResource(getPreferenceResource());
		// With false, the XML defaults are applied only on the first call, so values the user has
		// already saved are not overwritten.
		PreferenceManager.setDefaultValues(this, getPreferenceResource(), false);
		// Only top-level items are looped over here; initSummary and setInputTypes recurse into
		// categories themselves.
		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
			initSummary(getPreferenceScreen().getPreference(i));
			setInputTypes(getPreferenceScreen().getPreference(i));
		}
		

		mProfileAdapter = new UserProfileAdapter(getApplicationContext());
		
	}
	
	protected abstract int getPreferenceResource(); 
	
	private void setInputTypes(Preference p) {
		if (p instanceof PreferenceCategory) {
			PreferenceCategory pCat = (PreferenceCategory) p;
			for (int i = 0; i < pCat.getPreferenceCount(); i++) {
				setInputTypes(pCat.getPreference(i));
			}
		} else {
			setInputType(p);
		}
	}
	
	private void setInputType(Preference preference) {
		if (preference instanceof EditTextPreference) {
			EditTextPreference editTextPref = (EditTextPreference) preference;
			
			// A key that contains "phone" anywhere, such as "home_phone", gets a phone keypad;
			// every other text entry gets text input that capitalises each word.
			if (editTextPref.getKey().contains("phone")) {
				editTextPref.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);	
			} else {
				editTextPref.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while resumed and removed in onPause, so summaries follow edits made on
		// this screen.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// findPreference returns null for a key not on this screen; updatePrefSummary then changes
		// no summary, because instanceof is false for null.
		updatePrefSummary(findPreference(key));
	}
	
	@SuppressWarnings("deprecation")
	private void initSummary(Preference p) {
		if (p instanceof PreferenceCategory) {
			PreferenceCategory pCat = (PreferenceCategory) p;
			for (int i = 0; i < pCat.getPreferenceCount(); i++) {
				initSummary(pCat.getPreference(i));
			}
		} else {
			updatePrefSummary(p);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void updatePrefSummary(Preference p) {
		// A list shows the label of its selected entry rather than its stored value, a text field
		// shows its text, and other preference types keep their summary.
		if (p instanceof ListPreference) {
			ListPreference listPref = (ListPreference) p;
			p.setSummary(listPref.getEntry());
		}
		if (p instanceof EditTextPreference) {
			EditTextPreference editTextPref = (EditTextPreference) p;
			p.setSummary(editTextPref.getText());
		}
		onContentChanged();
	}
	
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

    	menu.add(GROUP_ID, MENU_SAVE_ID, 0,R.string.layout_profile_button_save)
        .setIcon(android.R.drawable.ic_menu_save)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      
        return true;
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {    	
   
		case MENU_SAVE_ID:
			createDevice();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	 
	@Override
	public void onResponseReceived(String response) {
		String mResponseEcall; 
		
		// Takes the text between the CreateDeviceResult tags, so
		// "<CreateDeviceResult>0</CreateDeviceResult>" yields "0", which is shown and closes the
		// screen. A response without the opening tag becomes "fail", and any other value is only
		// shown.
		if(response.indexOf("<CreateDeviceResult>")!= -1){
			 mResponseEcall = response.substring(response.indexOf("<CreateDeviceResult>") + "<CreateDeviceResult>".length(),response.indexOf("</CreateDeviceResult>")); 			
		}else{
			 mResponseEcall = "fail"; 	
		}
		
		if(mResponseEcall.equals("fail")){
			Toast.makeText(getApplicationContext(), mResponseEcall, Toast.LENGTH_SHORT).show();
		}else if(mResponseEcall.equals("0")){
			Toast.makeText(getApplicationContext(), mResponseEcall, Toast.LENGTH_SHORT).show();
			finish();
		}
		else{
			Toast.makeText(getApplicationContext(), mResponseEcall, Toast.LENGTH_SHORT).show();
		}	

	}
	
	private void createDevice(){
		
		CreateDeviceService mCreateDeviceService = new CreateDeviceService(); 
		// Passing this as the listener sends the server's reply to onResponseReceived.
		mCreateDeviceService.createOrUpdateDevice(
				PropertiesHolder.getInstance().getmEnviroment(), 
				getFirstName(),
				getLastName(), 
				getSurName(), 
				getPhoneNumber(), 
				getVinNumber(), 
				android.os.Build.BRAND, 
				_props.getProperty("proxymobile.app.countryid"),
				AXAWebservice.ANDROID_DEVICE_OS, 
				AXAWebservice.SMARTPHONE_DEVICE, 
				android.os.Build.MODEL, 
				android.os.Build.VERSION.RELEASE, 
				_props.getProperty("proxymobile.app.id"), 
				_imei, 
				getTokenDevice(), 
				this);
	}
	


	protected abstract String getFirstName();
	protected abstract String getSurName();
	protected abstract String getLastName();	
	protected abstract String getPhoneNumber();
	protected abstract String getTokenDevice();
	protected abstract String getVinNumber();

}

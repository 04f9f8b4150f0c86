/*
 * Registers this device and the user's details with the server and records whether that worked.
 * onHandleIntent first picks the user adapter from the saved profile type, then gathers device
 * data from Build, the properties holder, the IMEI and the GCM registration id, plus XML-escaped
 * user fields and optional attributes from the intent. It calls CreateDeviceService once; a null
 * answer or one without a CreateDeviceResult element marks the profile unsaved, and one with it
 * marks it saved. The flag goes both to the shared preferences and to the UserProfile, and the
 * outcome is shown by a toast posted to the main thread.
 */
package com.brasano.michelintyre.IntentService;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.user.IUserAdapter;
import com.dalnetix.assistance.core.user.UserProfile;
import com.dalnetix.assistance.core.util.Utils;
import com.google.android.gcm.GCMRegistrar;
import com.brasano.michelintyre.R;
import com.brasano.michelintyre.user.DriverWithCentralizedManagementAdapter;
import com.brasano.michelintyre.user.DriverWithoutCentralizedManagementAdapter;
import com.brasano.michelintyre.user.FleetManagerAdapter;
import com.brasano.michelintyre.utils.DebugLog;
import com.brasano.michelintyre.webservice.CreateDeviceService;

import java.util.ArrayList;

/**
 * Registers the device and its user information to the AXA system.
 */
public class CreateDeviceIntentService extends IntentService {
	public static final String SUR_NAME = "sur_name";
	public static final String FIRST_NAME = "first_name";
	public static final String LAST_NAME = "last_name";
	public static final String PHONE_NUMBER = "phone_number";
	public static final String REGISTRATION_NUMBER = "registration_number";
	public static final String DEVICE_ATTRIBUTE = "device_attribute";
	/**
	 * Both are set by configureAdapters at the start of each intent; mUserProfile is the profile
	 * the saved flag is mirrored into.
	 */
	private IUserAdapter mUserAdapter;
	private UserProfile mUserProfile;
	/**
	 * Created with the service on the main thread; DisplayToast runnables posted to it show their
	 * toast there.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Constructor
	 */
	public CreateDeviceIntentService() {
		super("CreateDeviceIntentService");
	}
	
	/**
	 * Creates the correct Adapter depending on the profile type configured.
	 */
	private void configureAdapters() {
		// This must match the preferences file read in onHandleIntent.
		SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
		// Only 0, 1 and 2 map to an adapter; for any other value the switch leaves mUserAdapter as
		// it was.
		int profile_type_selected = settings.getInt(getString(R.string.driver_profile_type_profile_key), 0);
		switch (profile_type_selected) {
		case 0:
			mUserAdapter = new DriverWithoutCentralizedManagementAdapter(getApplicationContext());
			break;
		case 1:
			mUserAdapter = new DriverWithCentralizedManagementAdapter(getApplicationContext());
			break;
		case 2:
			mUserAdapter = new FleetManagerAdapter(getApplicationContext());
			break;
		}
		// The result branches of onHandleIntent update this profile with setSaved and commit it.
		mUserProfile = mUserAdapter.getUserProfile();
	}

	/* (non-Javadoc)
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Must come first, since every result branch below writes to mUserProfile.
		configureAdapters();
		
		// the saved flag is stored into shared preferences...
		SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
				
		int env = PropertiesHolder.getInstance().getmEnviroment();
		String deviceBrand = Build.BRAND;
		String deviceCountryId = PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.app.countryid");
		String deviceOSCode = "3";
		String deviceTypeCode = "1";
		String deviceUniqueIdentifier = Utils.getIMEINumber(getApplicationContext());
		String deviceModel = Build.MODEL;
		String deviceOsVersion = Build.VERSION.RELEASE;
		String deviceNotificationToken = GCMRegistrar.getRegistrationId(getApplicationContext());
		String firstName = Utils.escapeXMLChars(intent.getStringExtra(FIRST_NAME));
		String lastName = Utils.escapeXMLChars(intent.getStringExtra(LAST_NAME));
		String surName = Utils.escapeXMLChars(intent.getStringExtra(SUR_NAME));
		String phoneNumber = Utils.escapeXMLChars(intent.getStringExtra(PHONE_NUMBER));
		String registrationNumber = Utils.escapeXMLChars(intent.getStringExtra(REGISTRATION_NUMBER));
		String applicationVersionId = PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.app.id");
		ArrayList<CreateDeviceService.DeviceAttribute> deviceAttributes = null;
		
			// A failing read of the attribute list is logged and leaves deviceAttributes null,
			// which is still passed to execute.
			try {
				deviceAttributes = intent.getParcelableArrayListExtra(DEVICE_ATTRIBUTE);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		
		CreateDeviceService mCreateDeviceService = new CreateDeviceService();
		String result = null;
		try {
			// An exception here leaves result null, handled the same as no answer.
			result = mCreateDeviceService.execute(env, deviceBrand, deviceCountryId, deviceOSCode, deviceTypeCode, deviceUniqueIdentifier, deviceModel, deviceOsVersion, deviceNotificationToken, firstName, lastName, surName, phoneNumber, registrationNumber, applicationVersionId, deviceAttributes);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		if(result == null)
		{
			DebugLog.log("AddEventIntentService "+getString(R.string.layout_incidents_error_with_connection));
			editor.putBoolean(getString(R.string.profile_saved_profile_key), false);
			editor.commit();
			mUserProfile.setSaved(false);
			mHandler.post(new DisplayToast(getApplicationContext(), getString(R.string.layout_incidents_error_with_connection)));
		}
		else
		{
			DebugLog.log("CreateDeviceService resutl != null");
			// Example: for "<CreateDeviceResult>42</CreateDeviceResult>", index is 0 and the
			// 20-character opening tag is skipped, so responseApp becomes "42".
			int index = result.indexOf("<CreateDeviceResult>");
			String responseApp = "";
			if(index != -1)
			{
				int index2 = result.indexOf("</CreateDeviceResult>");
				responseApp = result.substring(index + "<CreateDeviceResult>".length(), index2);
				// Any content inside the element counts as registered; responseApp is only logged.
				editor.putBoolean(getString(R.string.profile_saved_profile_key), true);
				editor.commit();
				mUserProfile.setSaved(true);
				mHandler.post(new DisplayToast(getApplicationContext(), getString(R.string.saved_data)));
				DebugLog.log(" onResponseReceived(): We are register in ProxyMobile: "+responseApp);
			}
			else{
				// An answer without the element is treated like no answer: flag false and the
				// connection-error toast.
				responseApp = "fail";
				editor.putBoolean(getString(R.string.profile_saved_profile_key), false);
				editor.commit();
				mUserProfile.setSaved(false);
				mHandler.post(new DisplayToast(getApplicationContext(), getString(R.string.layout_incidents_error_with_connection)));
				DebugLog.log(" onResponseReceived(): We are not register in ProxyMobile: "+responseApp);
			}
			DebugLog.log(result);
		}
		// Reached on every path, after setSaved has been given true or false.
		mUserProfile.commit();
		
	}
	
	
	/**
	 * Class DisplayToast
	 */
	private class DisplayToast implements Runnable{
		private String mText;
		private Context mContext;
		
		public DisplayToast(Context context, String text){
			mContext = context;
			mText = text;
		}
		
		@Override
		public void run(){
			// Posted through mHandler, so the long toast is shown on the main thread while
			// onHandleIntent runs on a worker thread.
			Toast.makeText(mContext, mText, Toast.LENGTH_LONG).show();
		}
	}
}

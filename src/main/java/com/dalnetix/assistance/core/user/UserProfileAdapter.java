/*
 * Supplies a fixed user profile. The constructor calls saveUserProfile, which replaces the stored
 * profile with a name, a contact number and a plate number and commits it. Most read methods first
 * call recovery to reload the profile from preferences and then read fields by key, while the
 * getColumn methods read the in-memory copy directly. getXMLCase renders the profile once for each
 * language returned by Languages, switching the app's resource locale for each language so every
 * field label comes out translated, and restores the previous locale afterwards.
 */
package com.dalnetix.assistance.core.user;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.dalnetix.assistance.core.R;
import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.core.webservice.kyros.util.CaseField;
import com.dalnetix.assistance.core.xml.utils.Languages;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserProfileAdapter implements IUserAdapter {

	private static final String TAG = "UserProfileAdapter";
	
	public static final String USER_PROFILE_NAME 		= "user.profile.data.name";
	public static final String USER_PROFILE_CONTACT 	= "user.profile.data.contact";
	public static final String USER_PROFILE_VEHICLE 	= "user.profile.data.vehicle";
	
	/**
	 * This order sets the attributeid values in getXMLCase: name is 0, contact is 1 and vehicle is
	 * 2.
	 */
	private static final String[] listPreferences = new String[] 
			{USER_PROFILE_NAME , USER_PROFILE_CONTACT, USER_PROFILE_VEHICLE};
	
	
	private UserProfile userProfile;
	private Context context; 
	
	public UserProfileAdapter(Context context) {
		super();
		this.context = context;
		userProfile = new UserProfile(context);
		// Every construction overwrites whatever profile was stored before.
		saveUserProfile(null);
	}

	public boolean isSaved() {
		// The profile is reloaded from preferences first, so the flag reflects what was last
		// committed rather than any later in-memory change.
		if (userProfile.recovery()) {
			if (Utils.DEBUG)  Log.d(TAG, "UserProfile recovered");
		} else {
			if (Utils.DEBUG)   Log.d(TAG, "UserProfile NOT recovered");
		}

		return userProfile.isSaved();
	}

	public UserProfile getUserProfile() {
		if (userProfile.recovery()) {
			if (Utils.DEBUG)  Log.d(TAG, "UserProfile recovered");
		} else {
			if (Utils.DEBUG)   Log.d(TAG, "UserProfile NOT recovered");
		}
		return userProfile;
	}

	public boolean isValid(View view) {
		return false;
	}

	public void loadUserProfile(View view) {

	}

	public boolean saveUserProfile(View view) {
		UserField uField;
		String text = null;

		// Clearing resets the saved flag, so the flag is set back to true before the fields are
		// added and committed.
		userProfile.clear();
		
		userProfile.setSaved(true);

		//Name
		text = "AXA_Core_Name";
		uField = new UserField(USER_PROFILE_NAME, R.string.layout_profile_text_firstname, text);
		userProfile.add(uField);

		//Contact number
		text = "0034600000002";
		uField = new UserField(USER_PROFILE_CONTACT, R.string.layout_profile_text_contact, text);
		userProfile.add(uField);

		//Plate number
		text = "AXA_Core_PLATE_NUMBER";
		uField = new UserField(USER_PROFILE_VEHICLE, R.string.layout_profile_text_vehicle, text);
		userProfile.add(uField);

		userProfile.commit();

		if (Utils.DEBUG) 	Log.d(TAG, "saveUserProfile(): PROFILE SAVED"); 

		return true;
	}

	public String getSentinelKey() {
		
		String sentinelKey = "";
		// Returns the vehicle field's value, or an empty string when no stored profile can be
		// recovered.
		if (userProfile.recovery()) {
			if (Utils.DEBUG)  Log.d(TAG, "UserProfile recovered");
			sentinelKey = userProfile.getByKey(USER_PROFILE_VEHICLE).getValue();
		} else {
			if (Utils.DEBUG)   Log.d(TAG, "UserProfile NOT recovered");
		}
		return sentinelKey;
	}

	public List<CaseField> getCaseFields(String isoCode) {
		userProfile.recovery();
		ArrayList<CaseField> list = new ArrayList<CaseField>();
		UserField tmp = userProfile.getByKey(USER_PROFILE_NAME);
		// Here the ids are name 0, vehicle 1 and contact 2, an order that differs from the
		// attributeid values in getXMLCase. The isoCode argument is not read.
		list.add(new CaseField(tmp.getRealString(context), 0, tmp.getValue()));
		tmp = userProfile.getByKey(USER_PROFILE_VEHICLE);
		list.add(new CaseField(tmp.getRealString(context), 1, tmp.getValue()));
		tmp = userProfile.getByKey(USER_PROFILE_CONTACT);
		list.add(new CaseField(tmp.getRealString(context), 2, tmp.getValue()));
		return list;
	}

	@Override
	public String getXMLCase(String xmlResponseQuestion) {
		userProfile.recovery();
		String[] listdataCode = Languages.getISOLanguage();
		int len = listdataCode.length;
		int prefs = listPreferences.length;
		
		StringBuilder strB = new StringBuilder();
		strB.append("<xmlCase version=\"1.0\">");
		strB.append("<phone>");
			strB.append("<imei></imei>");
			strB.append("<phonecontact>" + userProfile.getByKey(USER_PROFILE_CONTACT).getValue() + "</phonecontact>");
		strB.append("</phone>");
		strB.append(xmlResponseQuestion);
		strB.append("<userdescription>");
			strB.append("<userdata>");
			Resources res = context.getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			android.content.res.Configuration conf = res.getConfiguration();
			Locale backup = conf.locale; 
			// One block of labelled fields per supported language
			for (int i = 0; i < len; i++) {
				// Trimming keeps spaces around a code out of the attribute and out of the Locale.
				// For example, two language codes produce two language elements with three fields
				// each.
				String code = listdataCode[i].trim();
				strB.append("<language code=\"" + code + "\">");
				conf.locale = new Locale(code);
				// Switching the configuration makes getRealString return each label in this
				// language.
				res.updateConfiguration(conf, dm);
				for (int k = 0; k < prefs; k++) {
					UserField tmp = userProfile.getByKey(listPreferences[k]);
					strB.append("<field name=\"" + tmp.getRealString(context) + "\" attributeid=\"" + k + "\">" + tmp.getValue() + "</field>");
				}	
				strB.append("</language>");
			}
			strB.append("</userdata>");
		strB.append("</userdescription>");
		strB.append("</xmlCase>");
		//Changing language to default
		conf.locale = backup; 
		res.updateConfiguration(conf, dm);
		return Utils.normalizeXML(strB.toString());
	}

	@Override
	public String getColumn02() {
		// The column getters read the in-memory fields without calling recovery. The constructor's
		// save ensures all three keys are present.
		return userProfile.getByKey(USER_PROFILE_CONTACT).getValue();
	}

	@Override
	public String getColumn03() {
		return userProfile.getByKey(USER_PROFILE_NAME).getValue();
	}

	@Override
	public String getColumn04() {
		return "MOCK surname";
	}

	@Override
	public String getColumn05() {
		return userProfile.getByKey(USER_PROFILE_VEHICLE).getValue();
	}

	
	@Override
	public String getColumn07() {
		return null;
	}

	@Override
	public String getColumn08() {
		return Utils.getLocaleCreationDate(context);
	}

	@Override
	public String getColumn09() {
		return android.os.Build.BRAND;
	}

	@Override
	public String getColumn10() {
		return android.os.Build.VERSION.RELEASE;
	}

}

/*
 * Holds one profile entry: a key, its value, and a label given either as a string resource id or
 * as a resource name. getRealString resolves that label. Its second form can resolve the label in
 * a chosen locale by switching the configuration of the app's resources and then restoring it.
 */
package com.dalnetix.assistance.core.user;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.dalnetix.assistance.core.util.Utils;

import java.util.Locale;

/**
 * Class to set UserField
 */
public class UserField {

	private String key;
	private String resourceKey;
	/**
	 * Zero means no id was given, so getRealString finds the label through resourceKey instead.
	 */
	private int resourceString = 0;
	private String value;

	public UserField(String key, int resourceString, String value) {
		super();
		this.key = key;
		this.resourceString = resourceString;
		this.value = value;
	}
	
	public UserField(String key, String resourceKey, String value) {
		super();
		this.key = key;
		this.resourceKey = resourceKey;
		this.value = value;
	}
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public int getResourceString() {
		return resourceString;
	}
	public void setResourceString(int resourceString) {
		this.resourceString = resourceString;
	}
	public String getValue() {
		return value;
	}
	public String getValueXML() {
		return Utils.escapeXMLChars(value);
	}
	public void setValue(String value) {
		this.value = value;
	}

	public String getResourceKey() {
		return resourceKey;
	}

	public void setResourceKey(String resourceKey) {
		this.resourceKey = resourceKey;
	}

	public String getRealString(Context context) {
		String ret = "";
		if (resourceString == 0) {
			// Resolves the id by name among the package's string resources and then reads that
			// string.
			ret = context.getString(context.getResources().getIdentifier(getResourceKey(), "string",  context.getPackageName()));
		} else {
			ret = context.getString(getResourceString());
		}
		return ret;
	}

	public String getRealString(Context context, Locale locale) {
		String ret = "";

		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		android.content.res.Configuration conf = res.getConfiguration();
		// The previous locale is kept so the resources can be switched back after the lookup.
		// Until then, any other string read through these resources is also returned in the chosen
		// locale.
		Locale backup = conf.locale; 
		conf.locale = locale;
		res.updateConfiguration(conf, dm);


		if (resourceString == 0) {
			ret = context.getString(context.getResources().getIdentifier(getResourceKey(), "string",  context.getPackageName()));
		} else {
			ret = context.getString(getResourceString());
		}	
		//Changing language to default
		conf.locale = backup; 
		res.updateConfiguration(conf, dm);
		return ret;
	}
}

/*
 * Builds part of the case XML and reads device details: the app's version code, the current time
 * in milliseconds and the device id. getXMLCase places the caller's question XML between a phone
 * block and the opening userdescription tags, then escapes the whole text through normalizeXML.
 */
package com.dalnetix.assistance.core.user;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class UserDescription {

	private String key;
	private Context context;
	
	public UserDescription(String key, Context context){
		super();
		this.key = key;
		this.context = context;
	}
	public String getKey() {
		return key;
	}
	
	public String getXMLCase(String xmlResponseQuestion){
		String[] listdataCode = {"es"};
		String top = "<xmlCase version=\"1.0\">"+
          "<phone>"+
			"<imei></imei>"+
			"<phonecontact>0034600000001</phonecontact>"+
	      "</phone>";

		String userdescription = "<userdescription>"+
        "<userdata>";

		// The result ends with the opening userdescription and userdata tags. The caller's XML is
		// inserted unchanged before everything is escaped.
		String dataCase = top+xmlResponseQuestion+userdescription;
		return normalizeXML(dataCase);

	}

	/**
	 * Example: "<a>€" becomes "&lt;a&gt;&#8364;". Ampersands already in the input are left
	 * unchanged.
	 */
	public String normalizeXML(String xml) {
		xml = xml.replaceAll("<", "&lt;");
		xml = xml.replaceAll(">", "&gt;");
		xml = xml.replaceAll("€", "&#8364;");
		return xml;
	}

	/**
	 * @return the app's version code, or an empty string if it can't be read
	 */
	public String getCodeVersionApp() {
		String vKasaro = "";
		PackageInfo pinfo;
		try {
			// The package is looked up under the name of this class's Java package, not under the
			// context's package name.
			pinfo = context.getPackageManager().getPackageInfo(
					UserDescription.class.getPackage().getName(), 0);
			vKasaro = vKasaro + pinfo.versionCode;		
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return vKasaro;
	}

	public String getTimeInMilisecondsSince1970(){
		TimeZone tz = TimeZone.getTimeZone("GMT-0");
		GregorianCalendar cal = new GregorianCalendar(tz);
		java.text.DateFormat formater = java.text.DateFormat.getDateTimeInstance();
		formater.setTimeZone(TimeZone.getTimeZone("GMT-0"));
		java.text.DateFormat formater2 = java.text.DateFormat
				.getDateTimeInstance(java.text.DateFormat.MEDIUM,
						java.text.DateFormat.MEDIUM);
		formater2.setTimeZone(TimeZone.getTimeZone("GMT-0"));
		Date currentDataGMT0 = null;
		try {
			// The default date-time style equals MEDIUM, so the formatter and the parser agree.
			// The round trip through text drops the milliseconds: for example, 12:00:05.789 GMT
			// comes back as 12:00:05.000.
			currentDataGMT0 = formater2.parse(formater.format(cal.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return currentDataGMT0.getTime()+"";
	}
	
	
	public String getIMEI(){
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(
				Context.TELEPHONY_SERVICE);
		// Returns what TelephonyManager.getDeviceId reports for this device.
		return mTelephonyMgr.getDeviceId();
	}

}

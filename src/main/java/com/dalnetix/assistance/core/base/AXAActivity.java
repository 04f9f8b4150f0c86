/*
 * Base Activity that tracks location for subclasses that ask for it, loads shared properties, and
 * routes the action bar home button to goHome. onCreate stores the properties from
 * PropertiesHolder and the Locator from the application object. When layoutWithLocation returns
 * true, onResume registers freshLocationReceiver and starts active updates, and onPause
 * unregisters it and stops them. Each fresh-location broadcast refreshes currentLocation, which
 * getLocation returns, and sends NEW_LOCATION_UPDATE so screens can read the new fix.
 */
package com.dalnetix.assistance.core.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dalnetix.assistance.core.AXApplication;
import com.dalnetix.assistance.core.R;
import com.novoda.location.Locator;
import com.novoda.location.exception.NoProviderAvailable;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.TimeZone;

public abstract class AXAActivity extends SherlockActivity{

	/**
	 * Sent after every fresh-location event, whether or not a fix was stored; AXAFragmentActivity
	 * uses the same action string, so one listener hears both.
	 */
	public static String NEW_LOCATION_UPDATE = "com.dalnetix.assistance.core.base.NEW_LOCATION_UPDATE";

	public BroadcastReceiver freshLocationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// With both GPS and network providers off, the stored fix is cleared rather than read,
			// so getLocation returns null instead of a position from before the providers were
			// turned off.
			if (!locator.isGpsProviderEnabled() && !locator.isNetworkProviderEnabled()) {
				currentLocation = null;
			} else {		
				currentLocation = locator.getLocation();		
			} 
			Intent i =new Intent(NEW_LOCATION_UPDATE);           
			sendBroadcast(i);
		}
	};

	
	protected AXAActivity mActivity;
	protected Locator locator;
	protected Properties _props;
	private Location currentLocation;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);	

		mActivity = this;

		_props = PropertiesHolder.getInstance().getmProperties();	
		AXApplication app = ((AXApplication)getApplication());
		this.locator = app.getLocator();
	}


	@Override
	protected void onResume() {	
		super.onResume();
		if(layoutWithLocation()){

			IntentFilter f = new IntentFilter();
			f.addAction("com.dalnetix.assistance.core.action.ACTION_FRESH_LOCATION");
			registerReceiver(freshLocationReceiver, f);

			try {
				locator.startActiveLocationUpdates();
			} catch (NoProviderAvailable e) {
				Toast.makeText(this, this.getString(R.string.layout_popup_location_not_available), Toast.LENGTH_LONG).show();
			}
		}		
		// Runs on every resume, even without location tracking, so getLocation returns null until
		// the next fresh-location broadcast arrives.
		currentLocation = null;				
	}


	@Override
	protected void onPause() {
		// Must follow the same condition as onResume, because unregisterReceiver throws for a
		// receiver that was never registered; layoutWithLocation therefore has to give the same
		// answer across the pause.
		if(layoutWithLocation()){
			unregisterReceiver(freshLocationReceiver);
			locator.stopLocationUpdates();
		}
		super.onPause();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	

	public abstract void goHome();

	public boolean layoutWithLocation(){
		return false;
	}

	public Location getLocation(){
		return currentLocation;
	}

	/**
	 * Gets the code version app.
	 * @param context
	 *            the context
	 * @return the code version app
	 */
	public String getCodeVersionApp(Context context) {
		String ret = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo packageInfo;
			// Looks up the package of the given context and returns its integer versionCode as
			// text, so 12 becomes "12"; if the package is not found, the result is "".
			packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
			ret = "" + packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Gets the time in milisecons since1970.
	 * @return the time in milisecons since1970
	 */
	public String getTimeInMilisecondsSince1970(){

		// Get UTC date
		TimeZone tz = TimeZone.getTimeZone("GMT-0");
		GregorianCalendar cal = new GregorianCalendar(tz);

		//Format date to show in String
		DateFormat formater = DateFormat.getDateTimeInstance();
		formater.setTimeZone(TimeZone.getTimeZone("GMT-0"));

		//Parser of Format Date to put in Date
		DateFormat formater2 = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM);
		formater2.setTimeZone(TimeZone.getTimeZone("GMT-0"));
		Date fechaGMT0 = null;

		try {
			// The GMT wall-clock text is parsed back in GMT, at whole-second precision.
			fechaGMT0 = formater2.parse(formater.format(cal.getTime()));
		} catch (ParseException e) {				
			e.printStackTrace();
		}
		// Epoch milliseconds as a decimal string, always ending in 000 because the parsed text
		// carries no milliseconds.
		return "" + fechaGMT0.getTime();	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean r;
		// Handle presses on the action bar items
		switch (item.getItemId()) {    	 
		case android.R.id.home:
			goHome();
			r = true;
			break;

		default:
			r = super.onOptionsItemSelected(item);
			break;
		}
		return r;
	}
	
	public boolean isRecentPosition(Location location){
		long actualTime = new Date().getTime();
		long lastFixTime = location.getTime();
		
		// A fix counts as recent if it is at most 1000*60*3 = 180000 ms old, so one taken 179000
		// ms ago passes and one taken 181000 ms ago does not.
		if(actualTime - lastFixTime <= 1000*60*3){
			return true;
		}else{
			return false;
		}
	}
}

/*
 * Shows the app's home screen of navigation buttons and a live GPS accuracy line. On create it
 * prompts the user to get a profile by QR until a saved flag is set in the profile preferences.
 * Each resume registers a GPSAccuracyReceiver for AXAActivity.NEW_LOCATION_UPDATE broadcasts and
 * shows or hides the alerts frame from the stored profile type, and each pause unregisters that
 * receiver. The receiver either refreshes the accuracy text and starts
 * GetLocationInfoIntentService with the current coordinates, or shows the location-disabled
 * message when no location is available.
 */
package com.brasano.michelintyre;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.assistance.core.base.AXAActivity;
import com.brasano.michelintyre.IntentService.GetLocationInfoIntentService;

/**
 * 
 *         This class is mainly in charge of showing the main options
 *         of the application to the user
 */
public class PrincipalActivity extends AXAActivity {

	/**
	 * Replaced on every onResume and unregistered in onPause, so the register and unregister calls
	 * must stay paired across the lifecycle; unregistering a receiver that is not registered
	 * throws.
	 */
	protected GPSAccuracyReceiver myReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.principal);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setTitle(getString(R.string.title_principal));
		getSupportActionBar().setDisplayUseLogoEnabled(true);

		// Until the profile is saved, the prompt appears on every onCreate,
		// including when the activity is recreated.
		SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
		boolean profileSaved = settings.getBoolean(getString(R.string.profile_saved_profile_key), false);
		if (!profileSaved)
			showGetQRMessage();

	}

	private void showGetQRMessage() {
		// The message resource is parsed as HTML so the dialog text can carry markup.
		Spanned sp = Html.fromHtml(getString(R.string.message_getqr));

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(sp);
		alert.setPositiveButton(getString(R.string.message_getqr_boton_now), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent();
				// The "qr" extra set to true is the only difference from the intent built by
				// clickOnMyProfile.
				intent.putExtra("qr", true);
				intent.setClass(PrincipalActivity.this, MyProfileActivity.class);
				startActivity(intent);
			}
		});

		alert.setNegativeButton(getString(R.string.message_getqr_boton_later), new DialogInterface.OnClickListener() {
			// Dialog buttons dismiss the dialog by default, so no action is needed here; the
			// prompt appears again on the next onCreate while the saved flag stays false.
			public void onClick(DialogInterface dialog, int which) { }
		});

		alert.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(AXAActivity.NEW_LOCATION_UPDATE);
		myReceiver = new GPSAccuracyReceiver();
		registerReceiver(myReceiver, filter);

		SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
		// Defaults to 0 when no type has been stored, which falls into the default branch and
		// hides the alerts frame.
		int profile_type_selected = settings.getInt(getString(R.string.driver_profile_type_profile_key), 0);

		LinearLayout marco = (LinearLayout) findViewById(R.id.marco_boton_alertas);

		// Only profile type 2 shows the alerts button frame; the preference is read on every
		// resume, so a value stored while this activity was paused is applied when it returns.
		switch (profile_type_selected) {
			case 2:
				marco.setVisibility(View.VISIBLE);
				break;
			default:
				marco.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	protected void onPause() {
		// The receiver is dropped before super.onPause, so no accuracy broadcast reaches it once
		// the activity has left the foreground.
		this.unregisterReceiver(myReceiver);
		super.onPause();
	}

	/************************************* Launch Web Site ************************************/
	public void clickOnWeb(View view) {
		// Next Activity
		Intent intent = new Intent();
		intent.setClass(this, WebActivity.class);

		// Launch Next
		startActivity(intent);
	}

	/************************************* Launch MyProfile ************************************/
	public void clickOnMyProfile(View view) {

		// Next Activity
		Intent intent = new Intent();
		intent.setClass(this, MyProfileActivity.class);

		// Launch Next
		startActivity(intent);
	}

	/************************************* Launch About ************************************/
	public void clickOnAbout(View view) {

		// Next Activity
		Intent intent = new Intent();
		intent.setClass(this, AboutActivity.class);

		// Launch Next
		startActivity(intent);
	}

	/************************************* Launch MichelinEuroAssist ************************************/
	public void clickOnMichelinEuroAssist(View view) {

		// Next Activity
		Intent intent = new Intent();
		intent.setClass(this, MichelinEuroAssist.class);
		// Passes "popup" as true, the only extra set by any of the click handlers.
		intent.putExtra("popup", true);

		// Launch Next
		startActivity(intent);
	}

	/**************************************** Launch Dealer Service **************************************/
	public void clickOnMapa(View view) {

		// Next Activity
		Intent intent = new Intent();
		intent.setClass(this, DealerServiceActivity.class);

		// Launch Next
		startActivity(intent);
	}

	/**************************************** Launch Alerts **************************************/
	public void clickOnAlert(View view) {

		// Next Activity
		Intent intent = new Intent();
		intent.setClass(this, IncidentsFragmentActivity.class);

		// Launch Next
		startActivity(intent);
	}

	/**************************************** Launch Messages **************************************/
	public void clickOnMensajes(View view) {

		// Next Activity
		Intent intent = new Intent();
		intent.setClass(this, AlertsActivity.class);

		// Launch Next
		startActivity(intent);
	}

	@Override
	public void goHome() {
	}

	@Override
	public boolean layoutWithLocation() {
		return true;
	}

	public void reloadGPSPrecision() {
		// getLocation() comes from the base activity and must be non-null here;
		// GPSAccuracyReceiver checks this before calling.
		Float accuracy = this.getLocation().getAccuracy();

		TextView gpsassistance = ((TextView) mActivity.findViewById(R.id.GPSASSISTANCE));
		// Builds "label ± N units" with N truncated by intValue, e.g. an accuracy of 19.8 shows 19
		// and selects gps_4.
		gpsassistance.setText(mActivity.getString(R.string.layout_assistance_text_gpsaccuracy) + " " + '\u00B1' + " " + accuracy.intValue() + " " + mActivity.getString(R.string.layout_assistance_text_metros));
		// Puts the accuracy icon on the left of the text.
		gpsassistance.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(getIconAccuracy(accuracy.intValue())), null, null, null);
		gpsassistance.setVisibility(View.VISIBLE);
	}

	public void reloadGPSPrecisionWithMessage() {
		TextView gpsassistance = ((TextView) mActivity.findViewById(R.id.GPSASSISTANCE));
		gpsassistance.setText(mActivity.getString(R.string.layout_assistance_text_location_service_disabled));
		// Clears any icon left by an earlier reloadGPSPrecision call.
		gpsassistance.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		gpsassistance.setVisibility(View.VISIBLE);
	}
	
	private int getIconAccuracy(int accuracy) {
		
		// Bands: below 20 gives gps_4, 20 to 99 gps_3, 100 to 149 gps_2, and 150 or more gps_1;
		// e.g. 120 fails the first two tests and passes the third, giving gps_2.
		return (accuracy<20)?R.drawable.gps_4:((accuracy<100)?R.drawable.gps_3:((accuracy<150)?R.drawable.gps_2:R.drawable.gps_1));
	}

	protected class GPSAccuracyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// When getLocation() returns null the location-disabled message replaces the accuracy
			// line and no service is started.
			if(getLocation()!=null)
			{
				PrincipalActivity.this.reloadGPSPrecision();
				
				// Starts GetLocationInfoIntentService on every update that has a location, passing
				// the coordinates as "input_latitude" and "input_longitude".
				Intent i = new Intent(getApplicationContext(), GetLocationInfoIntentService.class);
				i.putExtra("input_latitude", PrincipalActivity.this.getLocation().getLatitude()); 
				i.putExtra("input_longitude", PrincipalActivity.this.getLocation().getLongitude());
				startService(i);
				
			} else
			{
				PrincipalActivity.this.reloadGPSPrecisionWithMessage();
			}
			
		}
	}
}

/*
 * Supplies user details for notifications from the stored profile. The constructor reads the
 * selected profile type from private shared preferences and builds the matching user adapter and
 * profile once. Each getter then picks the key set for that adapter type: dataWITH for the driver
 * with centralized management, dataWITHOUT for the driver without it, and data for the fleet
 * manager. The location comes straight from a separate preferences file.
 */
package com.brasano.michelintyre;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnetix.assistance.core.user.IUserAdapter;
import com.dalnetix.assistance.core.user.UserProfile;
import com.dalnetix.assistance.core.xml.utility.DefaultActionNotify;
import com.brasano.michelintyre.user.DriverWithCentralizedManagementAdapter;
import com.brasano.michelintyre.user.DriverWithoutCentralizedManagementAdapter;
import com.brasano.michelintyre.user.FleetManagerAdapter;
import com.brasano.michelintyre.utils.DebugLog;

/**
 * Variables para el uso inteligente de las notificaciones
 * 
 */
public class AxaMichelinActionNotify extends DefaultActionNotify{

	private Context context;
	/**
	 * Both are set only in configureAdapters from the constructor, so a profile type changed later
	 * in preferences is not seen by an existing instance.
	 */
	private IUserAdapter mUserAdapter;
	private UserProfile mUserProfile;
	
	
	public AxaMichelinActionNotify(Context context) {
		super(context);
		this.context = context;
		configureAdapters();
	}
	
	private void configureAdapters(){
		SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
		// A missing preference means type 0. Values 0, 1 and 2 each pick an adapter. Any other
		// value leaves mUserAdapter and mUserProfile null, and every getter below then fails all
		// its instanceof checks and returns its fallback without touching the profile.
		int profile_type_selected = settings.getInt(context.getString(R.string.driver_profile_type_profile_key), 0);
		switch(profile_type_selected){
		case 0:
			mUserAdapter = new  DriverWithoutCentralizedManagementAdapter(context);
			mUserProfile = mUserAdapter.getUserProfile();
			break;
		case 1:
			mUserAdapter = new  DriverWithCentralizedManagementAdapter(context);
			mUserProfile = mUserAdapter.getUserProfile();
			break;
		case 2:
			mUserAdapter = new FleetManagerAdapter(context);
			mUserProfile = mUserAdapter.getUserProfile();
			break;
		}
		
	}
	
	public String getLocation() {
		SharedPreferences settings_location = context.getSharedPreferences(context.getString(R.string.shared_preferences_location), Context.MODE_PRIVATE);
		// Returns the raw "output_info" string, or "" when none was saved.
		String location = settings_location.getString("output_info", "");
		return location;
	}
	
	public String getCompanyName() {
		// Adapter types are checked in the order centralized, without centralized, fleet manager;
		// the first match selects the key prefix, and no match returns "".
		return (mUserAdapter instanceof DriverWithCentralizedManagementAdapter) ? 
				mUserProfile.getByKey("user.profile.dataWITH.companyname").getValue() : 
					(mUserAdapter instanceof DriverWithoutCentralizedManagementAdapter) ? 
							mUserProfile.getByKey("user.profile.dataWITHOUT.companyname").getValue() : 
								(mUserAdapter instanceof FleetManagerAdapter) ? 
										mUserProfile.getByKey("user.profile.data.companyname").getValue() : "";	
	}
	
	public String getConfidentialCode() {
		// A driver with centralized management has no confidential code and always gets ""; the
		// other two profile types read their own key.
		return (mUserAdapter instanceof DriverWithCentralizedManagementAdapter) ? 
				"" : (mUserAdapter instanceof DriverWithoutCentralizedManagementAdapter) ? 
						mUserProfile.getByKey("user.profile.dataWITHOUT.confidentialcode").getValue() : 
							(mUserAdapter instanceof FleetManagerAdapter) ? 
									mUserProfile.getByKey("user.profile.data.confidentialcode").getValue() : "";
	}
	
	public String getCode() {
		return (mUserAdapter instanceof DriverWithCentralizedManagementAdapter) ? 
				mUserProfile.getByKey("user.profile.dataWITH.companycode").getValue() : 
					(mUserAdapter instanceof DriverWithoutCentralizedManagementAdapter) ? 
							mUserProfile.getByKey("user.profile.dataWITHOUT.companycode").getValue() : 
								(mUserAdapter instanceof FleetManagerAdapter) ? 
										mUserProfile.getByKey("user.profile.data.companycode").getValue() : "";
	}
	
	public String getName() {
			return (mUserAdapter instanceof DriverWithCentralizedManagementAdapter) ? 
					mUserProfile.getByKey("user.profile.dataWITH.name").getValue() : 
						(mUserAdapter instanceof DriverWithoutCentralizedManagementAdapter) ? 
								mUserProfile.getByKey("user.profile.dataWITHOUT.name").getValue() : 
									(mUserAdapter instanceof FleetManagerAdapter) ? 
											mUserProfile.getByKey("user.profile.data.name").getValue() : "";
	}
	
	public String getSurname() {
		return (mUserAdapter instanceof DriverWithCentralizedManagementAdapter) ? 
				mUserProfile.getByKey("user.profile.dataWITH.surname").getValue() : 
					(mUserAdapter instanceof DriverWithoutCentralizedManagementAdapter) ? 
							mUserProfile.getByKey("user.profile.dataWITHOUT.surname").getValue() : 
								(mUserAdapter instanceof FleetManagerAdapter) ? 
										mUserProfile.getByKey("user.profile.data.surname").getValue() : "";		
	}
	
	public String getTruckRegistration() {
		return (mUserAdapter instanceof DriverWithCentralizedManagementAdapter) ? 
				mUserProfile.getByKey("user.profile.dataWITH.truckregistration").getValue() : 
					(mUserAdapter instanceof DriverWithoutCentralizedManagementAdapter) ? 
							mUserProfile.getByKey("user.profile.dataWITHOUT.truckregistration").getValue() : 
								(mUserAdapter instanceof FleetManagerAdapter) ? 
										mUserProfile.getByKey("user.profile.data.truckregistration").getValue() : "";
	}
	
	public String getTruckBrand() {
		// Unlike the text fields, the brand position falls back to "0" when no adapter matches,
		// for example after a stored profile type of 5.
		return (mUserAdapter instanceof DriverWithCentralizedManagementAdapter) ? 
				mUserProfile.getByKey("user.profile.dataWITH.truckbrandposition").getValue() : 
					(mUserAdapter instanceof DriverWithoutCentralizedManagementAdapter) ? 
							mUserProfile.getByKey("user.profile.dataWITHOUT.truckbrandposition").getValue() : 
								(mUserAdapter instanceof FleetManagerAdapter) ? 
										mUserProfile.getByKey("user.profile.data.truckbrandposition").getValue() : "0";
	}
	
	public String getTrailerRegistration() {
		return (mUserAdapter instanceof DriverWithCentralizedManagementAdapter) ? 
				mUserProfile.getByKey("user.profile.dataWITH.trailerregistration").getValue() : 
					(mUserAdapter instanceof DriverWithoutCentralizedManagementAdapter) ? 
							mUserProfile.getByKey("user.profile.dataWITHOUT.trailerregistration").getValue() : 
								(mUserAdapter instanceof FleetManagerAdapter) ? 
										mUserProfile.getByKey("user.profile.data.trailerregistration").getValue() : "";
	}
	
	public String getTrailerBrand() {
		// Uses the same "0" fallback as the truck brand position, but reads the
		// trailerbrandposition keys.
		return (mUserAdapter instanceof DriverWithCentralizedManagementAdapter) ? 
				mUserProfile.getByKey("user.profile.dataWITH.trailerbrandposition").getValue() : 
					(mUserAdapter instanceof DriverWithoutCentralizedManagementAdapter) ? 
							mUserProfile.getByKey("user.profile.dataWITHOUT.trailerbrandposition").getValue() : 
								(mUserAdapter instanceof FleetManagerAdapter) ? 
										mUserProfile.getByKey("user.profile.data.trailerbrandposition").getValue() : "0";
	}
	
	public String getComments() {
		// Only logs a marker and always returns an empty comment.
		DebugLog.log("PIDE EL CODIGO");
		return "";
	}
}

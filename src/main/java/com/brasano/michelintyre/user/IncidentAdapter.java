/*
 * Shows a list of IncidentSummary items that await a decision, one row of layout_short_incident
 * per item, and turns taps on each row into actions. getView inflates or reuses a row and caches
 * its widgets in a ViewHolder. initView fills those widgets and installs new listeners for the
 * current item. The accept and reject buttons open a confirmation dialog through
 * createAlertDialog. Confirming runs acceptIncident or removeIncident, which slide the row out,
 * send the decision to AddEventIntentService with the approver token read in the constructor, and
 * then drop the item from the shared list.
 */
package com.brasano.michelintyre.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasano.michelintyre.IntentService.AddEventIntentService;
import com.brasano.michelintyre.R;
import com.brasano.michelintyre.approver.IncidentSummary;
import com.brasano.michelintyre.fragment.IntentKeys;
import com.brasano.michelintyre.utils.DateUtilsMichelin;

import java.util.ArrayList;

public class IncidentAdapter extends ArrayAdapter<IncidentSummary> {

	/**
	 * This is the same list object given to the ArrayAdapter constructor, so removing an item here
	 * also removes the row the adapter shows once notifyDataSetChanged runs.
	 */
	private ArrayList<IncidentSummary> mIncidents;

	/**
	 * Holds the widget lookups for one inflated row and is stored as the row's tag, so a reused
	 * row skips findViewById.
	 */
	public static class ViewHolder {				
		public TextView mIncidentInfoHour;
		public TextView mIncidentInfoDay;
		public ImageView mIncidentTypeIcon;
		public TextView mIncidentInfoUsername;
		public TextView mIncidentPhoneNumber;
		public TextView mIncidentInfoAddress;
		public TextView mIncidentInfoRegistration;
		public TextView mIncidentInfoShortDescription;
		public TextView mIncidentInfoInfoLocation;
		public TextView mIncidentInfoRealInfo;

		public LinearLayout mIncidentDetail;
		public ImageView mIncidentDetailsArrow;

		public Button   mIncidentInfoButtonCallDriver;

		public ImageView mIncidentInfoButtonAccept;
		public ImageView mIncidentInfoButtonReject;
	}


	public IncidentAdapter(Context context, int textViewResourceId, ArrayList<IncidentSummary> objects) {
		super(context, textViewResourceId, objects);
		mIncidents = objects;
		// The token is read once, when the adapter is built; if the preference is missing it stays
		// null and is sent as null with every decision.
		SharedPreferences prefs  = context.getSharedPreferences("fleet_manager_preferences", Context.MODE_PRIVATE);	
		APPROVER_TOKEN = prefs.getString("approver_token", null);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		

		final IncidentSummary incident = getItem(position);
		ViewHolder holder;
		final View view;
		if (convertView == null) {
			// Only a null convertView reaches this branch, so a holder is created once per
			// inflated row; with no parent given, the layout's root params are not applied.
			convertView = View.inflate(getContext(),
					R.layout.layout_short_incident, null);

			holder = new ViewHolder();

			holder.mIncidentInfoHour    			= (TextView) convertView.findViewById(R.id.incident_info_hour);
			holder.mIncidentInfoDay 	            = (TextView) convertView.findViewById(R.id.incident_info_day);
			holder.mIncidentTypeIcon 	            = (ImageView) convertView.findViewById(R.id.incident_info_type_icon);
			holder.mIncidentInfoUsername 			= (TextView) convertView.findViewById(R.id.incident_info_username);
			holder.mIncidentPhoneNumber 			= (TextView) convertView.findViewById(R.id.incident_info_phone_number);
			holder.mIncidentInfoAddress 			= (TextView) convertView.findViewById(R.id.incident_info_address);
			holder.mIncidentInfoRegistration        = (TextView) convertView.findViewById(R.id.incident_info_registration);
			holder.mIncidentInfoShortDescription    = (TextView) convertView.findViewById(R.id.incident_info_short_description);
			holder.mIncidentInfoInfoLocation   		= (TextView) convertView.findViewById(R.id.incident_info_location);
			holder.mIncidentInfoRealInfo  			= (TextView) convertView.findViewById(R.id.incident_info_real_info);
			holder.mIncidentDetail                  = (LinearLayout) convertView.findViewById(R.id.incident_action_layout_detail);
			holder.mIncidentDetailsArrow            = (ImageView) convertView.findViewById(R.id.incident_details_arrow);          
			holder.mIncidentInfoButtonCallDriver    = (Button) convertView.findViewById(R.id.incident_info_button_call_driver);       
			holder.mIncidentInfoButtonAccept        = (ImageView) convertView.findViewById(R.id.incident_info_accept_button);
			holder.mIncidentInfoButtonReject        = (ImageView) convertView.findViewById(R.id.incident_info_reject_button);

			convertView.setTag(holder);

		} else {
			// A reused row keeps the holder set when it was first inflated, and initView then
			// overwrites its fields and listeners from the new item.
			holder = (ViewHolder) convertView.getTag();		
		}
		view = convertView;
		// The row is passed on as a final value so the accept and reject listeners can animate
		// this exact row later.
		initView(holder, incident, position, view);


		return convertView;
	}


	/**
	 * Fills one row from the incident. Because rows are recycled, every value, visibility and
	 * listener is set again here, so nothing from the item shown before carries over.
	 */
	private void initView(ViewHolder holder, final IncidentSummary incident, final int position, final View view) 
	{
		// Expects the local date string to hold a day part, a space, then an hour part: "A B" puts
		// A in the day field and B in the hour field. With no space, date[1] does not exist and an
		// ArrayIndexOutOfBoundsException follows.
		String[] date = DateUtilsMichelin.GetLocalDateStringFromUTCString(incident.getDate()).split(DATE_SEPARATOR);	
		holder.mIncidentInfoHour.setText(date[1]);
		holder.mIncidentInfoDay.setText(date[0]);


		// Starts at the e-call icon, so any type other than 1 or 2 also gets it.
		int ico_resource = R.drawable.e_call_ico;
		switch(incident.getIncidentType())
		{
		case 1:
			ico_resource = R.drawable.e_call_ico;
			break;
		case 2:
			ico_resource = R.drawable.notify_ico;
			break;
		}

		holder.mIncidentTypeIcon.setImageResource(ico_resource);
		holder.mIncidentInfoUsername.setText(incident.getUsername());
		holder.mIncidentPhoneNumber.setText(incident.getPersonalPhone());
		holder.mIncidentInfoAddress.setText(incident.getAddress());
		holder.mIncidentInfoRegistration.setText(incident.getVehicleRegistration());
		// E-call incidents (type 1) hide the detail fields
		int visibilidad = incident.getIncidentType() == 1 ? View.GONE : View.VISIBLE;
		holder.mIncidentInfoShortDescription.setVisibility(visibilidad);
		holder.mIncidentInfoInfoLocation.setVisibility(visibilidad);
		holder.mIncidentInfoRealInfo.setVisibility(visibilidad);		
		// The count is joined straight onto the resource string. For example, 3 damaged tyres
		// gives "3" followed by that text, and no space is added here.
		holder.mIncidentInfoShortDescription.setText(String.valueOf(incident.getDamagedTyres()) + getContext().getString(R.string.layout_incidents_detail_damaged_tyres));
		holder.mIncidentInfoInfoLocation.setText(incident.getLocation());
		holder.mIncidentInfoRealInfo.setText(incident.getSolutionRequired());

		//Detail Layout Status
		holder.mIncidentDetail.setOnClickListener(null);
		
		
		// The listener was cleared just above, so a row recycled from a type 2 item does not keep
		// opening the old incident. A type other than 1 or 2 matches no case and keeps the
		// clickable state and arrow visibility the reused row already had.
		switch(incident.getIncidentType())
		{
		case 1://E_INCIDENT_TYPE
			// This must follow the listener reset, because setOnClickListener marks a view
			// clickable even when it is given null.
			holder.mIncidentDetail.setClickable(false);
			holder.mIncidentDetailsArrow.setVisibility(View.INVISIBLE);
			break;
		case 2://IMMEDIATE_TYPE
			holder.mIncidentDetail.setClickable(true);
			holder.mIncidentDetailsArrow.setVisibility(View.VISIBLE);
			// Broadcasts command 6 with the whole incident attached. Only this app's receivers for
			// the TO_APPROVE action get it.
			holder.mIncidentDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent bIntent = new Intent();
					bIntent.setAction("com.brasano.michelintyre.fragment.TO_APPROVE");
					bIntent.addCategory(Intent.CATEGORY_DEFAULT);
					bIntent.putExtra("command", IntentKeys.COMMAND_GO_TO_DETAILS);
					// The whole incident goes in as an extra, so IncidentSummary has to be
					// Parcelable or Serializable for this putExtra call to compile.
					bIntent.putExtra("incident_object", incident);
					bIntent.setPackage(getContext().getPackageName());
					getContext().sendBroadcast(bIntent);
				}
			});	
			break;
		}
		
		holder.mIncidentInfoButtonCallDriver.setOnClickListener(null);
		holder.mIncidentInfoButtonCallDriver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String phoneNumber = incident.getPersonalPhone();
				// ACTION_DIAL only opens the dialer with the number filled in, and the user still
				// has to place the call. A null phone becomes the text "null" after "tel:".
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phoneNumber));
				getContext().startActivity(intent); 
			}
		});


		holder.mIncidentInfoButtonAccept.setOnClickListener(null);
		// Each bind replaces the listener, so the captured view and position always match the item
		// now shown in this row.
		holder.mIncidentInfoButtonAccept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Status 1 selects the approve prompt and status 2 the reject prompt.
				createAlertDialog(1, view, position);  
			}
		});
		
		holder.mIncidentInfoButtonReject.setOnClickListener(null);
		holder.mIncidentInfoButtonReject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				createAlertDialog(2, view, position);  
			} 
		});


	}



	/**
	 * Splits the local date string into its day part and its hour part.
	 */
	private static final String DATE_SEPARATOR = " ";
	/**
	 * Holds the approver token from shared preferences, or null when none was stored.
	 */
	private String APPROVER_TOKEN;

	/**
	 * Rejects the incident at positon. The row slides out to the left, and only when the animation
	 * ends is the rejection sent to AddEventIntentService and the item removed.
	 */
	public void removeIncident(final View rowView, final int positon)
	{		
		Animation animation = AnimationUtils.loadAnimation(rowView.getContext(), R.anim.slide_out_left);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {

				Intent msgIntent = new Intent(getContext(), AddEventIntentService.class);
				msgIntent.putExtra("status", AddEventIntentService.SET_REJECTED);
				// The id is read before the remove below. Removing shifts later items down, so
				// after it the same index would point at the next incident.
				msgIntent.putExtra("incident_ui", mIncidents.get(positon).getId());
				msgIntent.putExtra("token", APPROVER_TOKEN);
				getContext().startService(msgIntent);

				// Removing from the adapter's own backing list and then notifying makes the list
				// redraw without this row.
				mIncidents.remove(positon);
				notifyDataSetChanged();  

			}
		});
		rowView.startAnimation(animation);		
	}

	/**
	 * Follows the same flow as removeIncident but sends SET_APPROVED and uses the platform's
	 * slide_out_right animation, so approved rows leave to the right and rejected rows to the
	 * left.
	 */
	public void acceptIncident(final View rowView, final int positon)
	{		
		Animation animation = AnimationUtils.loadAnimation(rowView.getContext(), android.R.anim.slide_out_right);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {

				Intent msgIntent = new Intent(getContext(), AddEventIntentService.class);
				msgIntent.putExtra("status", AddEventIntentService.SET_APPROVED);
				msgIntent.putExtra("incident_ui", mIncidents.get(positon).getId());
				msgIntent.putExtra("token", APPROVER_TOKEN);
				getContext().startService(msgIntent);

				mIncidents.remove(positon);
				notifyDataSetChanged();  
			}
		});
		rowView.startAnimation(animation);		
	}
	
	/**
	 * Asks for confirmation before a decision is sent. The positive button runs acceptIncident or
	 * removeIncident on the captured row and position. Any status other than 1 or 2 sets no
	 * message or buttons, and that empty dialog is still shown.
	 */
	private void createAlertDialog(int status, final View view, final int position)
	{
		// 1. Instantiate an AlertDialog.Builder with its constructor
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		switch(status)
		{
		case 1: // approve
			// 2. Chain together various setter methods to set the dialog characteristics
			
			builder.setMessage(R.string.layout_incidents_popup_approve_message);
			builder.setPositiveButton(R.string.layout_incidents_popup_button_accept, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					acceptIncident(view, position);  
				}
			});
			builder.setNegativeButton(R.string.layout_incidents_popup_button_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Cancel only closes the dialog, so the row, the list and the server state all
					// stay as they were.
					dialog.dismiss();
				}
			});
			break;
			
		case 2: // reject
			// 2. Chain together various setter methods to set the dialog characteristics
			
			builder.setMessage(R.string.layout_incidents_popup_reject_message);
			builder.setPositiveButton(R.string.layout_incidents_popup_button_accept, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					removeIncident(view, position);   
				}
			});
			builder.setNegativeButton(R.string.layout_incidents_popup_button_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			break;
		}
		

		// 3. Get the AlertDialog from create()
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}

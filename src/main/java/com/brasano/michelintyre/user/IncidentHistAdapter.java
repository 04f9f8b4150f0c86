/*
 * Shows a list of IncidentSummary items read-only, one row of layout_short_incident_hist per item.
 * getView inflates or reuses a row with its widgets cached in a ViewHolder, and initView fills
 * them from the item, including a status label for approved or rejected incidents. A row offers at
 * most two actions: dialling the driver's phone and, for type 2 incidents, broadcasting a request
 * to open the details under the HISTORICAL action. Unlike IncidentAdapter, nothing here changes or
 * removes items.
 */
package com.brasano.michelintyre.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasano.michelintyre.R;
import com.brasano.michelintyre.approver.IncidentSummary;
import com.brasano.michelintyre.fragment.IntentKeys;
import com.brasano.michelintyre.utils.DateUtilsMichelin;

import java.util.ArrayList;

public class IncidentHistAdapter extends ArrayAdapter<IncidentSummary> {

	private ArrayList<IncidentSummary> mIncidents;

	/**
	 * Caches one row's widgets and is stored as the row's tag, so reused rows skip findViewById.
	 */
	public static class ViewHolder {				
		public TextView mIncidentStatus;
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
	}


	public IncidentHistAdapter(Context context, int textViewResourceId, ArrayList<IncidentSummary> objects) {
		super(context, textViewResourceId, objects);
		mIncidents = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		

		final IncidentSummary incident = getItem(position);
		ViewHolder holder;
		final View view;
		if (convertView == null) {
			// Only a null convertView reaches this branch, so each inflated row gets exactly one
			// holder.
			convertView = View.inflate(getContext(),
					R.layout.layout_short_incident_hist, null);

			holder = new ViewHolder();
			
			holder.mIncidentStatus                  =  (TextView) convertView.findViewById(R.id.incident_info_status);
			holder.mIncidentInfoHour    			=  (TextView) convertView.findViewById(R.id.incident_info_hour);
			holder.mIncidentInfoDay 	            =  (TextView) convertView.findViewById(R.id.incident_info_day);
			holder.mIncidentTypeIcon 	            =  (ImageView) convertView.findViewById(R.id.incident_info_type_icon);
			holder.mIncidentInfoUsername 			=  (TextView) convertView.findViewById(R.id.incident_info_username);
			holder.mIncidentPhoneNumber 			=  (TextView) convertView.findViewById(R.id.incident_info_phone_number);
			holder.mIncidentInfoAddress 			=  (TextView) convertView.findViewById(R.id.incident_info_address);
			holder.mIncidentInfoRegistration        =  (TextView) convertView.findViewById(R.id.incident_info_registration);
			holder.mIncidentInfoShortDescription    =  (TextView) convertView.findViewById(R.id.incident_info_short_description);
			holder.mIncidentInfoInfoLocation   		=  (TextView) convertView.findViewById(R.id.incident_info_location);
			holder.mIncidentInfoRealInfo  			=  (TextView) convertView.findViewById(R.id.incident_info_real_info);
			holder.mIncidentDetail                  =  (LinearLayout) convertView.findViewById(R.id.incident_action_layout_detail);
			holder.mIncidentDetailsArrow            =  (ImageView) convertView.findViewById(R.id.incident_details_arrow);          
			holder.mIncidentInfoButtonCallDriver    =  (Button) convertView.findViewById(R.id.incident_info_button_call_driver);       

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();		
		}
		view = convertView;
		initView(holder, incident, position, view);


		return convertView;
	}


	private void initView(ViewHolder holder, final IncidentSummary incident, final int position, final View view) 
	{
		
		// Only status 1 and status 4 get a label, blue for approved and red for rejected. Every
		// other status hides the label with INVISIBLE, which keeps its space in the row.
		// Visibility is set in every case because a recycled row may still show the previous
		// item's label.
		switch(incident.getStatus())
		{
		case 1: // approved
			holder.mIncidentStatus.setVisibility(View.VISIBLE);
			holder.mIncidentStatus.setText(getContext().getString(R.string.layout_info_incident_hist_status_approved));
			holder.mIncidentStatus.setTextColor(getContext().getResources().getColor(R.color.azul_michelin));
			break;
		case 4: // rejected
			holder.mIncidentStatus.setVisibility(View.VISIBLE);
			holder.mIncidentStatus.setText(getContext().getString(R.string.layout_info_incident_hist_status_rejected));
			holder.mIncidentStatus.setTextColor(getContext().getResources().getColor(R.color.incident_red));
			break;
		default:
			holder.mIncidentStatus.setVisibility(View.INVISIBLE);
			break;
		}
		
		
		// Expects a day part, a space, then an hour part; a string with no space leaves no date[1]
		// and throws.
		String[] date = DateUtilsMichelin.GetLocalDateStringFromUTCString(incident.getDate()).split(DATE_SEPARATOR);	
		holder.mIncidentInfoHour.setText(date[1]);
		holder.mIncidentInfoDay.setText(date[0]);


		// The e-call icon is the default, so any type other than 1 or 2 shows it too.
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
		// The count is joined straight onto the resource text, so 2 damaged tyres gives "2"
		// followed by that string.
		holder.mIncidentInfoShortDescription.setText(String.valueOf(incident.getDamagedTyres()) + getContext().getString(R.string.layout_incidents_detail_damaged_tyres));
		holder.mIncidentInfoInfoLocation.setText(incident.getLocation());
		holder.mIncidentInfoRealInfo.setText(incident.getSolutionRequired());

		//Detail Layout Status
		holder.mIncidentDetail.setOnClickListener(null);
		
		
		// The listener was cleared first, so a row recycled from a type 2 item stops opening the
		// old incident. Types other than 1 and 2 keep the reused row's clickable state and arrow.
		switch(incident.getIncidentType())
		{
		case 1://E_INCIDENT_TYPE
			holder.mIncidentDetail.setClickable(false);
			holder.mIncidentDetailsArrow.setVisibility(View.INVISIBLE);
			break;
		case 2://IMMEDIATE_TYPE
			holder.mIncidentDetail.setClickable(true);
			holder.mIncidentDetailsArrow.setVisibility(View.VISIBLE);
			// Sends the same details request as the pending list, but under the HISTORICAL action.
			// It is limited to this app's package and carries COMMAND_GO_TO_DETAILS together with
			// the whole incident.
			holder.mIncidentDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent bIntent = new Intent();
					bIntent.setAction("com.brasano.michelintyre.fragment.HISTORICAL");
					bIntent.addCategory(Intent.CATEGORY_DEFAULT);
					bIntent.putExtra("command", IntentKeys.COMMAND_GO_TO_DETAILS);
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
				// Opens the dialer with the number filled in and places no call; a null phone
				// becomes "tel:null".
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phoneNumber));
				getContext().startActivity(intent); 
			}
		});


	}



	/**
	 * Splits the local date string into its day and hour parts.
	 */
	private static final String DATE_SEPARATOR = " ";
}

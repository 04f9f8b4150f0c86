/*
 * Displays one incident received as the parcelable "incident_object": its status label, local day
 * and time, type icon and driver and vehicle fields. It then asks
 * GetAcceptedOrRejectIncidentIntentService for the full details, sending the approver token read
 * from shared preferences. The reply arrives as a broadcast handled by
 * IncidentHistDetailsReceiver, registered in onResume and unregistered in onPause. A parsed detail
 * package becomes question and answer rows added to the detail layout; an empty one sets RESULT_OK
 * and closes. The progress spinner turned on in onCreate is turned off when a reply arrives.
 */
package com.brasano.michelintyre;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Window;
import com.dalnetix.assistance.core.util.Utils;
import com.google.gson.Gson;
import com.brasano.michelintyre.IntentService.GetAcceptedOrRejectIncidentIntentService;
import com.brasano.michelintyre.approver.IncidentSummary;
import com.brasano.michelintyre.approver.IncidentSummaryDetail;
import com.brasano.michelintyre.approver.IncidentSummaryDetailPackage;
import com.brasano.michelintyre.fragment.IntentKeys;
import com.brasano.michelintyre.user.Answer;
import com.brasano.michelintyre.user.Question;
import com.brasano.michelintyre.user.Text;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;

/**
 * 
 *Activity to display incident details
 */


public class IncidentHistoryDetailActivity extends SherlockActivity implements View.OnClickListener {
	
    /**
     * GetLocalDateStringFromUTCString puts a single space between the date and time parts;
     * onCreate splits on it into day and hour labels.
     */
    private static final String DATE_SEPARATOR = " ";
	
	private Button mButtonCallDriver;
	private TextView mStatus;
	private TextView mDateHour;
	private TextView mDateDay;
	private ImageView mIncidentType;
	private LinearLayout mDetailLayout;
	
	private IncidentSummary mIncidentSelected;
	
	private IncidentHistDetailsReceiver mResponseReceiver;
	
	/**
	 * Read from "fleet_manager_preferences"; it stays null when no token has been saved, and it is
	 * sent to the service unchanged.
	 */
	private String APPROVER_TOKEN;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_detail_incident_hist);

		mStatus = (TextView) findViewById(R.id.incident_info_status);
		mDateHour = (TextView) findViewById(R.id.incident_info_hour);
		mDateDay = (TextView) findViewById(R.id.incident_info_day);
		mIncidentType = (ImageView) findViewById(R.id.incident_info_type_icon);
		mDetailLayout = (LinearLayout) findViewById(R.id.incident_layout_data);
		mButtonCallDriver = (Button) findViewById(R.id.incident_info_button_call_driver);
		
		// Retrieve approver token
        SharedPreferences sharedPrefs = getSharedPreferences("fleet_manager_preferences", Context.MODE_PRIVATE);
        APPROVER_TOKEN = sharedPrefs.getString("approver_token", null);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.title_principal));
		// The spinner stays on until the receiver gets a details or token-expired reply.
		setSupportProgressBarIndeterminateVisibility(true);
		
		mIncidentSelected = (IncidentSummary) getIntent().getParcelableExtra("incident_object");
		
		if (mIncidentSelected != null) {
	        // Show the status of the incident
			switch (mIncidentSelected.getStatus()) {
			
				// Status 1 shows the approved label in blue and 4 the rejected label in red; any
				// other value hides the label.
				case 1:
					
					mStatus.setVisibility(View.VISIBLE);
					mStatus.setText(getString(R.string.layout_info_incident_hist_status_approved));
					mStatus.setTextColor(getResources().getColor(R.color.azul_michelin));
					
				break;
				
				case 4:
					
					mStatus.setVisibility(View.VISIBLE);
					mStatus.setText(getString(R.string.layout_info_incident_hist_status_rejected));
					mStatus.setTextColor(getResources().getColor(R.color.incident_red));
					
				break;
					
				default:
					// INVISIBLE keeps the label's space in the layout, so the views around it do
					// not shift.
					mStatus.setVisibility(View.INVISIBLE);
				break;
			}
			
			// The formatted string has the date before the space and the time after it, so
			// arrayDate[0] is the day and arrayDate[1] the hour.
			String fullDate = GetLocalDateStringFromUTCString(mIncidentSelected.getDate());
			
			String[] arrayDate = fullDate.split(DATE_SEPARATOR);
			
			// Set the two labels in details incidents hist
			mDateHour.setText(arrayDate[1]);
			mDateDay.setText(arrayDate[0]);
			
			// Type 1 and unlisted types get the call icon; only type 2 gets the notify icon.
			int ico_resource = R.drawable.e_call_ico;
			
			switch (mIncidentSelected.getIncidentType()) {
			
				case 1:
					ico_resource = R.drawable.e_call_ico;
					break;
					
				case 2:
					ico_resource = R.drawable.notify_ico;
					break;
					
			}
			
			((TextView) findViewById(R.id.incident_info_username)).setText(mIncidentSelected.getUsername());
			((TextView) findViewById(R.id.incident_info_phone_number)).setText(mIncidentSelected.getPersonalPhone());
			((TextView) findViewById(R.id.incident_info_address)).setText(mIncidentSelected.getAddress());
			((TextView) findViewById(R.id.incident_info_registration)).setText(mIncidentSelected.getVehicleRegistration());
			((TextView) findViewById(R.id.incident_info_short_description)).setText(mIncidentSelected.getDamagedTyres() + getString(R.string.layout_incidents_detail_damaged_tyres));
			((TextView) findViewById(R.id.incident_info_location)).setText(mIncidentSelected.getLocation());
			((TextView) findViewById(R.id.incident_info_real_info)).setText(mIncidentSelected.getSolutionRequired());
			mIncidentType.setImageResource(ico_resource);
			
			mButtonCallDriver.setOnClickListener(this);
			
			// Created here but registered in onResume, which always runs after onCreate.
			mResponseReceiver = new IncidentHistDetailsReceiver();
			
			// Create the Intent to send detailed information of a specific incident
			Intent msgIntent = new Intent(this, GetAcceptedOrRejectIncidentIntentService.class);
		    
			// The service reads the token under "approve_token" and the incident id under
			// "incident_ui".
			msgIntent.putExtra("approve_token", APPROVER_TOKEN);
			
			msgIntent.putExtra("incident_ui", mIncidentSelected.getId());

		    startService(msgIntent);
		}
	}
	
	

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The action must match the one the service broadcasts, or replies never reach this
		// screen.
		IntentFilter mStatusIntentFilter = new IntentFilter(
        		"com.brasano.michelintyre.fragment.INCIDENT_HIST_DETAIL");
        
        mStatusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        
        registerReceiver(mResponseReceiver, mStatusIntentFilter);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// The receiver is unregistered in onPause, so replies that arrive while paused are not
		// delivered.
		unregisterReceiver(mResponseReceiver);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	public class IncidentHistDetailsReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// A reply without a "command" extra is treated as a details reply.
			int command = intent.getIntExtra("command", IntentKeys.COMMAND_DETAILS_INCIDENT);
			
			switch(command) {
	        	
	        	case IntentKeys.COMMAND_DETAILS_INCIDENT:
	        		
	        		String jsonIncident = intent.getStringExtra("incident_full_details");
	            	
	            	Gson gson = new Gson();
	            	
	            	// Gson returns null for a null JSON string, which leads to the else branch
	            	// below.
	            	IncidentSummaryDetailPackage incident = gson.fromJson(jsonIncident, IncidentSummaryDetailPackage.class);
	            		            	
	            	// Check result of the service invocation
	            	if (incident != null && incident.getIncident() != null) {
	            		// Create the detail layout of the incident
	                    createDetailLayout(incident.getIncident());
	            	}
	            	else {
	            		//Reload the list
	            		IncidentHistoryDetailActivity.this.setResult(RESULT_OK);
		            	// setResult is called before finish() so the calling screen gets RESULT_OK
		            	// and reloads its list.
		            	finish();
	            	}
	            	
	            	// Reached after both branches, so the spinner stops whether the layout was
	            	// built or the screen is closing.
	            	setSupportProgressBarIndeterminateVisibility(false);
	            	
	        		break;
	        	
	        	case IntentKeys.COMMAND_TOKEN_EXPIRED:
	        		
	        		// An expired token only stops the spinner; no detail rows are added.
	        		setSupportProgressBarIndeterminateVisibility(false);
	        		
	        		break;
			
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		
		case R.id.incident_info_button_call_driver:
			
			//Launch dialing dialog.
        	String phoneNumber = (mIncidentSelected.getPersonalPhone());
        	// ACTION_DIAL opens the dialer with the number filled in; the user still has to place
        	// the call.
        	Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        	startActivity(intent);
			
			break;
		}
		
	}
	
	private void createDetailLayout(IncidentSummaryDetail incident) {	
		
		ArrayList<Question> mListQuestions = incident.getQuestions();
		
		// Sorts the question list in place by ascending id, so rows appear in id order whatever
		// order the server used.
		Collections.sort(mListQuestions, new Comparator<Question>() {
	        
	        public int compare(Question q1, Question q2) {
	        	
	        	// Three-way comparison: ids 5 and 3 give 1, so question 3 is placed first.
	        	return ( (q1.getQuestionId() > q2.getQuestionId()) ? 1 : (q1.getQuestionId() == q2.getQuestionId()) ? 0 : -1);
	        	
	        }

		});
		
		for (Question mQuestion : mListQuestions) {
			// Each stays null when its source list is null or empty; only the first element of
			// each list is used.
			Text mTextQuestion = null;
			Answer mTextAnswer = null;
			Text mTextSolution = null;
			
			// Get pre-response for a yes/no question
			
			if ( (mQuestion.getTextQuestion() != null) && (mQuestion.getTextQuestion().size() > 0) ){
				mTextQuestion = mQuestion.getTextQuestion().get(0);
			}

			// Get the answer
			
			if ( (mQuestion.getAnswers() != null) && (mQuestion.getAnswers().size() > 0) ) {
				mTextAnswer = mQuestion.getAnswers().get(0);
			}
			
			// Get the solution
			
			if ( (mTextAnswer != null) && (mTextAnswer.getTextAnswer() != null) && (mTextAnswer.getTextAnswer().size() > 0) ) {
				mTextSolution =  mTextAnswer.getTextAnswer().get(0);
			}
			
			// Empty defaults mean a missing part shows as blank text rather than failing.
			String mTitleQuestion = "";
			String mResponseQuestion = "";
			String value = "";
			
			// Set the text of question tooth and of solution
			if ( (mTextQuestion != null) && (mTextQuestion.getMessage() != null) ) {
				mTitleQuestion = mTextQuestion.getMessage();
			}
			
			// The message may still be null here; the text choice below falls back to the answer
			// value in that case.
			if (mTextSolution != null){
				mResponseQuestion = mTextSolution.getMessage();
			}

			if ( (mTextAnswer != null) && (mTextAnswer.getValue() != null) ) {
				value = mTextAnswer.getValue();
			}
		    
			TextView textTitle = new TextView(getApplicationContext());
			textTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The title never ends up null because of the checks above, so the "null" branch is
			// not reached.
			textTitle.setText(mTitleQuestion == null ? "null" : mTitleQuestion);
			textTitle.setTextColor(Color.parseColor("#000000"));
			textTitle.setTypeface(null, Typeface.BOLD);
			mDetailLayout.addView(textTitle);
			
			TextView textSolution = new TextView(getApplicationContext());
			textSolution.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Uses the solution message unless it is null or empty, then the answer's value. CDATA
			// hr markers in either case become blank lines and br markers become newlines, e.g.
			// "A<![CDATA[<br>]]>B" shows as A and B on two lines.
			textSolution.setText(
					Utils.replace(Utils.replace(Utils.replace(Utils.replace((mResponseQuestion == null || mResponseQuestion.equals("")) ? value : mResponseQuestion,
							"<![CDATA[<hr>]]>", "\n\n"), "<![CDATA[<HR>]]>", "\n\n"),
							"<![CDATA[<BR>]]>", "\n"), "<![CDATA[<br>]]>", "\n")
					);
			textSolution.setTextColor(Color.parseColor("#000000"));
			// Rows are appended; nothing clears the layout first, so each details reply adds
			// another set of rows.
			mDetailLayout.addView(textSolution);
		}

	}
	
	/**
	 * Parses the server's UTC timestamp, shifts it to the device's default time zone and returns
	 * it formatted as date, a space, then time.
	 */
	private String GetLocalDateStringFromUTCString(String utcLongDateTime){
		// Convert UTC date to local date
		DateTime mDateTime = new DateTime(utcLongDateTime);	//Must be a UTC date string,  eg. 1999-12-31 12:00:00
		
		TimeZone tzUTC = TimeZone.getTimeZone("UTC");
		TimeZone tzLocal = TimeZone.getDefault();
	
		mDateTime = mDateTime.changeTimeZone(tzUTC, tzLocal); //converts UTC time into local time
		
		// The pattern's single space is what DATE_SEPARATOR splits on in onCreate.
		return mDateTime.format("YYYY-MM-DD hh:mm:ss");
	}

}

/*
 * Shows one incident awaiting approval and lets the approver dial the driver, approve it or reject
 * it. onCreate fills the header from the IncidentSummary parcel in the launching intent, reads the
 * approver token from shared preferences and starts GetIncidentToApproveDetailIntentService. The
 * inner IncidentDetailsReceiver, registered only while the screen is resumed, takes the JSON reply
 * and builds the question and answer rows through createDetailLayout. Approve or reject goes
 * through a confirmation dialog, then callAddEvent hands the status to AddEventIntentService and
 * closes the screen. The spinner turned on in onCreate is turned off by the receiver.
 */
package com.brasano.michelintyre;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.dalnetix.assistance.core.util.Utils;
import com.google.gson.Gson;
import com.brasano.michelintyre.IntentService.AddEventIntentService;
import com.brasano.michelintyre.IntentService.GetIncidentToApproveDetailIntentService;
import com.brasano.michelintyre.approver.IncidentSummary;
import com.brasano.michelintyre.approver.IncidentSummaryDetail;
import com.brasano.michelintyre.approver.IncidentSummaryDetailPackage;
import com.brasano.michelintyre.fragment.IntentKeys;
import com.brasano.michelintyre.user.Answer;
import com.brasano.michelintyre.user.Question;
import com.brasano.michelintyre.user.Text;
import com.brasano.michelintyre.utils.DateUtilsMichelin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class IncidentToApproveDetailActivity extends SherlockActivity implements
		View.OnClickListener {

	/**
	 * Action codes passed to createAlertDialog; each one picks the dialog message and the status
	 * its confirm button sends.
	 */
	private static final int DIALOG_ACCEPT_BUTTON = 1;
	private static final int DIALOG_REJECT_BUTTON = 2;

	/**
	 * Created in onCreate only when an incident parcel was passed in; registered in onResume and
	 * unregistered in onPause.
	 */
	private IncidentDetailsReceiver mResponseReceiver;
	/**
	 * Read once in onCreate and sent both with the detail request and with the approve or reject
	 * event; it is null when no token was stored.
	 */
	private String APPROVER_TOKEN;

	private LinearLayout mInfoBackground;
	private ImageView mIncidentType;
	private TextView mDateHour;
	private TextView mDateDay;
	private Button mButtonCallDriver;
	private ImageView mButtonAprove;
	private ImageView mButtonReject;
	private LinearLayout mDetailLayout;

	/**
	 * The local date string is split on this, and index 0 is shown as the day and index 1 as the
	 * hour.
	 */
	private static final String DATE_SEPARATOR = " ";
	private IncidentSummary mIncidentSelected;
	private boolean isDownloaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before super.onCreate and setContentView; this enables
		// the indeterminate spinner shown while the detail loads.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_detail_incident);

		mInfoBackground = (LinearLayout) findViewById(R.id.incident_info_background);
		mDateHour = (TextView) findViewById(R.id.incident_info_hour);
		mDateDay = (TextView) findViewById(R.id.incident_info_day);
		mIncidentType = (ImageView) findViewById(R.id.incident_info_type_icon);
		mDetailLayout = (LinearLayout) findViewById(R.id.incident_layout_data);
		mButtonCallDriver = (Button) findViewById(R.id.incident_info_button_call_driver);
		mButtonAprove = (ImageView) findViewById(R.id.incident_info_accept_button);
		mButtonReject = (ImageView) findViewById(R.id.incident_info_reject_button);

		SharedPreferences prefs = this.getSharedPreferences("fleet_manager_preferences", Context.MODE_PRIVATE);
		APPROVER_TOKEN = prefs.getString("approver_token", null);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.title_principal));
		setSupportProgressBarIndeterminateVisibility(true);

		// Everything below depends on this parcel; without it the header stays empty and no
		// listeners, receiver or request are set up.
		mIncidentSelected = getIntent().getParcelableExtra("incident_object");
		if (mIncidentSelected != null) {
			// A converted string holding a day part, one space and a time part yields two pieces:
			// the first goes to the day view and the second to the hour view.
			String[] date = DateUtilsMichelin.GetLocalDateStringFromUTCString(
					mIncidentSelected.getDate()).split(DATE_SEPARATOR);

			mDateHour.setText(date[1]);
			mDateDay.setText(date[0]);

			// Starts from the first icon, so any incident type other than 1 or 2 also shows it.
			int ico_resource = R.drawable.e_call_ico;
			switch (mIncidentSelected.getIncidentType()) {
			case 1:
				ico_resource = R.drawable.e_call_ico;
				break;
			case 2:
				ico_resource = R.drawable.notify_ico;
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
			mButtonAprove.setOnClickListener(this);
			mButtonReject.setOnClickListener(this);

			// Must exist before onResume registers it, so it is created here, before the request
			// it will answer is sent.
			mResponseReceiver = new IncidentDetailsReceiver();

			// The service gets the token and the incident id; its reply comes back as the
			// INCIDENT_APPROVE_DETAIL broadcast that the receiver handles.
			Intent msgIntent = new Intent(this,	GetIncidentToApproveDetailIntentService.class);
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
		// Registered only while in the foreground, so a reply that arrives while the screen is
		// paused is not delivered here.
		IntentFilter mStatusIntentFilter = new IntentFilter("com.brasano.michelintyre.fragment.INCIDENT_APPROVE_DETAIL");
		mStatusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(mResponseReceiver, mStatusIntentFilter);
	}

	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume.
		unregisterReceiver(mResponseReceiver);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.incident_info_button_call_driver:
			String phoneNumber = mIncidentSelected.getPersonalPhone();
			// ACTION_DIAL opens the dialer with the number filled in and leaves the call to the
			// user, so no call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ phoneNumber));
			startActivity(intent);
			break;
		case R.id.incident_info_accept_button:
			createAlertDialog(DIALOG_ACCEPT_BUTTON);
			break;
		case R.id.incident_info_reject_button:
			createAlertDialog(DIALOG_REJECT_BUTTON);
			break;
		}
	}

	/**
	 * The confirm button sends the chosen status through callAddEvent, and cancel only dismisses,
	 * so nothing is sent. An action code other than the two constants yields a dialog with no
	 * message and no buttons.
	 */
	private void createAlertDialog(int action) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (action) {
		case DIALOG_ACCEPT_BUTTON:
			builder.setMessage(R.string.layout_incidents_popup_approve_message);
			builder.setPositiveButton(R.string.layout_incidents_popup_button_accept, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {					
					// status 0: approve
					callAddEvent(AddEventIntentService.SET_APPROVED);
				}
			});
			builder.setNegativeButton(R.string.layout_incidents_popup_button_cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			break;
		case DIALOG_REJECT_BUTTON:
			builder.setMessage(R.string.layout_incidents_popup_reject_message);
			builder.setPositiveButton(R.string.layout_incidents_popup_button_accept, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {					
					// status 1: reject
					callAddEvent(AddEventIntentService.SET_REJECTED);						
				}
			});
			builder.setNegativeButton(R.string.layout_incidents_popup_button_cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			break;
		}

		AlertDialog alert = builder.create();
		alert.show();
	}

    /**
     * Sorts the incident's question list in place by id, then appends, for each question, a bold
     * title view and an answer view to mDetailLayout, so rows appear in ascending id order.
     */
    private void createDetailLayout(IncidentSummaryDetail incident) {
    	ArrayList<Question> mListQuestions = incident.getQuestions();
    	Collections.sort(mListQuestions, new Comparator<Question>() {

			@Override
			public int compare(Question question1, Question question2) {
				// A three-way comparison: ids 3 and 7 give -1, so question 3 is placed first;
				// equal ids give 0 and keep their relative order.
				return (question1.getQuestionId() > question2.getQuestionId() ? 1
						: (question1.getQuestionId() == question2.getQuestionId() ? 0 : -1));
			}			
    	});

        for (Question mQuestion : mListQuestions) {

    		Text mTextQuestion = null;
    		Answer mTextAnswer = null;
    		Text mTextSolution = null;

    		// Each level may be null or empty; only the first element is read and any later ones
    		// are ignored.
    		if (mQuestion.getTextQuestion() != null &&
    			mQuestion.getTextQuestion().size() > 0) {
    			mTextQuestion = mQuestion.getTextQuestion().get(0);

    		}
    		if (mQuestion.getAnswers() != null &&
    			mQuestion.getAnswers().size() > 0) {
    			mTextAnswer = mQuestion.getAnswers().get(0);
    		}
    		if (mTextAnswer != null &&
    			mTextAnswer.getTextAnswer() != null &&
    			mTextAnswer.getTextAnswer().size() > 0) {
    			mTextSolution = mTextAnswer.getTextAnswer().get(0);
    		}

    		// Empty defaults let a question with missing parts still render, as blank lines.
    		String mTitleQuestion = "";
    		String mResponseQuestion = "";
    		String value = "";

    		if (mTextQuestion != null &&
    			mTextQuestion.getMessage() != null) {
    			mTitleQuestion = mTextQuestion.getMessage();
    		}
    		if (mTextSolution != null) {
    			mResponseQuestion = mTextSolution.getMessage();
    		}
    		if (mTextAnswer != null &&
    			mTextAnswer.getValue() != null) {
    			value = mTextAnswer.getValue();
    		}

    		TextView textTitle = new TextView(getApplicationContext());
    		textTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    		mTitleQuestion = (mTitleQuestion == null ? "null" : mTitleQuestion);
    		textTitle.setText(mTitleQuestion);
    		textTitle.setTextColor(Color.parseColor("#000000"));
    		textTitle.setTypeface(null, Typeface.BOLD);
    		mDetailLayout.addView(textTitle);

    		TextView textSolution = new TextView(getApplicationContext());
    		textSolution.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    		// getMessage on the answer text may return null, which is turned into an empty string
    		// before the fallback below.
    		mResponseQuestion = (mResponseQuestion == null? "" : mResponseQuestion);

    		// With no answer text, the raw answer value is shown instead; for example an empty
    		// message with value "3" displays "3".
    		if (mResponseQuestion.equals("")){
    			mResponseQuestion = value;
    		}

    		// Turn the CDATA-wrapped HTML separators into line breaks
    		String resText = Utils.replace(Utils.replace(Utils.replace(Utils.replace(mResponseQuestion, "<![CDATA[<hr>]]>", "\n\n"), "<![CDATA[<HR>]]>", "\n\n"), "<![CDATA[<BR>]]>", "\n"), "<![CDATA[<br>]]>", "\n");
    		textSolution.setTextColor(Color.parseColor("#000000"));
    		textSolution.setText(resText);
    		mDetailLayout.addView(textSolution);
    	}
    }

	/**
	 * The event service is started before finish, so the request goes out even though this screen
	 * closes at once. RESULT_OK is returned whatever the service later reports.
	 */
	private void callAddEvent(int status) {
		Intent msgIntent = new Intent(getApplicationContext(), AddEventIntentService.class);
		msgIntent.putExtra("status",  status);
		msgIntent.putExtra("incident_ui", mIncidentSelected.getId());
		msgIntent.putExtra("token", APPROVER_TOKEN);
		startService(msgIntent);

		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case android.R.id.home:
			// CLEAR_TOP with SINGLE_TOP brings an existing PrincipalActivity to the front and
			// drops the activities above it, rather than stacking a new copy.
			intent = new Intent(this, PrincipalActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.home_enter, R.anim.home_exit);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

    public class IncidentDetailsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast without a command extra is treated as a detail reply.
            int command = intent.getIntExtra("command", IntentKeys.COMMAND_DETAILS_INCIDENT);

            switch(command) {
            case IntentKeys.COMMAND_TOKEN_EXPIRED:
            	// An expired token only stops the spinner; no rows are built and the screen stays
            	// open.
            	setSupportProgressBarIndeterminateVisibility(false);
            	break;
	            case IntentKeys.COMMAND_DETAILS_INCIDENT:

	            	String jsonIncident = intent.getStringExtra("incident_full_details");
	            	Gson gson = new Gson();
	                // A missing JSON extra makes fromJson return null, which takes the closing
	                // branch below.
	                IncidentSummaryDetailPackage incident = gson.fromJson(jsonIncident, IncidentSummaryDetailPackage.class);

	            	if (incident != null && incident.getIncident() != null) {
	            		createDetailLayout(incident.getIncident());
	            	} else {
	            		// A reply with no incident closes the screen with the same RESULT_OK that
	            		// a finished approve or reject gives.
	            		IncidentToApproveDetailActivity.this.setResult(RESULT_OK);
	            		finish();
	            	}
	            	setSupportProgressBarIndeterminateVisibility(false);
	            	break;
            }
        }
    }
}

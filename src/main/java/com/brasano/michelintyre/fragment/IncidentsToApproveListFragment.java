/*
 * Lists incidents awaiting approval, lets the approver open one, and drops that row when the
 * detail screen returns RESULT_OK. With a stored token, onActivityCreated starts
 * GetIncidentsToApproveIntentService and shows an empty adapter. The receiver registered in
 * onResume then rebuilds the adapter from broadcasts on INCIDENTS_TO_APPROVE_ACTION_RESP. Without
 * a token it broadcasts a token of "-1" instead. Opening a row stores it in mCurrentIncident
 * before launching the detail activity, and onActivityResult uses that stored row to find the
 * entry to remove.
 */
package com.brasano.michelintyre.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.dalnetix.assistance.core.util.Utils;
import com.brasano.michelintyre.IncidentToApproveDetailActivity;
import com.brasano.michelintyre.IncidentsFragmentActivity;
import com.brasano.michelintyre.IntentService.GetIncidentsToApproveIntentService;
import com.brasano.michelintyre.R;
import com.brasano.michelintyre.approver.IncidentSummary;
import com.brasano.michelintyre.user.IncidentAdapter;
import com.brasano.michelintyre.utils.DebugLog;

import java.util.ArrayList;

public class IncidentsToApproveListFragment extends SherlockListFragment {
    private static final String TAG = IncidentsToApproveListFragment.class.getSimpleName();
	
	
    private IncidentsFragmentActivity mParentActivity;
	
	private ResponseReceiver mResponseReceiver;
	private ArrayList<IncidentSummary> mIncidents = new ArrayList<IncidentSummary>();
	private IncidentSummary mCurrentIncident;
	private ArrayAdapter<IncidentSummary> mArrayAdapter;
	
	private String APPROVER_TOKEN;
	
	public IncidentsToApproveListFragment(){
		
	}
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the host is not an IncidentsFragmentActivity.
		mParentActivity = (IncidentsFragmentActivity) getActivity();
		SharedPreferences prefs = mParentActivity.getSharedPreferences("fleet_manager_preferences", Context.MODE_PRIVATE);
		APPROVER_TOKEN = prefs.getString("approver_token", null);
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getListView().setBackgroundColor(Color.parseColor("#d6dcef"));
        getListView().setCacheColorHint(Color.parseColor("#00000000"));
        if (Utils.isGingerbeardOrHigher()) {
            getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        getListView().setDivider(null);
        getListView().setDividerHeight(10);

		if (APPROVER_TOKEN == null){
			Intent broadcast = new Intent();
			// When no token is stored, no load is started. This broadcast goes out instead, and
			// the list stays without an adapter.
			broadcast.putExtra("token", "-1");
			broadcast.setAction("com.brasano.michelintyre.approvertokenreceived");
			broadcast.addCategory(Intent.CATEGORY_DEFAULT);
			mParentActivity.sendBroadcast(broadcast);	
		}
		else{
	        // Get Incidents to Approve
	        Intent msgIntent = new Intent(mParentActivity, GetIncidentsToApproveIntentService.class);
	        // The extra key is IntentKeys.APPROVER_TOKEN, whose value differs from the preferences
	        // key read in onCreate.
	        msgIntent.putExtra(IntentKeys.APPROVER_TOKEN, APPROVER_TOKEN);
	        mParentActivity.startService(msgIntent);
	        
			// The adapter is built over the still-empty mIncidents, so the list exists before any
			// results arrive.
			mArrayAdapter = new IncidentAdapter(mParentActivity, R.layout.layout_short_incident, mIncidents);
			setListAdapter(mArrayAdapter);
		}

    }

	@Override
	public void onResume(){
		super.onResume();
		
		IntentFilter responseFilter = new IntentFilter(IntentKeys.INCIDENTS_TO_APPROVE_ACTION_RESP);
		responseFilter.addCategory(Intent.CATEGORY_DEFAULT);
		mResponseReceiver = new ResponseReceiver();
		mParentActivity.registerReceiver(mResponseReceiver, responseFilter);
	}
	
	@Override
	public void onPause(){
		mParentActivity.unregisterReceiver(mResponseReceiver);
		super.onPause();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {

			 
			// This assumes mCurrentIncident was set by COMMAND_GO_TO_DETAILS before the launch
			// with request code 0. Matching uses DateTime through getDate, ignoring case, and
			// removes only the first match. So if two rows share a timestamp, the earlier one is
			// removed even when the later one was opened.
			int length = mIncidents.size();
			for (int i=0; i<length; i++){
				if (mIncidents.get(i).getDate().equalsIgnoreCase(mCurrentIncident.getDate())){
					mIncidents.remove(i);
					break;
				}
			}
			// The selection is cleared so it is not reused. mIncidents is the list the adapter was
			// built over, so notifying after the removal redraws the rows.
			mCurrentIncident = null;
			mArrayAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	   @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	    }
	
	
	public class ResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	int command_response = intent.getIntExtra(IntentKeys.COMMAND, 99);
        	switch(command_response){
            	case IntentKeys.COMMAND_SEND_ALL_INCIDENT_PROCESS:
            		if(mArrayAdapter != null){
            			mArrayAdapter.clear();
            		}
					mIncidents = intent.getParcelableArrayListExtra(IntentKeys.INCIDENT_ARRAY_OBJECT);					
					// A missing extra and an empty list both show the no-alerts toast; the adapter
					// is rebuilt in either case.
					if (mIncidents == null || mIncidents.size() == 0){
						Toast.makeText(mParentActivity, R.string.layout_alerts_popup_text_no_alerts_to_approve, 
								Toast.LENGTH_LONG).show();
					}
					mArrayAdapter = new IncidentAdapter(mParentActivity, R.layout.layout_short_incident, mIncidents);
					setListAdapter(mArrayAdapter);
					break;
				case IntentKeys.COMMAND_ERROR_EVENT_INCIDENT:
					// The error is only logged; the list stays as it was.
					String error_message = intent.getStringExtra("error_message");
                    DebugLog.log("Error AddEventIncident = " + error_message);
					break;
				case IntentKeys.COMMAND_GO_TO_DETAILS:
					// The incident is kept in a field because onActivityResult needs it to find
					// the row to remove.
					mCurrentIncident = intent.getParcelableExtra(IntentKeys.INCIDENT_OBJECT);
						
					Intent i = new Intent(mParentActivity, IncidentToApproveDetailActivity.class);
					i.putExtra(IntentKeys.INCIDENT_OBJECT, mCurrentIncident);
					startActivityForResult(i, 0);		
					break;
			
				}
			
		}
	}
}

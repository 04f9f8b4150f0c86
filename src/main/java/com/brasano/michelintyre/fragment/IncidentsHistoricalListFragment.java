/*
 * Shows an approver's past incidents in a list and reacts to broadcast commands. onCreate reads
 * the approver token from shared preferences, and onActivityCreated installs the endless adapter
 * only when a token exists. A receiver is registered in onResume and removed in onPause, so
 * commands arrive only while the fragment is resumed. A broadcast can replace the whole list,
 * reset it to an empty endless adapter, or open the detail screen for one incident.
 */
package com.brasano.michelintyre.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.SherlockListFragment;
import com.dalnetix.assistance.core.util.Utils;
import com.brasano.michelintyre.IncidentHistoryDetailActivity;
import com.brasano.michelintyre.IncidentsFragmentActivity;
import com.brasano.michelintyre.R;
import com.brasano.michelintyre.approver.IncidentSummary;
import com.brasano.michelintyre.user.EndLessIncidentHistAdapter;
import com.brasano.michelintyre.user.IncidentAdapter;

import java.util.ArrayList;

public class IncidentsHistoricalListFragment extends SherlockListFragment {


    private IncidentsFragmentActivity mParentActivity;

    private ResponseReceiver mResponseReceiver;
    private ArrayList<IncidentSummary> mIncidents = new ArrayList<IncidentSummary>();
    private ArrayAdapter<IncidentSummary> mArrayAdapter;
    private EndLessIncidentHistAdapter mEndLessIncidentHistAdapter;

    private String APPROVER_TOKEN;

    public IncidentsHistoricalListFragment() {

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is not an IncidentsFragmentActivity;
        // every later call goes through this reference.
        mParentActivity = (IncidentsFragmentActivity) getActivity();
        SharedPreferences prefs = mParentActivity.getSharedPreferences("fleet_manager_preferences", Context.MODE_PRIVATE);
        // Null means no token is stored; in that case the list gets no adapter until a broadcast
        // supplies one.
        APPROVER_TOKEN = prefs.getString("approver_token", null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getListView().setBackgroundColor(Color.parseColor("#d6dcef"));
        getListView().setCacheColorHint(Color.parseColor("#00000000"));
        // setOverScrollMode exists only from API level 9, so it is called only when this check
        // passes.
        if (Utils.isGingerbeardOrHigher()) {
            getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        getListView().setDivider(null);
        getListView().setDividerHeight(10);

        if (APPROVER_TOKEN != null) {
            mEndLessIncidentHistAdapter = new EndLessIncidentHistAdapter(mParentActivity, mIncidents, R.layout.pending_row);
            setListAdapter(mEndLessIncidentHistAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter responseFilter = new IntentFilter(
                IntentKeys.INCIDENTS_HISTORICAL_ACTION_RESP);
        responseFilter.addCategory(Intent.CATEGORY_DEFAULT);
        mResponseReceiver = new ResponseReceiver();
        mParentActivity.registerReceiver(mResponseReceiver, responseFilter);
    }

    @Override
    public void onPause() {
        // This must pair with the registration in onResume; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        mParentActivity.unregisterReceiver(mResponseReceiver);
        super.onPause();
    }


    public class ResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default 99 matches no case, so a broadcast without a command extra is ignored.
            int command_response = intent.getIntExtra(IntentKeys.COMMAND, 99);
            switch (command_response) {
                case IntentKeys.COMMAND_SEND_ALL_INCIDENT_PROCESS:
                    // mArrayAdapter is null until the first such broadcast. The endless adapter is
                    // not cleared here; setListAdapter simply replaces it.
                    if (mArrayAdapter != null) {
                        mArrayAdapter.clear();
                    }
                    // The field is pointed at the received list rather than refilled, so the new
                    // adapter is built over that list.
                    mIncidents = intent.getParcelableArrayListExtra(IntentKeys.INCIDENT_ARRAY_OBJECT);
                    mArrayAdapter = new IncidentAdapter(mParentActivity, R.layout.layout_short_incident, mIncidents);
                    setListAdapter(mArrayAdapter);
                    break;
                case IntentKeys.COMMAND_GO_TO_DETAILS:
                    // The incident is passed on as a Parcelable, uncast and unstored, under the
                    // same key the detail activity is given.
                    Parcelable mCurrentIncident = intent.getParcelableExtra(IntentKeys.INCIDENT_OBJECT);

                    Intent i = new Intent(mParentActivity, IncidentHistoryDetailActivity.class);
                    i.putExtra(IntentKeys.INCIDENT_OBJECT, mCurrentIncident);
                    startActivityForResult(i, 0);
                    break;
                case IntentKeys.COMMAND_REFRESH_LIST_HIST_INCIDENTS:
                    // Rows shown so far are dropped: the new endless adapter starts from an empty
                    // list. COMMAND_DETAILS_INCIDENT has the same value, 8, so it lands here as
                    // well.
                    mIncidents = new ArrayList<IncidentSummary>();
                    mEndLessIncidentHistAdapter = new EndLessIncidentHistAdapter(mParentActivity, mIncidents, R.layout.pending_row);
                    setListAdapter(mEndLessIncidentHistAdapter);
                    break;
            }
        }
    }
}

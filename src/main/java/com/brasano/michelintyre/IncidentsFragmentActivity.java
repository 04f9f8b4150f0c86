/*
 * Hosts two swipeable tabs, incidents to approve and historical incidents, kept in step so that
 * choosing a tab moves the pager and swiping selects the tab. While resumed it listens for an
 * approver-token broadcast and for progress or refresh commands. A valid token loads both lists:
 * the to-approve list through GetIncidentsToApproveIntentService and the historical list through a
 * broadcast to its fragment. An invalid or expired token starts a new login with the stored
 * profile credentials, limited by a retry counter. The refresh menu item reloads only the tab
 * being shown.
 */
package com.brasano.michelintyre;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.user.UserProfile;
import com.dalnetix.assistance.core.util.Utils;
import com.brasano.michelintyre.IntentService.ErrorUtil;
import com.brasano.michelintyre.IntentService.GetIncidentsToApproveIntentService;
import com.brasano.michelintyre.IntentService.LoginIntentService;
import com.brasano.michelintyre.fragment.IncidentsHistoricalListFragment;
import com.brasano.michelintyre.fragment.IncidentsToApproveListFragment;
import com.brasano.michelintyre.fragment.IntentKeys;
import com.brasano.michelintyre.user.FleetManagerAdapter;

public class IncidentsFragmentActivity extends SherlockFragmentActivity
			implements ActionBar.TabListener, ViewPager.OnPageChangeListener {

	/**
	 * Set from the token broadcast or from shared preferences; startGettingIncidents sends
	 * whatever value it holds at that moment.
	 */
	private String APPROVER_TOKEN;
	private FleetManagerAdapter FMAdapter;

	/**
	 * startLogin checks retries <= maxRetries before incrementing, so with 3 the counts 0, 1, 2
	 * and 3 each start a login, four in all; the next call finds 4, resets to 0 and shows the
	 * error toast.
	 */
	protected int maxRetries = 3;
	private int retries = 0;
	private Activity mActivity;
		
	protected TokenApprover myReceiver;
	protected ResponseReceiver mResponseReceiver;
	private static final int GROUP_ID = 0;
	private ViewPager mViewPager;

	/**
	 * The menu adds only this one item, so its id also works as its index in onCreateOptionsMenu.
	 */
	private static final int MENU_RELOAD_ID = 0;
	/**
	 * These positions match both the pager adapter positions and the order in which the tabs are
	 * added.
	 */
	private static final int TAB_LIST_TO_APPROVE = 0;
	private static final int TAB_LIST_HISTORICAL = 1;

	private MenuItem mRefreshIcon;
	private IncidentsToApproveListFragment mApproveListFragment;
	private IncidentsHistoricalListFragment mHistoricalListFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	
		super.onCreate(savedInstanceState);

		mActivity = this;

		setContentView(R.layout.layout_incident_list);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(this);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		ActionBar.Tab tab = actionBar.newTab().setText(R.string.layout_info_incident_section_title_approve).setTabListener(this);
		actionBar.addTab(tab);

		tab = actionBar.newTab().setText(R.string.layout_info_incident_section_title_historical).setTabListener(this);
		actionBar.addTab(tab);

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.title_principal));

		FMAdapter = new FleetManagerAdapter(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter mStatusIntentFilter = new IntentFilter(
				"com.brasano.michelintyre.approvertokenreceived");

		mStatusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);

		// New receiver instances are made on each resume; onPause unregisters exactly these
		// instances.
		myReceiver = new TokenApprover();
		// Only senders holding this app's signature permission reach the receiver.
		registerReceiver(myReceiver, mStatusIntentFilter, Manifest.permission.C2D_MESSAGE, null);

		IntentFilter mFilter = new IntentFilter("com.brasano.michelintyre.fragment.REFRESH_ICON");
		mFilter.addCategory(Intent.CATEGORY_DEFAULT);

		mResponseReceiver = new ResponseReceiver();
		registerReceiver(mResponseReceiver, mFilter);
	}

	@Override
	protected void onPause() {
		// Both receivers are unregistered here to pair with their registration in onResume.
		unregisterReceiver(mResponseReceiver);
		unregisterReceiver(myReceiver);
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(GROUP_ID, MENU_RELOAD_ID, 0, "")
				.setIcon(android.R.drawable.ic_popup_sync)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		// Kept so the receivers and the reload branch can show or hide the refresh icon.
		mRefreshIcon = menu.getItem(MENU_RELOAD_ID);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case MENU_RELOAD_ID:
			SharedPreferences prefs = this.getSharedPreferences(
					"fleet_manager_preferences", Context.MODE_PRIVATE);
			String APPROVER_TOKEN = prefs.getString("approver_token", null);
			Intent msgIntent = null;
			// The to-approve tab reloads through the service; the historical tab asks its fragment
			// by broadcast, and because no service is started the refresh icon is shown again
			// below.
			switch (mViewPager.getCurrentItem()) {
			case TAB_LIST_TO_APPROVE:
				msgIntent = new Intent(this,
						GetIncidentsToApproveIntentService.class);
				msgIntent.putExtra("approve_token", APPROVER_TOKEN);
				break;
			case TAB_LIST_HISTORICAL:
				Intent bIntent = new Intent();
				bIntent.setAction("com.brasano.michelintyre.fragment.HISTORICAL");
				bIntent.addCategory(Intent.CATEGORY_DEFAULT);
				bIntent.putExtra("command", IntentKeys.COMMAND_REFRESH_LIST_HIST_INCIDENTS);

				sendBroadcast(bIntent);
				break;
			}

			if (msgIntent != null) {
				startService(msgIntent);
			} else {
				mRefreshIcon.setVisible(true);
			}

			break;
		default:
			Intent intent = new Intent(this, PrincipalActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.home_enter, R.anim.home_exit);
			finish();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Swiping the pager selects the matching action bar tab.
		getSupportActionBar().setSelectedNavigationItem(position);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Choosing a tab moves the pager to the same position.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Loads both lists with the current token: the service fetches the to-approve list and the
	 * broadcast tells the historical fragment to refresh itself.
	 */
	private void startGettingIncidents() {
		Toast.makeText(mActivity, R.string.layout_info_incident_hist_loading,
				Toast.LENGTH_LONG).show();
		Intent msgIntent = new Intent(getApplicationContext(),
				GetIncidentsToApproveIntentService.class);
		msgIntent.putExtra("approve_token", APPROVER_TOKEN);
		startService(msgIntent);

		Intent bIntent = new Intent();
		bIntent.setAction("com.brasano.michelintyre.fragment.HISTORICAL");
		bIntent.addCategory(Intent.CATEGORY_DEFAULT);
		bIntent.putExtra("command", IntentKeys.COMMAND_REFRESH_LIST_HIST_INCIDENTS);

		sendBroadcast(bIntent);
	}

	/**
	 * Starts a background login through LoginIntentService with the device id, the app version
	 * from the properties holder and the given credentials; no screen is opened here.
	 */
	private void showLoginView(String user, String pas) {

		Intent i = new Intent(mActivity, LoginIntentService.class);
		i.putExtra("device_id", Utils.getIMEINumber(mActivity));
		i.putExtra("version_id", PropertiesHolder.getInstance()
				.getmProperties()
				.getProperty("kyros.app.version"));

		i.putExtra("username", user);
		i.putExtra("password", pas);
		startService(i);

		Toast.makeText(mActivity, R.string.layout_info_incident_conecting,
				Toast.LENGTH_LONG).show();
	}

	private void startLogin(String user, String pas) {
		if (retries <= maxRetries) {
			retries++;
			showLoginView(user, pas);
		} else {
			retries = 0;
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.layout_profile_error_login_text),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * FragmentPagerAdapter calls getItem only when the fragment for a position is not already held
	 * by the fragment manager, and that is when the two fields are set.
	 */
	private class HomePagerAdapter extends FragmentPagerAdapter {
		public HomePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			SherlockListFragment content = null;
			switch (position) {
			case TAB_LIST_TO_APPROVE:
				content = mApproveListFragment = new IncidentsToApproveListFragment();
				break;
			case TAB_LIST_HISTORICAL:
				content = mHistoricalListFragment = new IncidentsHistoricalListFragment();
				break;
			}
			return content;
		}

		@Override
		public int getCount() {
			// Fixed at two, matching the two tabs.
			return 2;
		}
	}

	/**
	 * Handles the login result: a token that ErrorUtil.isLoginOk accepts loads the lists, and any
	 * other value retries login with the company name and confidential code from the stored user
	 * profile.
	 */
	protected class TokenApprover extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The token is stored even when it is rejected; isLoginOk alone decides which branch
			// runs.
			APPROVER_TOKEN = intent.getStringExtra("token");
			if (ErrorUtil.isLoginOk(APPROVER_TOKEN)) {
				startGettingIncidents();
			} else {
				UserProfile mUserProfile = FMAdapter.getUserProfile();
				startLogin(
						mUserProfile.getByKey("user.profile.data.companyname")
								.getValue(), mUserProfile.getByKey(
								"user.profile.data.confidentialcode").getValue());
			}
		}
	}

	/**
	 * Reacts to commands from the list screens and services by toggling the spinner and refresh
	 * icon, reloading the to-approve list, or logging in again.
	 */
	public class ResponseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 0: update error, 1: update done, 3: loading started, 4: loading error
			switch (intent.getIntExtra("command", 99)) {
			case IntentKeys.COMMAND_TOKEN_EXPIRED:
				// An expired token stops the spinner, shows the refresh icon again and goes
				// through the same limited login retry.
				setSupportProgressBarIndeterminateVisibility(false);
				mRefreshIcon.setVisible(true);
				UserProfile mUserProfile = FMAdapter.getUserProfile();
				startLogin(
						mUserProfile.getByKey("user.profile.data.companyname")
								.getValue(), mUserProfile.getByKey(
								"user.profile.data.confidentialcode").getValue());
				break;
			case IntentKeys.COMMAND_REFRESH_INCIDENTS:
				SharedPreferences prefs = getSharedPreferences(
						"fleet_manager_preferences", Context.MODE_PRIVATE);
				// Reread from preferences so the request uses the most recently stored token.
				APPROVER_TOKEN = prefs.getString("approver_token", null);
				Intent msgIntent = new Intent(getApplicationContext(),
						GetIncidentsToApproveIntentService.class);
				msgIntent.putExtra("approve_token", APPROVER_TOKEN);
				if (msgIntent != null) {
					startService(msgIntent);
				}
				break;
			case IntentKeys.COMMAND_START_INCIDENT_PROCESS:
				// The spinner and the refresh icon are shown in turn, so only one of them is
				// visible while loading and after it.
				mRefreshIcon.setVisible(false);
				setSupportProgressBarIndeterminateVisibility(true);
				break;
			case IntentKeys.COMMAND_FINISH_INCIDENT_PROCESS:
				setSupportProgressBarIndeterminateVisibility(false);
				mRefreshIcon.setVisible(true);
				break;
			}
		}
	}
}

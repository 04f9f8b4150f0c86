/*
 * Shows an expandable list of notifications whose adapter a subclass builds in createAdapter, and
 * runs a contextual action mode for deleting or marking the selected entries unread. Other code
 * posts START_ACTION_MODE or STOP_ACTION_MODE to mHandler to open or close that mode, and mMode
 * records whether one is open so it is not started twice. Between onResume and onPause a receiver
 * listens for the action named by getIntentNotificationService and replaces the adapter with a
 * fresh one on each broadcast. The adapter returned by createAdapter must also implement
 * INotificationExpandableListAdapter, because the action callbacks cast it to that type.
 */
package com.dalnetix.assistance.core.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseExpandableListAdapter;

import com.actionbarsherlock.app.SherlockExpandableListActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalnetix.assistance.core.R;
import com.dalnetix.assistance.core.adapter.INotificationExpandableListAdapter;
import com.dalnetix.assistance.core.provider.MessageService;

public abstract class ListNotificationActivity extends SherlockExpandableListActivity {


	protected Activity mActivity;
	
	/**
	 * The Handler is created together with the activity, so messages run on the thread that built
	 * it. The null checks on mMode make repeated start or stop messages harmless.
	 */
	protected Handler mHandler = new Handler() {

		  @Override
		  public void handleMessage(Message msg) {
			  switch (msg.what) {
			  	case START_ACTION_MODE:
			  		if (mMode == null) {
			  			mMode = startActionMode(new AnActionModeNotifications());
			  		}
			  		break;

			  	case STOP_ACTION_MODE:
			  		if (mMode != null) {
			  			mMode.finish();
			  			mMode = null;
			  		}
			  		break;
			  	}
		  	super.handleMessage(msg);		  
		  }
	};
	
	public static final int START_ACTION_MODE = 0;
	public static final int STOP_ACTION_MODE  = 1;
	
	private MyNotificationReceiver myNotificationReceiver;
	
	private ActionMode	mMode;


	
	/**
	 * Adds two actions, applies the chosen one to the adapter's selected entries, and clears the
	 * selection when the mode ends.
	 */
	private final class AnActionModeNotifications implements ActionMode.Callback {
		
		private static final int DELETE_ID = Menu.FIRST;
		private static final int MARK_NO_READ_ID = Menu.FIRST + 1;
		
		private static final int GROUP_ID = 0;
		

		// Called when action mode is first created. The menu supplied
		// will be used to generate action buttons for the action mode.
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			boolean holoLight = isHoloLight();
			// A light theme gets the dark icon variants, and any other theme gets the light ones.
			menu.add(GROUP_ID, DELETE_ID, 0, "Delete")
			.setIcon(holoLight ? R.drawable.ic_menu_trash_holo_dark : R.drawable.ic_menu_trash_holo_light)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			menu.add(GROUP_ID, MARK_NO_READ_ID, 0, "Mark no read")
			.setIcon(holoLight ? R.drawable.ic_menu_mark_unread_holo_dark : R.drawable.ic_menu_mark_unread_holo_light)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			return true;
		}

		// Called each time the action mode is shown. Always called after
		// onCreateActionMode, but may be called multiple times if the mode
		// is invalidated.
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false; // Return false if nothing is
			// done.
		}

		// Called when the user selects a contextual menu item
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

			switch (item.getItemId()) {
			case DELETE_ID:
				((INotificationExpandableListAdapter) mAdapter).removeSelected();
				break;

			case MARK_NO_READ_ID:
				((INotificationExpandableListAdapter) mAdapter).markNoReadSelected();
				
				break;

			}
			// Clearing mMode lets a later START_ACTION_MODE message open a new mode.
			// onDestroyActionMode still runs and unselects the entries.
			mode.finish(); // Action picked, so close the contextual
			// menu

			mMode = null;
			
			return true;
		}

		// Called when the user exits the action mode
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			( (INotificationExpandableListAdapter) mAdapter).unselectSelected();
		}

	}

	private BaseExpandableListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mAdapter = createAdapter();
		setListAdapter(mAdapter);
		// A transparent drawable hides the default expand and collapse arrows of the groups.
		getExpandableListView().setGroupIndicator(getResources().getDrawable(android.R.color.transparent));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered on every resume and unregistered in onPause, so broadcasts
		// refresh the list only while the activity is in the foreground.
		IntentFilter filter = new IntentFilter(getIntentNotificationService());	
		myNotificationReceiver = new MyNotificationReceiver();

		registerReceiver(myNotificationReceiver, filter);
	}

	/**
	 * Subclasses can override this to listen for a different broadcast action.
	 */
	public String getIntentNotificationService(){
		return MessageService.NEW_DATA;
	}
	
	@Override
	protected void onPause() {
		unregisterReceiver(myNotificationReceiver);		
		super.onPause();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			goHome();		
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	public abstract BaseExpandableListAdapter createAdapter();

	public abstract void goHome();

	public abstract boolean isHoloLight();


	private class MyNotificationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Builds a new adapter instead of notifying the old one, so the list is repopulated
			// from whatever createAdapter returns now.
			mAdapter = createAdapter();
			setListAdapter(mAdapter);
			
		}
	}
}

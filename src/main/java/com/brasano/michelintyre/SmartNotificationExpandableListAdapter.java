/*
 * Loads all stored messages once, at construction, into a list of MessageView and presents each as
 * an expandable group with exactly one child holding its text. Group rows carry a checkbox whose
 * changes set the message's selected flag and a running count; after each change the adapter posts
 * a Message to the supplied Handler, with what 0 while the count is above zero and 1 otherwise.
 * Expanding a group writes status "2" to its record, while removeSelected and markNoReadSelected
 * write status "3" or "1" to every selected message and then broadcast MessageService.NEW_DATA.
 * The list itself is filled only in the constructor.
 */
package com.brasano.michelintyre;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.assistance.core.adapter.INotificationExpandableListAdapter;
import com.dalnetix.assistance.core.provider.IMessageAdapter;
import com.brasano.michelintyre.utils.DateUtilsMichelin;
import com.brasano.michelintyre.messages.MessageAdapter;
import com.brasano.michelintyre.messages.MessageService;
import com.brasano.michelintyre.messages.MessageView;
import com.brasano.michelintyre.utils.DebugLog;

import java.util.ArrayList;

/**
 * 
 *         An instance of this class is in charge of showing
 *         the stored messages as an expandable list
 */
public class SmartNotificationExpandableListAdapter extends BaseExpandableListAdapter 
	implements CompoundButton.OnCheckedChangeListener, INotificationExpandableListAdapter {
	
	private Context context;
	private ArrayList<MessageView> mArrayMessages;
	/**
	 * Number of checked boxes as counted by onCheckedChanged; unselectSelected resets it to 0, and
	 * sendMessage picks the what value from it.
	 */
	private int count = 0;
	/**
	 * 10 dp converted to pixels for the device display, e.g. 20 px at a density of 2.0.
	 */
	private int textSize;
	/**
	 * Receives the selection-state messages from sendMessage, so it must be non-null whenever a
	 * checkbox changes.
	 */
	private Handler mHandler =  null;

	public SmartNotificationExpandableListAdapter(Context context, Handler handler) {
		super();
		this.context = context;
		this.mHandler = handler;
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.context.getResources()
			.getDisplayMetrics());
		
		IMessageAdapter mAdapter = this.getMessageAdapter(); 
		// The adapter is opened for this single query and closed once the cursor has been copied,
		// so neither the cursor nor the adapter is kept past the constructor.
		mAdapter.open();
		mArrayMessages = new ArrayList<MessageView>();
		Cursor cursor = mAdapter.getMessages();
		// On an empty cursor isAfterLast is true straight away, so the loop body never runs and
		// the list stays empty.
		cursor.moveToFirst();

		while (!cursor .isAfterLast()) {
			mArrayMessages.add(new MessageView(cursor));
			cursor.moveToNext();
		}
		cursor.close();

		mAdapter.close();
		
		// An empty result shows a toast but still builds an adapter with zero groups.
		if(mArrayMessages.size() == 0){
			Toast.makeText(context, R.string.layout_alerts_popup_text_no_alerts, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// A child maps to the same MessageView as its group; childPosition is ignored because each
		// group has exactly one child.
		return mArrayMessages.isEmpty() ? null : mArrayMessages.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return mArrayMessages.get(groupPosition)._id;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		MessageView msg = (MessageView) this.getChild(groupPosition, childPosition);
		View view = null;
		if (convertView == null) {
			view = View.inflate(context, R.layout.layout_alert_content, null);
		} else {
			view = convertView;
		}

		TextView mTextView = (TextView) view.findViewById(R.id.alert_content);
		mTextView.setText(msg.text);
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mArrayMessages.isEmpty() ? null : mArrayMessages.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mArrayMessages.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return mArrayMessages.get(groupPosition)._id;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		MessageView msg = (MessageView) this.getGroup(groupPosition);
		View view = null;
		if (convertView == null) {
			view = View.inflate(context, R.layout.layout_alert_title, null);
		} else {
			view = convertView;
		}

		LinearLayout mLayout = (LinearLayout) view.findViewById(R.id.linearmessageitem);
		CheckBox mCheck = (CheckBox) view.findViewById(R.id.check_notification);
		ImageView mIcon = (ImageView) view.findViewById(R.id.notification_state);
		TextView mTextView = (TextView) view.findViewById(R.id.text_notification);
		TextView mDateCreation = (TextView) view.findViewById(R.id.date_creation);

		// Status "2" hides the notification_state icon; onGroupExpanded writes that status, so the
		// icon disappears once a message has been expanded.
		if (msg.status.equals("2")) {
			mIcon.setVisibility(View.INVISIBLE);
		} else {
			mIcon.setVisibility(View.VISIBLE);
		}

		// Expanded groups get the alert_background colour, collapsed ones axa_white.
		if (isExpanded) {
			mLayout.setBackgroundColor(context.getResources().getColor(R.color.alert_background));
		} else {
			mLayout.setBackgroundColor(context.getResources().getColor(R.color.axa_white));
		}
		mTextView.setTextAppearance(context, R.style.alert_title);
		mDateCreation.setTextAppearance(context, R.style.alert_date);

		// The listener is detached before setChecked because a recycled row's box may flip state
		// here, which would otherwise fire onCheckedChanged and change the count and selection for
		// a message the user never touched.
		mCheck.setOnCheckedChangeListener(null);
		mCheck.setFocusable(false);
		mCheck.setChecked(msg.selected);
		mCheck.setOnCheckedChangeListener(this);
		// The tag holds this row's group position for onCheckedChanged; it is set on every bind
		// because rows are recycled across positions.
		mCheck.setTag(new Integer(groupPosition));

		mTextView.setText(msg.subject);
		String dateCreation = DateUtilsMichelin.GetLocalDateStringFromUTCString(msg.creation);
		mDateCreation.setText(dateCreation);
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		// The status change is saved through updateRecord, and notifyDataSetChanged redraws the
		// row so the icon is hidden straight away.
		MessageView msg = (MessageView) this.getGroup(groupPosition);
		msg.status = "2";
		msg.updateRecord(context);
		notifyDataSetChanged();
	}

	@Override
	public IMessageAdapter getMessageAdapter() {

		// Returns a new MessageAdapter on each call; the constructor opens and closes its own
		// instance.
		return new MessageAdapter(context);
	}

	@Override
	public String getIntentNotificationService() {
		return MessageService.NEW_DATA;
	}

	@Override
	public void removeSelected() {
		// Sets status "3" on every selected message and saves each one; selection flags and count
		// are left unchanged.
		int size = mArrayMessages.size();
		for (int i = 0; i < size; i++) {
			MessageView msg = mArrayMessages.get(i);
			if (msg.selected) {
				msg.status = "3";
				msg.updateRecord(context);
			}
		}
		// The broadcast carries only the MessageService.NEW_DATA action, with no extras.
		Intent intent = new Intent(this.getIntentNotificationService());
		context.sendBroadcast(intent);
	}
	
	@Override
	public void markNoReadSelected(){
		int size = mArrayMessages.size();
		for (int i = 0; i < size; i++) {
			MessageView msg = mArrayMessages.get(i);
			if (msg.selected) {
				// Works as removeSelected but writes status "1".
				msg.status = "1";
				msg.updateRecord(context);
			}
		}
		Intent intent = new Intent(this.getIntentNotificationService());
		context.sendBroadcast(intent);
	}
	
	@Override
	public void unselectSelected() {
		int size = mArrayMessages.size();
		for (int i = 0; i < size; i++) {
			MessageView msg = mArrayMessages.get(i);
			if (msg.selected) {
				msg.selected = false;
			}
		}
		// Resetting count to 0 makes sendMessage post what 1.
		count = 0;
		sendMessage();
		notifyDataSetChanged();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The tag set in getGroupView gives the group position of the toggled row.
		Integer posSelected = (Integer) buttonView.getTag();
		MessageView msg = (MessageView) this.getGroup(posSelected);
		msg.selected = isChecked;
		// E.g. checking two boxes takes count from 0 to 2 and posts what 0 each time; unchecking
		// both brings it back to 0, and the second uncheck posts what 1.
		if(isChecked){
			count++;
		} else {
			count--;
		}
		sendMessage();
		DebugLog.log("onCheckedChanged: count: " + count);
		notifyDataSetChanged();
	}
	
	private void sendMessage(){
		android.os.Message message = new android.os.Message();
		// what 0 is posted while count is above 0, and what 1 when it is 0 or below.
		if(count>0){
		    message.what = 0;
		    mHandler.sendMessage(message);
		} else {
			message.what = 1;
		    mHandler.sendMessage(message);
		}
	}
}

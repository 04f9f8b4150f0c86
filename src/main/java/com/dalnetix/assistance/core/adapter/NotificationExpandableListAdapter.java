package com.dalnetix.assistance.core.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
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

import com.dalnetix.assistance.core.R;
import com.dalnetix.assistance.core.provider.IMessageAdapter;
import com.dalnetix.assistance.core.provider.Message;
import com.dalnetix.assistance.core.provider.MessageAdapter;
import com.dalnetix.assistance.core.provider.MessageService;
import com.dalnetix.assistance.core.provider.MessageView;
import com.dalnetix.assistance.core.push.ListNotificationActivity;

import java.util.ArrayList;

/**
 * Each message is one group with exactly one child showing the same message. Ids are the message
 * _id, so they are stable.
 */
public abstract class NotificationExpandableListAdapter extends
		BaseExpandableListAdapter implements CompoundButton.OnCheckedChangeListener,
		INotificationExpandableListAdapter {

	private int textSize;

	private Context context;

	private int count = 0;

	private android.os.Handler mHandler;

	private ArrayList<MessageView> mArrayMessages;

	/**
	 * childPosition is ignored and the group's message is returned. It is null only when the list
	 * is empty.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mArrayMessages.isEmpty() ? null : mArrayMessages
				.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return mArrayMessages.get(groupPosition)._id;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {

		MessageView mMessageView = (MessageView) getChild(groupPosition,
				childPosition);
		ViewChildHolder viewing_holder;
		if (convertView == null) {
			viewing_holder = new ViewChildHolder();
			convertView = createChildView(viewing_holder);
			convertView.setTag(viewing_holder);
		} else {
			viewing_holder = (ViewChildHolder) convertView.getTag();
		}
		initChildView(viewing_holder, mMessageView);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mArrayMessages.isEmpty() ? null : mArrayMessages
				.get(groupPosition);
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
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		MessageView mMessageView = (MessageView) getGroup(groupPosition);
		ViewGroupHolder viewing_holder;
		// A recycled view's holder is read back with getTag(), so createGroupView() must tag its
		// view with a ViewGroupHolder.
		if (convertView == null) {
			convertView = createGroupView();
			viewing_holder = (ViewGroupHolder) convertView.getTag();
		} else {
			viewing_holder = (ViewGroupHolder) convertView.getTag();
		}
		initGroupView(viewing_holder, mMessageView);
		return convertView;
	}

	public static class ViewGroupHolder {
		public CheckBox mCheck;

		public TextView mTextView;

		public TextView mDateCreation;

		public LinearLayout mLayout;

		public ImageView mIcon;
	}

	public static class ViewChildHolder {
		public TextView mTextView;
	}

	public abstract View createGroupView();

	public abstract View createChildView(ViewChildHolder holder);

	public abstract void initGroupView(ViewGroupHolder holder,
									   final MessageView mMessageView);

	public abstract void initChildView(ViewChildHolder viewing_holder,
									   final MessageView mMessageView);

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * context is assigned before getMessageAdapter(), which builds the adapter from it. textSize
	 * is 10dp in pixels; at density 2.0 that is 20.
	 */
	public NotificationExpandableListAdapter(Context context,
											 android.os.Handler handler) {
		this.context = context;
		this.mHandler = handler;
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				10, this.context.getResources().getDisplayMetrics());
		IMessageAdapter mAdapter = getMessageAdapter();
		mAdapter.open();
		mArrayMessages = new ArrayList<MessageView>();
		Cursor cursor = mAdapter.getMessages();
		// Loads all messages into memory once. An empty cursor skips the loop and shows the
		// no-alerts toast.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			MessageView mMessage = new MessageView(cursor);
			mArrayMessages.add(mMessage);
			cursor.moveToNext();
		}
		cursor.close();
		mAdapter.close();
		if (mArrayMessages.size() == 0) {
			Toast.makeText(context, R.string.layout_alerts_popup_text_no_alerts,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Expanding a group sets its status to "2" and saves it. Elsewhere "1" and "3" are set.
	 */
	@Override
	public void onGroupExpanded(int groupPosition) {

		MessageView mMessageView = (MessageView) getGroup(groupPosition);
		mMessageView.status = Message.STATUS_READ;
		mMessageView.updateRecord(context);
		notifyDataSetChanged();
	}

	@Override
	public IMessageAdapter getMessageAdapter() {
		return new MessageAdapter(context);
	}

	@Override
	public String getIntentNotificationService() {
		return MessageService.NEW_DATA;
	}

	/**
	 * Selected messages get status "3" and a broadcast is sent. The in-memory list and the
	 * selection flags are left as they are.
	 */
	@Override
	public void removeSelected() {
		int size = mArrayMessages.size();
		for (int i = 0; i < size; i++) {
			MessageView message = mArrayMessages.get(i);
			if (message.selected) {
				message.status = Message.STATUS_DELETE;
				message.updateRecord(context);
			}
		}
		Intent pushIntent = new Intent(getIntentNotificationService());
		context.sendBroadcast(pushIntent);
	}

	/**
	 * Selected messages go back to status "1" and a broadcast is sent.
	 */
	@Override
	public void markNoReadSelected() {
		int size = mArrayMessages.size();
		for (int i = 0; i < size; i++) {
			MessageView message = mArrayMessages.get(i);
			if (message.selected) {
				message.status = Message.STATUS_NOREAD;
				message.updateRecord(context);
			}
		}
		Intent pushIntent = new Intent(getIntentNotificationService());
		context.sendBroadcast(pushIntent);
	}

	/**
	 * Clears all selection flags and resets count to 0, so the handler receives what=1.
	 */
	@Override
	public void unselectSelected() {
		int size = mArrayMessages.size();
		for (int i = 0; i < size; i++) {
			MessageView message = mArrayMessages.get(i);

			if (message.selected) {
				message.selected = false;
			}
		}
		count = 0;
		sendMessage();
		notifyDataSetChanged();
	}

	/**
	 * The checkbox tag must be the Integer group position. count follows the number of checked
	 * boxes.
	 */
	@Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        Integer posSelected = (Integer) buttonView.getTag();
        MessageView mMessageView = (MessageView) getGroup(posSelected);
        mMessageView.selected = isChecked;

        if (isChecked) {
            count++;
        } else {
            count--;
        }
        sendMessage();
        Log.d("NotificationExpandableListAdapter", "onCheckedChanged: count: "
                + count);

        notifyDataSetChanged();
    }

	// Tells the handler whether any message is selected (0) or none (1)
	private void sendMessage() {
		android.os.Message msg = new android.os.Message();
		if (count > 0) {
			msg.what = ListNotificationActivity.START_ACTION_MODE;
			mHandler.sendMessage(msg);
		} else {
			msg.what = ListNotificationActivity.STOP_ACTION_MODE;
			mHandler.sendMessage(msg);
		}
	}
}

package com.dalnetix.assistance.core.adapter;

import com.dalnetix.assistance.core.provider.IMessageAdapter;

/**
 * Operations on the messages the user has checked in the notification list.
 */
public interface INotificationExpandableListAdapter {

	IMessageAdapter getMessageAdapter();

	String getIntentNotificationService();

	void removeSelected();

	void markNoReadSelected();

	void unselectSelected();
	
}

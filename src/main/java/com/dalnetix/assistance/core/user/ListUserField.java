/*
 * Wraps a list of UserField entries together with a saved flag, so that serializing this object,
 * as UserProfile does with Gson, stores both.
 */
package com.dalnetix.assistance.core.user;

import java.util.ArrayList;

public class ListUserField {
	private ArrayList<UserField> mList;
	private boolean saved;

	public ListUserField() {
		this.saved = false;
		this.mList = new ArrayList<UserField>();
	}

	/**
	 * The given list is used directly rather than copied, and saved keeps its default value of
	 * false.
	 */
	public ListUserField(ArrayList<UserField> list) {
		this.mList = list;
	}

	public void add(int i, UserField object) {
		mList.add(i, object);
	}

	public boolean add(UserField object) {
		return mList.add(object);
	}

	public boolean contains(Object object) {
		return mList.contains(object);
	}

	public UserField get(int i) {
		return mList.get(i);
	}

	public int size() {
		return mList.size();		
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	public boolean isSaved() {
		return saved;
	}

	public UserField remove(int position) {
		return mList.remove(position);
	}


	
}

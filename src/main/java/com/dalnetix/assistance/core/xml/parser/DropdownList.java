package com.dalnetix.assistance.core.xml.parser;

import java.util.ArrayList;

/**
 * A class to represent the ListItems of a <code>DropdownList</code>
 * 
 * @see FormConfiguration
 * @see FormLayout
 * @see FormQuestion
 */
public class DropdownList extends Answer {
	
	/* Class variables */
	private ArrayList<ListItem> mListItems;
	
	/**
	 * Builds a new <code>DropdownList</code> object.
	 * 
	 * @param mAnswerType the <code>DropdownList</code> object's type
	 * @param mAnswerId the <code>DropdownList</code> object identification
	 * @param mDefaultValue the <code>DropdownList</code> object's default value
	 * @param action the <code>DropdownList</code> object's action code
	 */
	public DropdownList(AnswerType mAnswerType, Integer mAnswerId,
			String mDefaultValue, String action) {
		// This form leaves mListItems null, so getmListItems returns null until setmListItems is
		// called. Check for null before iterating.
		super(mAnswerType, mAnswerId, mDefaultValue, action);
	}

	/**
	 * Builds a new <code>DropdownList</code> object.
	 * 
	 * @param mAnswerType the <code>DropdownList</code> object's type
	 * @param mAnswerId the <code>DropdownList</code> object identification
	 * @param mDefaultValue the <code>DropdownList</code> object's default value
	 * @param action the <code>DropdownList</code> object's action code
	 * @param listItems an <code>ArrayList</code> of <code>ListItem</code>s representing this <code>DropdownList</code>'s
	 * items
	 */
	public DropdownList(AnswerType mAnswerType, Integer mAnswerId,
			String mDefaultValue, String action, ArrayList<ListItem> listItems) {
		super(mAnswerType, mAnswerId, mDefaultValue, action);
		// The list is kept by reference, not copied, so changes made through either the caller's
		// reference or getmListItems affect this answer.
		this.mListItems = listItems;
	}

	/** @return the mListItems */
	public ArrayList<ListItem> getmListItems() {
		return mListItems;
	}

	/** @param listItems the mListItems to set */
	public void setmListItems(ArrayList<ListItem> listItems) {
		this.mListItems = listItems;
	}
	

}

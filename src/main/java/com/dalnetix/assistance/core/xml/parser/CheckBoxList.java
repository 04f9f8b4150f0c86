package com.dalnetix.assistance.core.xml.parser;

import java.util.ArrayList;

/**
 * A class to represent the CheckBoxList element of a FormConfiguration's FormLayout.
 * 
 * @see FormConfiguration
 * @see FormLayout
 * @see FormQuestion
 * @see Answer
 * @see ListItem
 */
public class CheckBoxList extends Answer {
	
	/* Class variables */
	private ArrayList<ListItem> mListItems;
	
	/**
	 * Builds a new <code>CheckBoxList</code> object.
	 * 
	 * @param mAnswerType the <code>CheckBoxList</code> answer's type
	 * @param mAnswerId the <code>CheckBoxList</code> answer's identification
	 * @param mDefaultValue the <code>CheckBoxList</code> answer's default value
	 * @param action the <code>CheckBoxList</code> action code for proper mobile app performance
	 */
	public CheckBoxList(AnswerType mAnswerType, Integer mAnswerId,
			String mDefaultValue, String action) {
		// This form leaves mListItems null, so getmListItems returns null until setmListItems is
		// called. Callers must check for null before iterating.
		super(mAnswerType, mAnswerId, mDefaultValue, action);
	}

	/**
	 * Builds a new <code>CheckBoxList</code> object.
	 * 
	 * @param mAnswerType the <code>CheckBoxList</code> answer's type
	 * @param mAnswerId the <code>CheckBoxList</code> answer's identification
	 * @param mDefaultValue the <code>CheckBoxList</code> answer's default value
	 * @param action the <code>CheckBoxList</code> action code for proper mobile app performance
	 * @param listItems an ArrayList of <code>ListItem</code> objects representing the <code>CheckBoxList</code>'s
	 * list items
	 */
	public CheckBoxList(AnswerType mAnswerType, Integer mAnswerId,
			String mDefaultValue, String action, ArrayList<ListItem> listItems) {
		super(mAnswerType, mAnswerId, mDefaultValue, action);
		// The list is kept by reference, not copied. Later changes made by the caller, or through
		// getmListItems, change this answer's items too.
		this.mListItems = listItems;
	}
	
	/** @return the listItems */
	public ArrayList<ListItem> getmListItems() {
		return mListItems;
	}

	/** @param listItems the listItems to set */
	public void setmListItems(ArrayList<ListItem> listItems) {
		this.mListItems = listItems;
	}
	

}

package com.dalnetix.assistance.core.xml.parser;

import java.util.ArrayList;

/**
 * A class to represent a <code>RadioButtonList</code> element in a <code>FormConfiguration</code> object.
 * 
 * @see FormConfiguration
 * @see Answer
 * @see ListItem
 */
public class RadioButtonList extends Answer {
	
	/* Class variables */
	private ArrayList<ListItem> mListItems;
	
	/**
	 * Builds a new <code>RadioButtonList</code> object.
	 * 
	 * @param mAnswerType the <code>RadioButtonList</code>'s type
	 * @param mAnswerId the <code>RadioButtonList</code>'s identification
	 * @param mDefaultValue the <code>RadioButtonList</code>'s default value
	 * @param action the <code>RadioButtonList</code> action code for proper mobile app performance
	 */
	public RadioButtonList(AnswerType mAnswerType, Integer mAnswerId,
			String mDefaultValue, String action) {
		// This form leaves mListItems null, so getmListItems returns null until setmListItems is
		// called. Check for null before iterating.
		super(mAnswerType, mAnswerId, mDefaultValue, action);
	}

	/**
	 * Builds a new <code>RadioButtonList</code> object.
	 * 
	 * @param mAnswerType the <code>RadioButtonList</code>'s type
	 * @param mAnswerId the <code>RadioButtonList</code>'s identification
	 * @param mDefaultValue the <code>RadioButtonList</code>'s default value
	 * @param action the <code>RadioButtonList</code> action code for proper mobile app performance
	 * @param listItems the <code>ArrayList</code> of <code>ListItem</code> objects representing the
	 * <code>RadioButtonList</code>'s available answers.
	 */
	public RadioButtonList(AnswerType mAnswerType, Integer mAnswerId,
			String mDefaultValue, String action, ArrayList<ListItem> listItems) {
		super(mAnswerType, mAnswerId, mDefaultValue, action);
		// The list is kept by reference, not copied. Nothing here limits how many items are marked
		// selected or checked.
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

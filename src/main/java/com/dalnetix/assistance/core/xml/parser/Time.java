package com.dalnetix.assistance.core.xml.parser;

/**
 * A class to represent Time objects in a FormConfiguration's FormQuestion
 * elements.
 * 
 * @see FormConfiguration
 * @see FormLayout
 * @see FormQuestion
 * @see Answer
 */
public class Time extends Answer {
	
	/* Class variables */
	private Integer mNextFormLayout;
	private String mFormatDateTime;
	
	/**
	 * Constructor for Time objects.
	 * 
	 * @param mAnswerType the <code>Time</code>'s type
	 * @param mAnswerId the identification of the <code>Time</code> object
	 * @param mDefaultValue the <code>Time</code>'s default value
	 * @param action the <code>Time</code> action code for proper mobile app performance
	 * @param mNextFormLayout the identification of the next form layout of the <code>Time</code> object
	 * @param mFormatDateTime the <code>Time</code>'s FormatDateTime attribute
	 * 
	 * @see NotifyXML#NOTIFY_DATE_FORMAT_DATETIME
	 */
	public Time(AnswerType mAnswerType, Integer mAnswerId,
			String mDefaultValue, String action, Integer mNextFormLayout, String mFormatDateTime) {
		// Time reads the same FormatDateTime attribute as Date and DateTime. The pattern is kept
		// as a String without validation.
		super(mAnswerType, mAnswerId, mDefaultValue, action);
		this.mNextFormLayout = mNextFormLayout;
		// A null format is kept as null, and so is a null NextFormLayout.
		this.mFormatDateTime = mFormatDateTime;
	}
	
	/** @return the mNextFormLayout */
	public Integer getmNextFormLayout() {
		return mNextFormLayout;
	}
	
	/** @param nextFormLayout the mNextFormLayout to set */
	public void setmNextFormLayout(Integer nextFormLayout) {
		this.mNextFormLayout = nextFormLayout;
	}

	/** @return the mFormatDateTime */
	public String getmFormatDateTime() {
		return mFormatDateTime;
	}

	/**
	 * @param formatDateTime the mFormatDateTime to set
	 * @see NotifyXML#NOTIFY_DATE_FORMAT_DATETIME
	 */
	public void setmFormatDateTime(String formatDateTime) {
		this.mFormatDateTime = formatDateTime;
	}


}

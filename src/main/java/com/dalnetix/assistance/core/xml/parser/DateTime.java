package com.dalnetix.assistance.core.xml.parser;

/**
 * 
 * A class to represent DateTime elements in a FormConfiguration's FormQuestion
 * elements.
 * 
 * @see FormConfiguration
 * @see FormLayout
 * @see FormQuestion
 */
public class DateTime extends Answer {
	
	/* Class variables */
	private Integer mNextFormLayout;
	private String mFormatDateTime;

	/**
	 * Builds a new <code>DateTime</code> object.
	 * 
	 * @param mAnswerType the <code>DateTime</code>'s type
	 * @param mAnswerId the <code>DateTime</code>'s identification
	 * @param mDefaultValue the <code>DateTime</code>'s default value
	 * @param type the <code>DateTime</code>'s action code
	 * @param nextFormLayout the <code>DateTime</code>'s NextFormLayout attribute
	 * @param mFormatDateTime the <code>DateTime</code>'s FormatDateTime attribute
	 */
	public DateTime(AnswerType mAnswerType, Integer mAnswerId,
			String mDefaultValue, String type, Integer nextFormLayout, String mFormatDateTime) {
		// The action code arrives in the parameter named type and is passed to Answer as its
		// action.
		super(mAnswerType, mAnswerId, mDefaultValue, type);
		this.mNextFormLayout = nextFormLayout;
		// The format string is stored as given, without validation. A null format or
		// NextFormLayout is kept as null.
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

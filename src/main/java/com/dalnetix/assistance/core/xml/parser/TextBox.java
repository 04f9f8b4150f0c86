package com.dalnetix.assistance.core.xml.parser;

/**
 * A class to represent the TextBox objects of a <code>FormConfiguration</code> element.
 * 
 * @see FormConfiguration
 * @see FormQuestion
 * @see Answer
 */
public class TextBox extends Answer {
	
	/* Class variables */
	private Integer mMaxLength;
	private Integer mNextFormLayout;

	/**
	 * Builds a new <code>TextBox</code> element
	 * 
	 * @param mAnswerType the <code>TextBox</code> element's type
	 * @param mAnswerId the <code>TextBox</code> element's identification
	 * @param mDefaultValue the <code>TextBox</code> element's default value
	 * @param action the <code>TextBox</code> action code for proper mobile app performance
	 */
	public TextBox(AnswerType mAnswerType, Integer mAnswerId,
			String mDefaultValue, String action) {
		// This form leaves mMaxLength and mNextFormLayout null, so unboxing getmMaxLength() then
		// throws NullPointerException.
		super(mAnswerType, mAnswerId, mDefaultValue, action);
	}
	
	/**
	 * Builds a new <code>TextBox</code> element
	 * 
	 * @param mAnswerType the <code>TextBox</code> element's type
	 * @param mAnswerId the <code>TextBox</code> element's identification
	 * @param mDefaultValue the <code>TextBox</code> element's default value
	 * @param action the <code>TextBox</code> action code for proper mobile app performance
	 * @param mMaxLength the <code>TextBox</code> element's max accepted length
	 * @param nextFormLayout the <code>TextBox</code> element's NextFormLayout attribute
	 */
	public TextBox(AnswerType mAnswerType, Integer mAnswerId,
			String mDefaultValue, String action, Integer mMaxLength,
			Integer nextFormLayout) {
		super(mAnswerType, mAnswerId, mDefaultValue, action);
		// The max length is stored unchecked, so zero or negative values are kept. Nothing here
		// checks mDefaultValue against it.
		this.mMaxLength = mMaxLength;
		this.mNextFormLayout = nextFormLayout;
	}

	/** @return the mMaxLength */
	public Integer getmMaxLength() {
		return mMaxLength;
	}

	/**
	 * @param mMaxLength the mMaxLength to set
	 * @see NotifyXML#NOTIFY_TEXTBOX_LENGTH
	 */
	public void setmMaxLength(Integer mMaxLength) {
		this.mMaxLength = mMaxLength;
	}

	/** @return the mNextFormLayout */
	public Integer getmNextFormLayout() {
		return mNextFormLayout;
	}

	/** @param nextFormLayout the mNextFormLayout to set */
	public void setmNextFormLayout(Integer nextFormLayout) {
		this.mNextFormLayout = nextFormLayout;
	}
	
	

}

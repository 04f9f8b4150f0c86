package com.dalnetix.assistance.core.xml.parser;

/**
 * A class to represent a WheelScheme in a FormConfiguration's FormLayout.
 * 
 * @see FormConfiguration
 * @see FormLayout
 * @see FormQuestion
 */
public class WheelScheme extends Answer {
	
	/* Class variables */
	private Integer mNextFormLayout;

	/**
	 * Builds a new <code>WheelScheme</code> object.
	 * 
	 * @param mAnswerType the <code>WheelScheme</code> answer's type
	 * @param mAnswerId the <code>WheelScheme</code> answer's identification
	 * @param mDefaultValue the <code>WheelScheme</code> answer's default value
	 * @param action the <code>WheelScheme</code> action code for proper mobile app performance
	 * @param nextFormLayout the <code>WheelScheme</code> object's NextFormLayout attribute
	 */
	public WheelScheme(AnswerType mAnswerType, Integer mAnswerId,
			String mDefaultValue, String action, Integer nextFormLayout) {
		super(mAnswerType, mAnswerId, mDefaultValue, action);
		// A null NextFormLayout is kept as null. The question and its layout hold their own
		// NextFormLayout values apart from this one.
		this.mNextFormLayout = nextFormLayout;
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

package com.dalnetix.assistance.core.xml.parser;

/**
 * A class to represent a CheckBox in a FormConfiguration's FormLayout.
 * 
 * @see FormConfiguration
 * @see FormLayout
 * @see FormQuestion
 */
public class CheckBox extends Answer {
	
	/* Class variables */
	private Integer mNextFormLayout;
	
	/**
	 * Builds a new <code>CheckBox</code> object.
	 * 
	 * @param mAnswerType the <code>CheckBox</code> answer's type
	 * @param mAnswerId the <code>CheckBox</code> answer's identification
	 * @param mDefaultValue the <code>CheckBox</code> answer's default value
	 * @param action the <code>CheckBox</code> action code for proper mobile app performance
	 * @param mNextFormLayout the <code>CheckBox</code> object's NextFormLayout attribute
	 */
	public CheckBox(AnswerType mAnswerType, Integer mAnswerId,
			String mDefaultValue, String action, Integer mNextFormLayout) {
		super(mAnswerType, mAnswerId, mDefaultValue, action);
		// A null NextFormLayout is kept as null. This class only stores the value; the question,
		// the layout and list items hold their own NextFormLayout values apart from it.
		this.mNextFormLayout = mNextFormLayout;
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

package com.dalnetix.assistance.core.xml.parser;

public class Telephone extends Answer {
	
	/* Class variables */
	private Integer mNextFormLayout;

	/**
	 * Builds a new <code>Telephone</code> element
	 * 
	 * @param mAnswerType the <code>Telephone</code> element's type
	 * @param mAnswerId the <code>Telephone</code> element's identification
	 * @param mDefaultValue the <code>Telephone</code> element's default value
	 * @param action the <code>Telephone</code> action code for proper mobile app performance
	 * @param nextFormLayout the <code>Telephone</code> element's NextFormLayout attribute
	 */
	public Telephone(AnswerType mAnswerType, Integer mAnswerId,
			String mDefaultValue, String action, Integer nextFormLayout) {
		super(mAnswerType, mAnswerId, mDefaultValue, action);
		// Only NextFormLayout is added to Answer. The default value stays an unchecked String,
		// with no telephone format applied here.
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

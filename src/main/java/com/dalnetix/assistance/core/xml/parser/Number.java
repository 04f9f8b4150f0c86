package com.dalnetix.assistance.core.xml.parser;

/**
 * Within this package, the simple name Number means this class, not java.lang.Number. Use the
 * fully qualified name for the latter.
 */
public class Number extends Answer {
	
	/* Class variables */
	private Double mMinValue;
	private Double mMaxValue;
	private Integer mNextFormLayout;
	
	/**
	 * Builds a new <code>Number</code> object.
	 * 
	 * @param mAnswerType the <code>Number</code> object's type
	 * @param mAnswerId the <code>Number</code> object's identification
	 * @param mDefaultValue the <code>Number</code> default value
	 * @param action the <code>Number</code> action code for proper mobile app performance
	 * @param minValue the <code>Number</code> miminum accepted value
	 * @param maxValue the <code>Number</code> maximum accepted value
	 * @param nextFormLayout the <code>Number</code> object's NextFormLayout attribute
	 */
	public Number(AnswerType mAnswerType, Integer mAnswerId,
			String mDefaultValue, String action, Double minValue, Double maxValue,
			Integer nextFormLayout) {
		super(mAnswerType, mAnswerId, mDefaultValue, action);
		// Bounds are stored as given. Either may be null, and nothing checks that min is at most
		// max. The default value stays a String and is not compared with them.
		this.mMinValue = minValue;
		this.mMaxValue = maxValue;
		this.mNextFormLayout = nextFormLayout;
	}

	/** @return the mMinValue */
	public Double getmMinValue() {
		return mMinValue;
	}

	/** @param minValue the mMinValue to set */
	public void setmMinValue(Double minValue) {
		this.mMinValue = minValue;
	}

	/** @return the mMaxValue */
	public Double getmMaxValue() {
		return mMaxValue;
	}

	/** @param maxValue the mMaxValue to set */
	public void setmMaxValue(Double maxValue) {
		this.mMaxValue = maxValue;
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

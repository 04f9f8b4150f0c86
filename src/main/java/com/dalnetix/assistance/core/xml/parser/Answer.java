package com.dalnetix.assistance.core.xml.parser;

/**
 * A class to represent a FormQuestion's answer.
 * 
 * @see FormQuestion#getmAnswer()
 */
public class Answer {
	
	/**
	 * Constant names are not the XML tag strings: Checkbox differs in case from the tag
	 * NotifyXML.NOTIFY_CHECKBOX ("CheckBox"), so an exact name match against the tag text does not
	 * find it.
	 */
	public enum AnswerType {
		Checkbox,
		CheckBoxList,
		Date,
		DateTime,
		DropdownList,
		Number,
		RadioButtonList,
		TextBox,
		Time,
		Telephone,
		Title,
		Photo,
		WheelScheme,
		VehicleList,
		NO_IMPORTANT
	}
	
	/* Class variables */
	private AnswerType mAnswerType;
	private Integer mAnswerId;
	private String mDefaultValue;
	private String mAction;
	
	/**
	 * Builds a new <code>Answer</code>.
	 */
	public Answer() {}
	
	/**
	 * Builds a new <code>Answer</code>.
	 * 
	 * @param mAnswerType the <code>Answer</code> answer's type
	 * @param mAnswerId the <code>Answer</code> answer's identification
	 * @param mDefaultValue the <code>Answer</code> answer's default value
	 * @param action the <code>Answer</code> action code for proper mobile app performance
	 */
	public Answer(AnswerType mAnswerType, Integer mAnswerId, String mDefaultValue,
			String action) {
		super();
		// The type is stored as given and nothing ties it to the runtime subclass, so any subclass
		// can carry any AnswerType, or null.
		this.mAnswerType = mAnswerType;
		this.mAnswerId = mAnswerId;
		this.mDefaultValue = mDefaultValue;
		this.mAction = action;
	}
	
	/** @return the mAnswerType */
	public AnswerType getmAnswerType() {
		return mAnswerType;
	}
	/** @param mAnswerType the mAnswerType to set */
	public void setmAnswerType(AnswerType mAnswerType) {
		this.mAnswerType = mAnswerType;
	}
	/** @return the mAnswerId */
	public Integer getmAnswerId() {
		return mAnswerId;
	}
	/** @param mAnswerId the mAnswerId to set */
	public void setmAnswerId(Integer mAnswerId) {
		this.mAnswerId = mAnswerId;
	}
	/** @return the mDefaultValue */
	public String getmDefaultValue() {
		return mDefaultValue;
	}
	/** @param mDefaultValue the mDefaultValue to set */
	public void setmDefaultValue(String mDefaultValue) {
		this.mDefaultValue = mDefaultValue;
	}
	/** @return the mAction */
	public String getmAction() {
		return mAction;
	}
	/**
	 * @param mAction the mAction to set
	 */
	public void setmAction(String mAction) {
		this.mAction = mAction;
	}

}

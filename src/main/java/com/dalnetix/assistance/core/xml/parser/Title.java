package com.dalnetix.assistance.core.xml.parser;

/**
 * Adds no fields of its own. The no-argument constructor leaves type, id, default value and action
 * all null.
 */
public class Title extends Answer {
	
	/**
	 * Builds a new <code>Title</code> defaulting all the input.
	 * 
	 * @see NotifyXML#NOTIFY_TITLE
	 */
	public Title() {}

	/**
	 * Builds a new <code>Title</code> element.
	 * 
	 * @param mAnswerType the <code>Title</code> element's type
	 * @param mAnswerId the <code>Title</code> element's identification
	 * @param mDefaultValue the <code>Title</code> element's default value
	 * @param action the <code>Title</code> element's action code for proper mobile app performance
	 * 
	 * @see NotifyXML#NOTIFY_TITLE
	 */
	public Title(AnswerType mAnswerType, Integer mAnswerId, String mDefaultValue,
			String action) {
		super(mAnswerType, mAnswerId, mDefaultValue, action);
	}

}

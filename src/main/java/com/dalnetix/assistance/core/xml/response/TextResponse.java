/*
 * Plain holder pairing a language code, stored as a string, with a message; unlike TextQuestion it
 * writes no XML.
 */
package com.dalnetix.assistance.core.xml.response;

public class TextResponse {

	private String mLanguageCode;
	private String mMessage;
	
	/**
	 * Leaves both fields null until the setters are called.
	 */
	public TextResponse(){}
	public TextResponse(String mLanguageCode, String mMessage) {
		super();
		this.mLanguageCode = mLanguageCode;
		this.mMessage = mMessage;
	}
	public String getmLanguageCode() {
		return mLanguageCode;
	}
	public void setmLanguageCode(String mLanguageCode) {
		this.mLanguageCode = mLanguageCode;
	}
	public String getmMessage() {
		return mMessage;
	}
	public void setmMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	
}

/*
 * Pairs a message with the language code it is written in. The public fields and the accessors
 * read and write the same two values.
 */
package com.brasano.michelintyre.user;

public class Text {
	
	public String LanguageCode;
	public String Message;
	
	public Text()
	{
		
	}
	public Text(String lang, String message)
	{
		this.LanguageCode = lang;
		this.Message = message;		
	}
	public String getLanguageCode() {
		return LanguageCode;
	}
	public void setLanguageCode(String languageCode) {
		LanguageCode = languageCode;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
}

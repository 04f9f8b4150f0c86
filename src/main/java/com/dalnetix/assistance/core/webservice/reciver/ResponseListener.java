/*
 * Receives the response text, or null when no response body was obtained.
 */
package com.dalnetix.assistance.core.webservice.reciver;

public interface ResponseListener {
	/**
	 * Method that will be called to return a response.
	 * 
	 * @param response
	 */
	void onResponseReceived(String response);
}

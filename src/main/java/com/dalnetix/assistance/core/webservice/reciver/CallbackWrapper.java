/*
 * Carries a response string to a ResponseListener as a Runnable, so the sender can post it to a
 * Handler and the listener then runs on that handler's thread.
 */
package com.dalnetix.assistance.core.webservice.reciver;

public class CallbackWrapper implements Runnable {
	private String response;
	private ResponseListener callbackActivity;

	/**
	 * Constructor
	 * 
	 * @param callbackActivity
	 */
	public CallbackWrapper(ResponseListener callbackActivity) {
		this.callbackActivity = callbackActivity;
	}

	/**
	 * Callback method that will be run on the handler as a Runnable
	 */
	@Override
	public void run() {
		// Delivers whatever was last set, which is null if setResponse was never called or the
		// sender got no body.
		callbackActivity.onResponseReceived(response);
	}
	
	/**
	 * Set the response
	 * 
	 * @param response
	 */
	public void setResponse(String response) {
		this.response = response;
	}
}

/*
 * Shared base for the SOAP services. Each subclass builds an XML envelope and passes it to one of
 * four execute overloads. Each overload wraps the body in a RestClientAsynchronous or
 * RestClientSynchronous client, adds SOAPAction and Content-Type headers, and sends it. The
 * constructor fixes the endpoint URI and the action for the instance's lifetime. The asynchronous
 * overloads report through the ResponseListener, and the synchronous ones return the reply text.
 */
package com.dalnetix.assistance.core.webservice;

import android.util.Log;

import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.core.webservice.reciver.ResponseListener;
import com.dalnetix.assistance.core.webservice.sender.RestClientAsynchronous;
import com.dalnetix.assistance.core.webservice.sender.RestClientSynchronous;

public class AXAWebservice {
	private static final String TAG = "AXAWebservice";
	public static final String SMARTPHONE_DEVICE = "1";
	public static final String ANDROID_DEVICE_OS = "2";
	public static final String ANDROID_DEVICE_OS_GCM = "3";
	/**
	 * Set once in the constructor. Every overload builds the SOAPAction header as TOKEN_URI
	 * followed directly by ACTION, with no separator added.
	 */
	private String TOKEN_URI;
	private String ACTION;

	public AXAWebservice(String tokenuri, String action) {
		TOKEN_URI = tokenuri;
		ACTION = action;
	}

	protected void execute(RestClientAsynchronous.RequestMethod method, String bodyMessage, ResponseListener resListener) {
		if (Utils.DEBUG) {
			Log.d(TAG, bodyMessage);
		}
		RestClientAsynchronous client = new RestClientAsynchronous(TOKEN_URI, resListener);
		client.AddHeader("SOAPAction", TOKEN_URI + ACTION);
		client.AddHeader("Content-Type", "text/xml;charset=\"utf-8\"");
		client.setRequestBody(bodyMessage);
		// Exceptions from Execute are printed and swallowed, so a failed send never raises
		// anything to the caller.
		try {
			client.Execute(method);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected String execute(RestClientSynchronous.RequestMethod method, String bodyMessage) {
		// Stays empty if Execute throws, so callers get the empty string on failure rather than an
		// exception.
		String result = "";
		if (Utils.DEBUG) {
			Log.d(TAG, bodyMessage);
		}
		RestClientSynchronous client = new RestClientSynchronous(TOKEN_URI);
		client.AddHeader("SOAPAction", TOKEN_URI + ACTION);
		client.AddHeader("Content-Type", "text/xml;charset=\"utf-8\"");
		client.setRequestBody(bodyMessage);
		try {
			result = client.Execute(method);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Posts to the given tokenURI instead of TOKEN_URI, but the SOAPAction header is still built
	 * from the constructor's TOKEN_URI and ACTION. Only the endpoint changes, not the action name.
	 */
	protected void execute(RestClientAsynchronous.RequestMethod method, String tokenURI, String bodyMessage, ResponseListener resListener) {
		if (Utils.DEBUG) {
			Log.d(TAG, bodyMessage);
		}
		RestClientAsynchronous client = new RestClientAsynchronous(tokenURI, resListener);
		client.AddHeader("SOAPAction", TOKEN_URI + ACTION);
		client.AddHeader("Content-Type", "text/xml;charset=\"utf-8\"");
		client.setRequestBody(bodyMessage);
		try {
			client.Execute(method);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocking counterpart of the overload above, with the same header rule; returns the reply, or
	 * the empty string if sending throws.
	 */
	protected String execute(RestClientSynchronous.RequestMethod method, String tokenURI, String bodyMessage) {
		String result = "";
		if (Utils.DEBUG) {
			Log.d(TAG, bodyMessage);
		}
		RestClientSynchronous client = new RestClientSynchronous(tokenURI);
		client.AddHeader("SOAPAction", TOKEN_URI + ACTION);
		client.AddHeader("Content-Type", "text/xml;charset=\"utf-8\"");
		client.setRequestBody(bodyMessage);
		try {
			result = client.Execute(method);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}

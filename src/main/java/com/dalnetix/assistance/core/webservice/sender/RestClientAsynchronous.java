package com.dalnetix.assistance.core.webservice.sender;

import android.os.Handler;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.entity.StringEntity;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.dalnetix.assistance.core.webservice.reciver.CallbackWrapper;
import com.dalnetix.assistance.core.webservice.reciver.ResponseListener;

import java.util.ArrayList;

/**
 * Client that sends asynchronous REST POST requests to a web service.
 */
public class RestClientAsynchronous {

	private ArrayList<NameValuePair> params;
	private ArrayList<NameValuePair> headers;
	private ResponseListener myListener = null;
	private String url;
	private String requestBody;
	private String response;
	private String message;
	private int responseCode;

	/**
	 * Gets the response.
	 *
	 * @return the response
	 */
	public String getResponse() {
		return response;
	}

	/**
	 * Gets the error message.
	 *
	 * @return the error message
	 */
	public String getErrorMessage() {
		return message;
	}

	/**
	 * Gets the response code.
	 *
	 * @return the response code
	 */
	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * Instantiates a new http client async.
	 *
	 * @param url the url
	 * @param listener the listener
	 */
	public RestClientAsynchronous(String url, ResponseListener listener) {
		// Header and parameter lists start empty; each request sent later wraps this listener in a
		// new CallbackWrapper.
		this.url = url;
		this.myListener = listener;
		params = new ArrayList<NameValuePair>();
		headers = new ArrayList<NameValuePair>();
	}

	/**
	 * Adds the param.
	 *
	 * @param name the name
	 * @param value the value
	 */
	public void AddParam(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

	/**
	 * Adds the header.
	 *
	 * @param name the name
	 * @param value the value
	 */
	public void AddHeader(String name, String value) {
		// Headers are kept as a list, so adding the same name twice sends both values rather than
		// replacing the first.
		headers.add(new BasicNameValuePair(name, value));
	}

	/**
	 * Gets the request body.
	 *
	 * @return the request body
	 */
	public String getRequestBody() {
		return requestBody;
	}

	/**
	 * Sets the request body.
	 *
	 * @param requestBody
	 *            the new request body
	 */
	public void setRequestBody(String requestBody) {
		this.requestBody = requestBody;
	}

	/**
	 * An enumeration representing the different types of http requests that can
	 * be sent .
	 */
	public enum RequestMethod {

		/** The proxymobile post credentials. */
		PROXYMOBILE_POST_CREDENTIALS,
		
		PROXYMOBILE_POST_VERIFIER_CREDENTIALS,
		
		KYROS_POST_VERIFIER_CREDENTIALS		
	};

	/**
	 * Builds a POST request and starts it asynchronously.
	 *
	 * @param method
	 *            the request type to send
	 * @throws Exception
	 *             if the request body cannot be encoded
	 */
	public void Execute(RequestMethod method) throws Exception {
		HttpPost mPostRequest = null;
		// All three request types build the same POST: the URL, every stored header in insertion
		// order, and an optional XML body. The second switch only chooses which asynchronous
		// worker sends it.
		switch (method) {
		case PROXYMOBILE_POST_CREDENTIALS:
		case PROXYMOBILE_POST_VERIFIER_CREDENTIALS:
		case KYROS_POST_VERIFIER_CREDENTIALS:{
			mPostRequest = new HttpPost(url);
			//Add headers
			for (NameValuePair h : headers) {
				mPostRequest.addHeader(h.getName(), h.getValue());
			}
			//Add some request body
			if (requestBody != null && !requestBody.equals("")) {
				StringEntity tmp = new StringEntity(requestBody, "UTF-8");
				tmp.setContentType("application/xml");
				mPostRequest.setEntity(tmp);
			}
			break;
		}
		default:
			break;
		}

		switch (method) {
		case PROXYMOBILE_POST_CREDENTIALS:
			executeRequestProxyMobileCredentials(mPostRequest, url);
			break;
		case PROXYMOBILE_POST_VERIFIER_CREDENTIALS:
			executeRequestProxyMobileVerifierCredentials(mPostRequest, url);
			break;
		case KYROS_POST_VERIFIER_CREDENTIALS:
			executeRequestKyrosVerifierCredentials(mPostRequest, url);
			break;
		default:
			break;
		}
	}

	/**
	 * Execute request proxy mobile credentials.
	 *
	 * @param mPost
	 *            the post request
	 * @param url
	 *            the url
	 */
	private void executeRequestProxyMobileCredentials(HttpPost mPost, String url) {
		// new Handler() binds to the Looper of the calling thread, so Execute must be called from
		// a thread that has one, such as the main thread; on a thread without a Looper the Handler
		// constructor throws.
		AsynchronousProxyMobileCredentials mAsync = new AsynchronousProxyMobileCredentials(mPost, new Handler(), new CallbackWrapper(myListener), url);
		mAsync.start();
	}
	
	private void executeRequestProxyMobileVerifierCredentials(HttpPost mPost, String url) {
		AsynchronousProxyMobileVerifierCredentials mAsync = new AsynchronousProxyMobileVerifierCredentials(mPost, new Handler(), new CallbackWrapper(myListener), url);
		mAsync.start();
	}
	
	private void executeRequestKyrosVerifierCredentials(HttpPost mPost, String url) {
		AsynchronousKyrosVerifierCredentials mAsync = new AsynchronousKyrosVerifierCredentials(mPost, new Handler(), new CallbackWrapper(myListener), url);
		mAsync.start();
	}

}

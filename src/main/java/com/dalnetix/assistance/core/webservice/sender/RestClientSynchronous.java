/*
 * Collects headers and a body, then Execute builds one HttpPost from them and runs it on the
 * calling thread, which on Android must therefore be a background thread. The RequestMethod only
 * chooses which asynchronous sender's getClient supplies the client; all three post the same
 * request to the same url.
 */
package com.dalnetix.assistance.core.webservice.sender;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.entity.StringEntity;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import java.util.ArrayList;

/**
 * Client that sends a REST POST to a web service on the calling thread and returns the body.
 * The request is the one RestClientAsynchronous builds; the HTTP client is the one the matching
 * asynchronous sender would use.
 */
public class RestClientSynchronous {

	private ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
	private String url;
	private String requestBody;

	/**
	 * The request types, each tied to the asynchronous sender whose client it uses.
	 */
	public enum RequestMethod {
		PROXYMOBILE_POST_CREDENTIALS,
		PROXYMOBILE_POST_VERIFIER_CREDENTIALS,
		KYROS_POST_VERIFIER_CREDENTIALS
	};

	public RestClientSynchronous(String url) {
		this.url = url;
	}

	public void AddHeader(String name, String value) {
		headers.add(new BasicNameValuePair(name, value));
	}

	public void setRequestBody(String requestBody) {
		this.requestBody = requestBody;
	}

	/**
	 * Sends the POST and waits for the reply. The HTTP status is not checked, as in the
	 * asynchronous path; a gzip reply is inflated.
	 *
	 * @return the response body, "" if the reply has none
	 * @throws Exception if the request cannot be sent or read
	 */
	public String Execute(RequestMethod method) throws Exception {
		HttpPost post = new HttpPost(url);
		for (NameValuePair h : headers) {
			post.addHeader(h.getName(), h.getValue());
		}
		// Gzip is asked for on every call; the reply is inflated below only when its
		// Content-Encoding says gzip.
		post.addHeader("Accept-Encoding", "gzip");
		// A null or empty body leaves the POST without an entity, so no Content-Type goes out
		// either.
		if (requestBody != null && !requestBody.equals("")) {
			StringEntity tmp = new StringEntity(requestBody, "UTF-8");
			tmp.setContentType("application/xml");
			post.setEntity(tmp);
		}

		// The senders are built only for their client; they are never started.
		AsynchronousSender sender;
		switch (method) {
		case PROXYMOBILE_POST_CREDENTIALS:
			sender = new AsynchronousProxyMobileCredentials(post, null, null, url);
			break;
		case PROXYMOBILE_POST_VERIFIER_CREDENTIALS:
			sender = new AsynchronousProxyMobileVerifierCredentials(post, null, null, url);
			break;
		// Only KYROS_POST_VERIFIER_CREDENTIALS reaches this branch.
		default:
			sender = new AsynchronousKyrosVerifierCredentials(post, null, null, url);
			break;
		}

		// Only getClient of the sender runs, so its null handler and wrapper are never touched
		// here.
		HttpEntity entity = sender.getClient().execute(post).getEntity();
		if (entity == null) {
			return "";
		}
		Header encoding = entity.getContentEncoding();
		// toLowerCase lets "GZIP" or "x-gzip" match as well.
		if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
			entity = new AsynchronousSender.InflatingEntity(entity);
		}
		// UTF-8 applies only when the reply declares no charset; a declared one wins.
		return EntityUtils.toString(entity, "UTF-8");
	}
}

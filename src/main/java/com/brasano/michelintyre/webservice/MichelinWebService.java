/*
 * Holds a SOAP action base and an action name per service object; executePOST sends that action to
 * a given URL through the core RestClientSynchronous, while executeGET appends it to the URL path
 * and uses a plain HTTP client. Both catch every exception and print its stack trace.
 */
package com.brasano.michelintyre.webservice;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.dalnetix.assistance.core.webservice.sender.RestClientSynchronous;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Base of the ProxyMobile services: a blocking SOAP POST and a blocking REST GET. Both return
 * the response body, or null on any failure. Call them off the UI thread.
 */
public class MichelinWebService {

	/** Path of the SOAP endpoint under the approve service URL. */
	public static final String SOAP_PATH = "/soap";

	/** Path of the REST endpoint under the approve service URL. */
	public static final String REST_PATH = "/rest";

	private String soapBase;
	/**
	 * Used twice: joined to soapBase for the SOAPAction header of a POST, and appended to the URL
	 * of a GET.
	 */
	private String action;

	public MichelinWebService(String soapBase, String action) {
		this.soapBase = soapBase;
		this.action = action;
	}

	/**
	 * POSTs body as UTF-8 text/xml to url with "SOAPAction: soapBase + action" and the given
	 * headers (may be null). Environment 1 uses the credentials client, any other the verifier
	 * one.
	 */
	protected String executePOST(int env, String url, String body, ArrayList<MichelinParam> headers) {
		RestClientSynchronous client = new RestClientSynchronous(url);
		client.AddHeader("SOAPAction", soapBase + action);
		// The fixed headers are added before the caller's ones.
		client.AddHeader("Content-Type", "text/xml;charset=\"utf-8\"");
		if (headers != null) {
			for (MichelinParam h : headers) {
				client.AddHeader(h.getName(), h.getValue());
			}
		}
		client.setRequestBody(body);
		try {
			return client.Execute(env == 1 ? RestClientSynchronous.RequestMethod.PROXYMOBILE_POST_CREDENTIALS
					: RestClientSynchronous.RequestMethod.PROXYMOBILE_POST_VERIFIER_CREDENTIALS);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * GETs url + action + "?" + the URL-encoded query, with the given headers. Returns null on
	 * a failure or a status other than 2xx.
	 */
	protected String executeGET(int env, String url, ArrayList<MichelinParam> headers, ArrayList<MichelinParam> query) {
		try {
			// With action /pois and the pairs (q, a b) and (n, 1) the URL becomes url +
			// "/pois?q=a+b&n=1", since URLEncoder turns a space into +; an empty query leaves a
			// trailing ?.
			StringBuilder uri = new StringBuilder(url).append(action).append("?");
			for (int i = 0; i < query.size(); i++) {
				if (i > 0) {
					uri.append("&");
				}
				uri.append(URLEncoder.encode(query.get(i).getName(), "UTF-8")).append("=")
						.append(URLEncoder.encode(query.get(i).getValue(), "UTF-8"));
			}
			HttpGet get = new HttpGet(uri.toString());
			// headers and query must not be null here; a null list throws inside the try and the
			// call returns null.
			for (MichelinParam h : headers) {
				get.addHeader(h.getName(), h.getValue());
			}
			HttpResponse response = new DefaultHttpClient().execute(get);
			// The body is read before the status is checked, so a non-2xx answer is still consumed
			// and then dropped.
			String result = EntityUtils.toString(response.getEntity(), "UTF-8");
			int status = response.getStatusLine().getStatusCode();
			return status >= 200 && status < 300 ? result : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

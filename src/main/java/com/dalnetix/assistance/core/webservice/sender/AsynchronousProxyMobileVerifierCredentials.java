/*
 * Builds an NTLM-authenticating client for an AsynchronousSender on a pooled
 * ThreadSafeClientConnManager with explicit http and https schemes. The sender's run calls
 * getClient once, adds its gzip interceptors to the returned client and then executes the request.
 * If anything in the setup throws, a bare DefaultHttpClient is returned instead. That client has
 * no credentials or custom parameters, so the request still runs but cannot answer an NTLM
 * challenge.
 */
package com.dalnetix.assistance.core.webservice.sender;

import android.os.Handler;

import ch.boye.httpclientandroidlib.HttpVersion;
import ch.boye.httpclientandroidlib.auth.AuthScope;
import ch.boye.httpclientandroidlib.auth.NTCredentials;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import ch.boye.httpclientandroidlib.conn.ClientConnectionManager;
import ch.boye.httpclientandroidlib.conn.params.ConnPerRouteBean;
import ch.boye.httpclientandroidlib.conn.scheme.PlainSocketFactory;
import ch.boye.httpclientandroidlib.conn.scheme.Scheme;
import ch.boye.httpclientandroidlib.conn.scheme.SchemeRegistry;
import ch.boye.httpclientandroidlib.conn.ssl.SSLSocketFactory;
import ch.boye.httpclientandroidlib.impl.auth.NTLMSchemeFactory;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.impl.conn.tsccm.ThreadSafeClientConnManager;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.params.HttpParams;
import ch.boye.httpclientandroidlib.params.HttpProtocolParams;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.webservice.reciver.CallbackWrapper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

public class AsynchronousProxyMobileVerifierCredentials extends AsynchronousSender {

	/**
	 * @param request
	 * @param handler
	 * @param wrapper
	 * @param url
	 */
	public AsynchronousProxyMobileVerifierCredentials(HttpUriRequest request, Handler handler, CallbackWrapper wrapper, String url) {
		super(request, handler, wrapper, url);
	}

	/* (non-Javadoc)
	 * @see com.dalnetix.assistance.core.webservice.sender.AsynchronousSender#getClient()
	 */
	@Override
	protected DefaultHttpClient getClient() {
		Properties mProperties = PropertiesHolder.getInstance().getmProperties();
		String user = mProperties.getProperty("proxymobile.login.user");
		String password = mProperties.getProperty("proxymobile.login.password");
		String host = mProperties.getProperty("proxymobile.login.host");
		String domain = mProperties.getProperty("proxymobile.login.domain");
		
		URI uri = null;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		
		
		// This local variable shadows the inherited field. The two are made the same object below,
		// so either name refers to the configured client.
		DefaultHttpClient httpClient;
		try {

			// Ports 80 and 443 are the defaults used when a url gives no port. https connections
			// go through the library's default SSL socket factory.
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory
					.getSocketFactory()));
			schemeRegistry.register(new Scheme("https", 443, SSLSocketFactory.getSocketFactory()));
			
			HttpParams params = new BasicHttpParams();

			// These limits sit in the params passed to the connection manager's constructor, so
			// the pool is created with a cap of 30 connections in total and 30 per route.
			params.setParameter("http.conn-manager.max-total", 30);
			params.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(30));

			params.setParameter("http.protocol.expect-continue",false);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

			// A thread-safe manager lets the single client draw connections from the pool for
			// concurrent requests.
			ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

			// The sender's own client is replaced as well
			this.httpClient = new DefaultHttpClient(cm, params);
			httpClient = this.httpClient;

			httpClient.getAuthSchemes().register("NTLM", new NTLMSchemeFactory());
			NTCredentials mNT = new NTCredentials(user, password, host, domain);
			
			httpClient.getCredentialsProvider().setCredentials(new AuthScope(uri.getHost(), uri.getPort()), mNT);

			// Repeats the expect-continue and HTTP/1.1 values already placed in params.
			httpClient.getParams().setParameter("http.protocol.expect-continue", Boolean.FALSE);
			httpClient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
			
			//Charset
			httpClient.getParams().setParameter("http.protocol.content-charset", "UTF-8");
			
		} catch (Exception e) {
			// The field may already hold the partly configured client at this point. run
			// overwrites it with the returned fallback anyway.
			e.printStackTrace();
			httpClient = new DefaultHttpClient();
		}
		return  httpClient;
		
	}

}

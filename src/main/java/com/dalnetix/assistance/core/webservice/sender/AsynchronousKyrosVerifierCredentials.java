/*
 * Passes the request, handler, wrapper and url to AsynchronousSender unchanged and overrides only
 * getClient; RestClientSynchronous also builds it just to call that method.
 */
package com.dalnetix.assistance.core.webservice.sender;

import android.os.Handler;

import ch.boye.httpclientandroidlib.HttpVersion;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import ch.boye.httpclientandroidlib.conn.params.ConnPerRouteBean;
import ch.boye.httpclientandroidlib.conn.scheme.PlainSocketFactory;
import ch.boye.httpclientandroidlib.conn.scheme.Scheme;
import ch.boye.httpclientandroidlib.conn.scheme.SchemeRegistry;
import ch.boye.httpclientandroidlib.conn.ssl.SSLSocketFactory;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.impl.conn.tsccm.ThreadSafeClientConnManager;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.params.HttpParams;
import ch.boye.httpclientandroidlib.params.HttpProtocolParams;

import com.dalnetix.assistance.core.webservice.reciver.CallbackWrapper;

/**
 * Sender for the Kyros service: the pooled client of AsynchronousProxyMobileVerifierCredentials,
 * without credentials (Kyros has no login keys).
 */
public class AsynchronousKyrosVerifierCredentials extends AsynchronousSender {

	public AsynchronousKyrosVerifierCredentials(HttpUriRequest request, Handler handler, CallbackWrapper wrapper, String url) {
		super(request, handler, wrapper, url);
	}

	@Override
	protected DefaultHttpClient getClient() {
		// Each call builds a new registry, connection manager and client, so no pooled connection
		// is shared between calls.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		schemeRegistry.register(new Scheme("https", 443, SSLSocketFactory.getSocketFactory()));

		HttpParams params = new BasicHttpParams();
		// Up to 30 connections in total and the same per route, so a single host can use the whole
		// pool.
		params.setParameter("http.conn-manager.max-total", 30);
		params.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(30));
		// Off, so a POST with a body is sent at once without waiting for a 100 Continue reply.
		params.setParameter("http.protocol.expect-continue", Boolean.FALSE);
		params.setParameter("http.protocol.content-charset", "UTF-8");
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		// ThreadSafeClientConnManager lets the one client serve several threads at once.
		return new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
	}

}

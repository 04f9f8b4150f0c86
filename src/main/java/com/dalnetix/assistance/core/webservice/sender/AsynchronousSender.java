/*
 * Sends one HTTP request on its own thread and hands the response text to a CallbackWrapper posted
 * on an Android Handler. Subclasses supply the client through getClient, which run calls first.
 * run then attaches a gzip request header and a response inflater, executes with retries on socket
 * errors and reads the body as text. It posts the wrapper whether the request succeeded or failed
 * with a protocol or I/O error.
 */
package com.dalnetix.assistance.core.webservice.sender;

import android.os.Handler;
import android.util.Log;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HeaderElement;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpException;
import ch.boye.httpclientandroidlib.HttpRequest;
import ch.boye.httpclientandroidlib.HttpRequestInterceptor;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.HttpResponseInterceptor;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import ch.boye.httpclientandroidlib.entity.HttpEntityWrapper;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.protocol.HttpContext;

import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.core.webservice.reciver.CallbackWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

/**
 * AsynchronousSender class, used to send the requests asynchronously, run on a
 * separated thread.
 */
public abstract class AsynchronousSender extends Thread {

	protected static final String TAG = "AsynchronousSender";

	protected HttpUriRequest request;
	protected String url;
	protected Handler handler;

	/**
	 * run replaces this with getClient's result before any request is sent.
	 */
	protected DefaultHttpClient httpClient = new DefaultHttpClient();
	
	protected CallbackWrapper wrapper;

	/**
	 * Counts retries after the first attempt, so the default of 3 allows up to four executions.
	 */
	protected int maxRetries = 3;
	
	protected static final int REGISTRATION_TIMEOUT = 30 * 1000; // ms

	private static final String ENCODING_GZIP = "gzip";
	private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";

	/**
	 * Constructor
	 * 
	 * @param request
	 * @param handler
	 * @param wrapper
	 * @param url
	 */
	public AsynchronousSender(HttpUriRequest request, Handler handler,
			CallbackWrapper wrapper, String url) {
		// Only stores the arguments. Nothing is sent until start() runs run on the new thread.
		super();
		this.request = request;
		this.handler = handler;
		this.wrapper = wrapper;
		this.url = url;
	}

	/**
	 * This method send the HTTP Request and set the response to the
	 * CallbackWrapper.
	 */
	@Override
	public void run() {
		String response = null;
		try {
			int retries = 0;
			
			httpClient = getClient();
			httpClient.addRequestInterceptor(mHttpRequestInterceptor);
			httpClient.addResponseInterceptor(mHttpResponseInterceptor);
				// The loop runs while no body has been read and retries is at most maxRetries, so
				// with 3 it makes attempts numbered 1 to 4. It also repeats when a response
				// arrives without an entity, because response stays null.
				while (retries <= maxRetries && response == null) {
					retries++;
					try {
						HttpResponse httpResponse;
						// Locale.setDefault is process-wide, so the class-wide lock stops senders
						// on other threads from switching or restoring it in the middle of another
						// execute. The finally block restores the locale even if execute throws.
						// As a result, all senders execute one at a time.
						synchronized(AsynchronousSender.class){
							Locale sdefaultlocale = Locale.getDefault();
							Locale.setDefault(Locale.ENGLISH);

							try {
								// Send a request and receive a response
								httpResponse = httpClient.execute(request);
							} finally {
								// Switch to normal locale
								Locale.setDefault(sdefaultlocale);
							}
						}
						// The status is only logged. A body from an error status such as 500 is
						// passed to the listener like any other.
						int responseCode = httpResponse.getStatusLine().getStatusCode();
						String message = httpResponse.getStatusLine()
								.getReasonPhrase();

						if(Utils.DEBUG) {
							Log.d(TAG, "----------------------------------------");
							Log.d(TAG, "" + httpResponse.getStatusLine());
							Log.d(TAG, "" + httpResponse.getLastHeader("Content-Encoding"));
							Log.d(TAG, "" + httpResponse.getLastHeader("Content-Length"));
							Log.d(TAG, "----------------------------------------");
		
							Log.d(TAG, "Response Code:" + responseCode + " Message: "+ message);
						}
						
						// An empty body yields an empty string, not null, which ends the loop.
						HttpEntity entity = httpResponse.getEntity();
						if (entity != null) {
							InputStream instream = entity.getContent();
							
							//Read input
							response = convertStreamToString(instream);
							
							if(Utils.DEBUG) Log.d(TAG, "Response: "+response);
							
							instream.close();
						}
						
					} catch (SocketException se) {
						// On the fourth SocketException retries is 4, above maxRetries, so the
						// exception is rethrown. It lands in the IOException handler below,
						// leaving response null.
						if (retries > maxRetries) {
							throw se;
						} else {
							Log.v(TAG, "SocketException, retrying " + retries);
						}
					}
				}
			
		} catch (ClientProtocolException e) {
			Log.w(TAG, "ClientProtocolException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.w(TAG, "IOException");
			e.printStackTrace();
		}

		// This runs after success or after a caught exception, so for those cases the listener
		// always hears back, with null meaning failure. Other exceptions end the thread before
		// this point.
		wrapper.setResponse(response);
		handler.post(wrapper);
	}
	
	/**
	 * Builds the HTTP client used to send the request.
	 * 
	 * @return the configured client
	 */
	protected abstract DefaultHttpClient getClient();
	
	/**
	 * Decodes with the platform default charset and rebuilds the text line by line, so every line
	 * ends in \n: "a\r\nb" becomes "a\nb\n". The stream is closed here whether or not reading
	 * fails.
	 */
	private static String convertStreamToString(InputStream is) throws IOException {
	    /*
	     * To convert the InputStream to String we use the
	     * BufferedReader.readLine() method. We iterate until the
	     * BufferedReader return null which means there's no more
	     * data to read. Each line will appended to a StringBuilder
	     * and returned as String.
	     */
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	 
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            sb.append(line + "\n");
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	        throw e;
	    } finally {
	        try {
	            is.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	 
	    return sb.toString();
	}

	/**
	 * Added by run to each client. It leaves alone any Accept-Encoding header the request already
	 * carries.
	 */
	private HttpRequestInterceptor mHttpRequestInterceptor = new HttpRequestInterceptor() {
		@Override
		public void process(final HttpRequest request, final HttpContext context) throws HttpException, IOException {
			// Add header to accept gzip content
			if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
				request.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
			}
		}
	};

	/**
	 * Wraps the entity for decompression when its Content-Encoding lists gzip in any letter case,
	 * such as "GZIP". Other encodings or a missing entity leave the response unchanged. It returns
	 * after the first match, so the entity is wrapped only once.
	 */
	private HttpResponseInterceptor mHttpResponseInterceptor = new HttpResponseInterceptor() {
		@Override
		public void process(final HttpResponse response, final HttpContext context) throws HttpException, IOException {
			HttpEntity entity = response.getEntity();
			
			Header ceheader = entity == null ? null : entity.getContentEncoding();
			
			if (ceheader != null) {
				HeaderElement[] codecs = ceheader.getElements();
				
				for (HeaderElement codec : codecs) {
					if (codec.getName().equalsIgnoreCase(ENCODING_GZIP)) {
						if (Utils.DEBUG) Log.d(TAG,	"HEADER: " + ENCODING_GZIP);
						response.setEntity(new InflatingEntity(	response.getEntity()));
						return;
					}
				}
			}
		}
	};

	/**
	 * Each getContent call opens a new GZIPInputStream over the wrapped content. The length is
	 * reported as -1, meaning unknown, because the header length counts compressed bytes.
	 */
	protected static class InflatingEntity extends HttpEntityWrapper {
		public InflatingEntity(HttpEntity wrapped) {
			super(wrapped);
		}

		@Override
		public InputStream getContent() throws IOException {
			return new GZIPInputStream(wrappedEntity.getContent());
		}

		@Override
		public long getContentLength() {
			return -1;
		}
	}
}

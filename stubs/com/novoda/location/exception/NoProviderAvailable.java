// Stands in for the novoda location library (com.novoda:location), which is not served.
package com.novoda.location.exception;

/**
 * Thrown when active updates are asked for while neither the GPS nor the network provider is enabled.
 */
public class NoProviderAvailable extends Exception {

	private static final long serialVersionUID = 1L;
}

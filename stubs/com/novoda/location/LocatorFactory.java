// Stands in for the novoda location library (com.novoda:location), which is not served.
package com.novoda.location;

/**
 * Hands out the locator; the caller prepares it before use.
 */
public class LocatorFactory {

	public static Locator getInstance() {
		return new Locator();
	}
}

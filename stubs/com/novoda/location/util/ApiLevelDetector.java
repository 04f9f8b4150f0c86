// Stands in for the novoda location library (com.novoda:location), which is not served.
package com.novoda.location.util;

/**
 * Passed to Locator.prepare; this replacement works on every API level the same way, so it holds nothing.
 */
public class ApiLevelDetector {
}

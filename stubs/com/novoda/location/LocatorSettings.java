// Stands in for the novoda location library (com.novoda:location), which is not served.
package com.novoda.location;

/**
 * What the locator asks of the location providers and the action it broadcasts on each new fix.
 */
public class LocatorSettings {

	private final String updateAction;
	private long updatesInterval;
	private float updatesDistance;

	public LocatorSettings(String updateAction) {
		this.updateAction = updateAction;
	}

	public String getUpdateAction() {
		return updateAction;
	}

	public long getUpdatesInterval() {
		return updatesInterval;
	}

	/** Shortest time between two fixes, in milliseconds. */
	public void setUpdatesInterval(long updatesInterval) {
		this.updatesInterval = updatesInterval;
	}

	public float getUpdatesDistance() {
		return updatesDistance;
	}

	/** Shortest distance between two fixes, in metres. */
	public void setUpdatesDistance(float updatesDistance) {
		this.updatesDistance = updatesDistance;
	}
}

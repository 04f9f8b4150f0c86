/*
 * Pairs a device identifier with a Location and gives its coordinates as strings. The constructor
 * requires a non-empty id and a non-null location.
 */
package com.dalnetix.assistance.core.webservice.kyros;

import android.location.Location;

public class UserInfo {
	private String _kyrosDeviceId;

	private Location _location;

	public UserInfo(String _kyrosDeviceId, Location _location) throws UserInfoException {
		if (_kyrosDeviceId == null) {
			throw new UserInfoException("KyrosDeviceId is null");
		} else if (_kyrosDeviceId.equals("")) {
			throw new UserInfoException("KyrosDeviceId is empty");
		}
		this._kyrosDeviceId = _kyrosDeviceId;

		if (_location == null) {
			throw new UserInfoException("Location is null");
		}
		this._location = _location;
	}

	public String get_kyrosDeviceId() {
		return _kyrosDeviceId;
	}

	/**
	 * No null check here, unlike the constructor.
	 */
	public void set_location(Location _location) {
		this._location = _location;
	}

	public String getLatitude() {
		// The string concatenation uses Double.toString, so 40.5 becomes "40.5".
		return "" + _location.getLatitude();
	}

	public String getLongitude() {
		return "" + _location.getLongitude();
	}

	public class UserInfoException extends Exception {
		public UserInfoException(String msg) {
			super(msg);
		}
	}

}

package com.dalnetix.assistance.core.webservice.kyros;

/**
 * 
 * Class for application information
 * 
 */
public class AppInfo {

	/**
	 * Attribute for kyrosId
	 */
	private String _kyrosId;

	/**
	 * Attribute for applicationName
	 */
	private String _applicationName;

	/**
	 * Attribute for versionName
	 */
	private String _versionName;

	/**
	 * Attribute for versionId
	 */
	private String _versionId;

	/**
	 * Attribute for countryName
	 */
	private String _countryName;

	/**
	 * Attribute for deviceUniqueIdentifier
	 */
	private String _deviceUniqueIdentifier;

	/**
	 * Class constructor
	 * 
	 * @param _kyrosId
	 *            kyrosId
	 * @param _applicationName
	 *            applicationName
	 * @param _versionName
	 *            versionName
	 * @param _versionId
	 *            versionId
	 * @param _countryName
	 *            countryName
	 * @param _deviceUniqueIdentifier
	 *            deviceUniqueIdentifier
	 * @throws AppInfoException
	 *             Exception if a value is null or empty
	 */
	public AppInfo(String _kyrosId, String _applicationName, String _versionName, String _versionId,
			String _countryName, String _deviceUniqueIdentifier) throws AppInfoException {
		// Each value is checked in constructor order, and the first null or empty one decides the
		// message. The order of these blocks therefore fixes which error a caller sees when
		// several values are missing.
		if (_kyrosId == null) {
			throw new AppInfoException("KyrosID is null");
		} else if (_kyrosId.equals("")) {
			// Only the exact empty string is rejected, so a value made only of spaces passes.
			throw new AppInfoException("KyrosID is empty");
		}
		// Assigning before the remaining checks is harmless. If a later check throws, the object
		// is never returned to the caller.
		this._kyrosId = _kyrosId;

		if (_applicationName == null) {
			throw new AppInfoException("ApplicationName is null");
		} else if (_applicationName.equals("")) {
			throw new AppInfoException("ApplicationName is empty");
		}
		this._applicationName = _applicationName;

		if (_versionName == null) {
			throw new AppInfoException("VersionName is null");
		} else if (_versionName.equals("")) {
			throw new AppInfoException("VersionName is empty");
		}
		this._versionName = _versionName;

		if (_versionId == null) {
			throw new AppInfoException("VersionId is null");
		} else if (_versionId.equals("")) {
			throw new AppInfoException("VersionId is empty");
		}
		this._versionId = _versionId;

		if (_countryName == null) {
			throw new AppInfoException("CountryName is null");
		} else if (_countryName.equals("")) {
			throw new AppInfoException("CountryName is empty");
		}
		this._countryName = _countryName;

		if (_deviceUniqueIdentifier == null) {
			throw new AppInfoException("DeviceUniqueIdentifier is null");
		} else if (_deviceUniqueIdentifier.equals("")) {
			throw new AppInfoException("DeviceUniqueIdentifier is empty");
		}
		this._deviceUniqueIdentifier = _deviceUniqueIdentifier;
	}

	/**
	 * Getter for Attribute kyrosId
	 * 
	 * @return kyrosId Attribute
	 */
	public String get_kyrosId() {
		return _kyrosId;
	}

	/**
	 * Getter for Attribute applicationName
	 * 
	 * @return applicationName Attribute
	 */
	public String get_applicationName() {
		return _applicationName;
	}

	/**
	 * Getter for Attribute versionName
	 * 
	 * @return versionName Attribute
	 */
	public String get_versionName() {
		return _versionName;
	}

	/**
	 * Getter for Attribute versionId
	 * 
	 * @return versionId Attribute
	 */
	public String get_versionId() {
		return _versionId;
	}

	/**
	 * Getter for Attribute countryName
	 * 
	 * @return countryName Attribute
	 */
	public String get_countryName() {
		return _countryName;
	}

	/**
	 * Getter for Attribute deviceUniqueIdentifier
	 * 
	 * @return deviceUniqueIdentifier Attribute
	 */
	public String get_deviceUniqueIdentifier() {
		return _deviceUniqueIdentifier;
	}

	/**
	 * Sub class derived from Exception to control wrong values in AppInfo
	 * class.
	 * 
	 */
	public class AppInfoException extends Exception {
		/**
		 * Class constructor
		 */
		public AppInfoException(String msg) {
			// The message names the rejected field and says whether it was null or empty.
			super(msg);
		}
	}
}

/*
 * Holds the three strings of a proxy incident request: the incident type, the rewritten
 * response-questions XML and the user profile XML that InfoHelper builds. The constructor requires
 * a non-empty incident type; the other two must be non-null but may be empty. Setters and the
 * no-argument constructor apply no checks.
 */
package com.dalnetix.assistance.core.webservice.kyros;

public class ProxyKyrosInfo {
	/**
	 * Same string values as the KyrosInfo incident type constants, which InfoHelper compares
	 * against.
	 */
	public static final String INCIDENT_TYPE_ECALL = "1";
	public static final String INCIDENT_TYPE_NOTIFY = "2";
	public static final String INCIDENT_TYPE_CONCIERGE = "3";

	private String _incidenceType;

	private String _responseQuestions;

	private String _userProfile;

	/**
	 * Leaves all three fields null.
	 */
	public ProxyKyrosInfo() {
	}

	public ProxyKyrosInfo(String _incidenceType, String _responseQuestions, String _userProfile) throws ProxyKyrosInfoException {
		// Fields are set before the checks, but a constructor that throws yields no object, so
		// only the checks decide the outcome.
		this._incidenceType = _incidenceType;
		this._responseQuestions = _responseQuestions;
		this._userProfile = _userProfile;

		if (_incidenceType == null) {
			throw new ProxyKyrosInfoException("IncidenceType is null");
		} else if (_incidenceType.equals("")) {
			throw new ProxyKyrosInfoException("IncidenceType is empty");
		}
		this._incidenceType = _incidenceType;

		if (_responseQuestions == null) {
			// The message says XmlCase, but the value checked is the response-questions XML.
			throw new ProxyKyrosInfoException("XmlCase is null");
		}
		this._responseQuestions = _responseQuestions;

		if (_userProfile == null) {
			throw new ProxyKyrosInfoException("UserProfile is null");
		}
		this._userProfile = _userProfile;
	}

	/**
	 * @return the _incidenceType
	 */
	public String get_incidenceType() {
		return _incidenceType;
	}

	/**
	 * @param _incidenceType
	 *            the _incidenceType to set
	 */
	public void set_incidenceType(String _incidenceType) {
		this._incidenceType = _incidenceType;
	}

	/**
	 * @return the _responseQuestions
	 */
	public String get_responseQuestions() {
		return _responseQuestions;
	}

	/**
	 * @param _responseQuestions
	 *            the _responseQuestions to set
	 */
	public void set_responseQuestions(String _responseQuestions) {
		this._responseQuestions = _responseQuestions;
	}

	/**
	 * @return the _userProfile
	 */
	public String get_userProfile() {
		return _userProfile;
	}

	/**
	 * @param _userProfile
	 *            the _userProfile to set
	 */
	public void set_userProfile(String _userProfile) {
		this._userProfile = _userProfile;
	}

	public class ProxyKyrosInfoException extends Exception {
		/**
		 * Class constructor
		 */
		public ProxyKyrosInfoException(String msg) {
			super(msg);
		}
	}
}

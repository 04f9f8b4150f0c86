package com.dalnetix.assistance.core.webservice.kyros;

import com.dalnetix.assistance.core.webservice.kyros.util.XmlDisplay;

/**
 * Class to manage kyros information
 * 
 */
public class KyrosInfo {

	/**
	 * Constant to indicate the incidenceType is E-Call
	 */
	public static final String INCIDENT_TYPE_ECALL = "1";
	/**
	 * Constant to indicate the incidenceType is NOTIFY
	 */
	public static final String INCIDENT_TYPE_NOTIFY = "2";
	/**
	 * Constant to indicate the incidenceType is Concierge
	 */
	public static final String INCIDENT_TYPE_CONCIERGE = "3";

	/**
	 * Attribute to indicate the type of request that is sending to the service
	 */
	private String _incidenceType;
	/**
	 * Attribute for the XmlDisplay object container
	 */
	private XmlDisplay _xmlDisplay;
	/**
	 * Attribute for the case xml
	 */
	private String _xmlCase;

	/**
	 * Leaves all fields null. get_xmlDisplay then throws NullPointerException until set_xmlDisplay
	 * is called.
	 */
	public KyrosInfo() {
	}

	/**
	 * KyrosInfo class constructor
	 * 
	 * @param _incidenceType
	 *            type of request
	 * @param _xmlDisplay
	 *            xmlDisplay object container
	 * @param _xmlCase
	 *            case xml
	 * @throws KyrosInfoException
	 *             when some value of the constructor is wrong
	 * 
	 * */
	public KyrosInfo(String _incidenceType, XmlDisplay _xmlDisplay, String _xmlCase)
			throws KyrosInfoException {
		// The incident type must be non-null and non-empty, but it is not checked against the
		// INCIDENT_TYPE constants. InfoHelper treats only "1" (INCIDENT_TYPE_ECALL) specially.
		if (_incidenceType == null) {
			throw new KyrosInfoException("IncidenceType is null");
		} else if (_incidenceType.equals("")) {
			throw new KyrosInfoException("IncidenceType is empty");
		}
		this._incidenceType = _incidenceType;

		if (_xmlDisplay == null) {
			throw new KyrosInfoException("XmlDisplay is null");
		}
		this._xmlDisplay = _xmlDisplay;

		// An empty case xml is accepted; only null is rejected.
		if (_xmlCase == null) {
			throw new KyrosInfoException("XmlCase is null");
		}
		this._xmlCase = _xmlCase;
	}

	/**
	 * Attribute incidenceType getter
	 * 
	 * @return Attribute incidenceType value
	 */
	public String get_incidenceType() {
		return _incidenceType;
	}

	/**
	 * Attribute incidenceType setter
	 * 
	 * @param _incidenceType
	 *            value for Attribute incidenceType
	 */
	public void set_incidenceType(String _incidenceType) {
		// Setters do not repeat the constructor checks, so null or empty values can be set here.
		this._incidenceType = _incidenceType;
	}

	/**
	 * Attribute xmlDisplay getter
	 * 
	 * @return Attribute xmlDisplay as xml
	 */
	public String get_xmlDisplay() {
		// Returns the XML produced by the display object, not the object itself.
		return _xmlDisplay.getXML();
	}

	/**
	 * Attribute xmlDisplay setter
	 * 
	 * @param _xmlDisplay
	 *            value for Attribute xmlDisplay
	 */
	public void set_xmlDisplay(XmlDisplay _xmlDisplay) {
		this._xmlDisplay = _xmlDisplay;
	}

	/**
	 * Attribute xmlCase getter
	 * 
	 * @return Attribute xmlCase value
	 */
	public String get_xmlCase() {
		return _xmlCase;
	}

	/**
	 * Attribute xmlCase setter
	 * 
	 * @param _xmlCase
	 *            value for Attribute xmlCase
	 */
	public void set_xmlCase(String _xmlCase) {
		this._xmlCase = _xmlCase;
	}

	/**
	 * 
	 * Sub class derived from Exception to control wrong values in KyrosInfo
	 * object.
	 * 
	 */
	public class KyrosInfoException extends Exception {
		/**
		 * Class constructor
		 */
		public KyrosInfoException(String msg) {
			super(msg);
		}
	}
}

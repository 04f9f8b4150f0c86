/*
 * Logs a user in through a SOAP POST. execute escapes device id, version, user name and password
 * into prox-prefixed nodes, wraps them in a Login envelope and returns executePOST's raw response
 * text. No security header is sent, since no token exists before login.
 */
package com.brasano.michelintyre.webservice;

import com.dalnetix.assistance.core.base.PropertiesHolder;

/**
 * LoginService to login to application
 *
 */
public class LoginService extends MichelinWebService {

	/**
	 * LoginService action name
	 */
	private static final String ACTION = "/Login";

	/**
	 * Class constructor
	 */
	public LoginService() {
		// The base class gets the SOAP address and action, while execute builds its own POST
		// address from the wsdl property plus SOAP_PATH.
		super(PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.approve.url.soap"),ACTION);
	}

	/**
	 * Methot to call LoginService web service into server
	 * <p/>
	 * Return String with service result.
	 *
	 * @param type
	 * @param deviceId
	 * @param versionId
	 * @param userName
	 * @param password
	 * @return service result
	 */
	public String execute(int type, String deviceId, String versionId, String userName, String password) {

		String url = PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.approve.url.wsdl")
				+ SOAP_PATH;
		//HTTP RESPONSE
		String result;
		// The prox prefix used by these nodes is declared on the Envelope element, so they are
		// only valid inside this envelope. Escaping keeps the credentials intact: a password p&ss
		// is sent as p&amp;ss and reads back as p&ss once the XML is parsed.
		String deviceIdSpace = "<prox:deviceUniqueIdentifier>" + escapeXml(deviceId) + "</prox:deviceUniqueIdentifier>";
		String versionIdSpace = "<prox:versionId>" + escapeXml(versionId) + "</prox:versionId>";
		String userNameSpace = "<prox:userName>" + escapeXml(userName) + "</prox:userName>";
		String passwordSpace = "<prox:password>" + escapeXml(password) + "</prox:password>";
        /*
         * SOAP CALL
		 */
		result = executePOST(type, url, "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
				"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:prox=\"http://api.axa-assistance.com/services/ProxyMobile\">" +
				"<soapenv:Body>" +
				"<prox:Login>" +
				deviceIdSpace +
				versionIdSpace +
				userNameSpace +
				passwordSpace +
				"</prox:Login>" +
				"</soapenv:Body>" +
				"</soapenv:Envelope>", null);

		return result;
	}

	/**
	 * Ampersands are replaced first so later entities are not escaped again; null stays null and
	 * is concatenated as the text null.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}

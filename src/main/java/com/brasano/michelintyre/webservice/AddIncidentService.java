/*
 * Reports a new incident through a SOAP POST. setIncident gathers the device, version, position
 * and incident fields from three beans, stamps the current creation time and hands them to
 * execute, which builds the AddIncident envelope and returns the raw response text from
 * executePOST.
 */
package com.brasano.michelintyre.webservice;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.core.webservice.kyros.AppInfo;
import com.dalnetix.assistance.core.webservice.kyros.ProxyKyrosInfo;
import com.dalnetix.assistance.core.webservice.kyros.UserInfo;

/**
 * AddIncident to add incident to server
 *
 */
public class AddIncidentService extends MichelinWebService {

	//***********************************************************************************************
	//*************************************ATTRIBUTES                  *******************************
	//***********************************************************************************************


	/**
	 * AddIncident action name
	 */
	private static final String ACTION = "/AddIncident";


	//***********************************************************************************************
	//*************************************METHODS	                  *******************************
	//***********************************************************************************************


	/**
	 * Class constructor
	 */
	public AddIncidentService() {
		// The base class gets the SOAP address and action, while execute builds its own POST
		// address from the wsdl property plus SOAP_PATH.
		super(PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.approve.url.soap"), ACTION);
	}

	/**
	 * Call AddIncident web service into server
	 * <p/>
	 * returns service result in an String.
	 *
	 * @param type environment
	 * @param appInfo
	 * @param userInfo
	 * @param incidentData
	 * @return service result
	 */
	public String setIncident(int type,
			AppInfo appInfo,
			UserInfo userInfo,
			ProxyKyrosInfo incidentData){
		// The creation time comes from Utils.getCreationDate at call time, not from the beans; a
		// null appInfo, userInfo or incidentData throws NullPointerException before any request is
		// made.
		return execute(type,
				appInfo.get_deviceUniqueIdentifier(),
				appInfo.get_versionId(),
				userInfo.getLatitude(),
				userInfo.getLongitude(),
				Utils.getCreationDate(),
				incidentData.get_incidenceType(),
				incidentData.get_responseQuestions(),
				incidentData.get_userProfile());
	}

	/**
	 * Call AddIncident web service
	 * <p/>
	 * returns service result in an String.
	 *
	 * @param type environment
	 * @param deviceUniqueIdentifier
	 * @param versionUniqueIdentifier
	 * @param latitude
	 * @param longitude
	 * @param creation
	 * @param incidentType
	 * @param responseQuestions
	 * @param userProfile
	 * @return service result
	 */
	private String execute(int type,
			String deviceUniqueIdentifier,
			String versionUniqueIdentifier,
			String latitude,
			String longitude,
			String creation,
			String incidentType,
			String responseQuestions,
			String userProfile) {

		//RESPONSE
		String result = null;
		//PATH
		String url = PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.approve.url.wsdl")
				+ SOAP_PATH;
		// The a: prefix is declared on the coordinate element, so these two nodes are only valid
		// inside it; latitude and longitude go out as the strings given, with no number
		// formatting.
		String latitudeNode = "<a:Latitude>" + escapeXml(latitude) + "</a:Latitude>";
		String longitudeNode = "<a:Longitude>" + escapeXml(longitude) + "</a:Longitude>";
		String creationNode = "<creation>" + escapeXml(creation) + "</creation>";
		// Unlike these nodes, responseQuestions and userProfile are spliced into the body
		// unescaped, so they must already be XML fragments that fit the envelope; originDeviceId
		// is always 1 and no header parameters are sent.
		String incidentTypeNode = "<incidentType>" + escapeXml(incidentType) + "</incidentType>";
		/*
         * SOAP CALL
		 */
		result = executePOST(type, url , "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
				"<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" >" +
				"<s:Body>" +
				"<AddIncident xmlns=\"http://api.axa-assistance.com/services/ProxyMobile\" >" +
				"<deviceUniqueIdentifier>" + escapeXml(deviceUniqueIdentifier) + "</deviceUniqueIdentifier>" +
				"<versionUniqueIdentifier>" + escapeXml(versionUniqueIdentifier) + "</versionUniqueIdentifier>" +
				"<coordinate xmlns:a=\"http://schemas.datacontract.org/2004/07/Innovation.ProxyMobile.Service.Dto\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">" +
				latitudeNode + longitudeNode +
				"</coordinate>" +
				creationNode +
				incidentTypeNode +
				responseQuestions +
				userProfile +
				"<originDeviceId>" + 1 + "</originDeviceId>" +
				"</AddIncident>" +
				"</s:Body>" +
				"</s:Envelope>", null);

		// We return the HTTP Response
		return result;
	}

	/**
	 * Each service keeps its own private copy of this escaping, so a change here must be repeated
	 * in the others to keep envelopes consistent. Ampersands go first so later entities are not
	 * escaped twice; null stays null.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}

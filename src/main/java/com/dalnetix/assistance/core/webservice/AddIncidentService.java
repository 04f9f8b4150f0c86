/*
 * Reports incidents to the Kyros tracking SOAP service. It builds two body shapes by hand with
 * StringBuilder. addIncident_v1 is filled from AppInfo, UserInfo and KyrosInfo through
 * setIncident, either asynchronously with a listener or synchronously without one. The plain
 * addIncident is filled from loose strings through setECallIncident and setNotifyIncident. Every
 * path ends in the inherited execute, which posts to the kyros.webservice.url.wsdl property with
 * SOAPAction set to that URL plus the action. No state is kept between calls beyond the URL and
 * action fixed at construction.
 */
package com.dalnetix.assistance.core.webservice;

import android.util.Log;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.core.webservice.kyros.AppInfo;
import com.dalnetix.assistance.core.webservice.kyros.KyrosInfo;
import com.dalnetix.assistance.core.webservice.kyros.UserInfo;
import com.dalnetix.assistance.core.webservice.reciver.ResponseListener;
import com.dalnetix.assistance.core.webservice.sender.RestClientAsynchronous;
import com.dalnetix.assistance.core.webservice.sender.RestClientSynchronous;

public class AddIncidentService extends AXAWebservice {
	private static final String TAG = "AddIncidentService";

	/**
	 * getmProperties() must return a non-null object or this throws. The action given here is
	 * appended to the URL to form the SOAPAction header.
	 */
	public AddIncidentService(String action) {
		super(PropertiesHolder.getInstance().getmProperties().getProperty("kyros.webservice.url.wsdl"), action);
	}

	/**
	 * Default action /addIncident is the SOAPAction suffix for both body shapes, so addIncident
	 * and addIncident_v1 go out under the same header.
	 */
	public AddIncidentService() {
		super(PropertiesHolder.getInstance().getmProperties().getProperty("kyros.webservice.url.wsdl"), "/addIncident");
	}

	public void setECallIncident(String appID, String applicationName, String versionNumber, String versionId, String countryName, String creation,
			String latitude, String longitude, String deviceUniqueIdentifier, String xmlDescription, String xmlUserDescription,
			ResponseListener resListener) {
		// An eCall carries no extra body, so xmlBody is passed as the empty string and the request
		// holds an empty xmlBody element.
		addAsynIncidentWebServiceKyros(appID, applicationName, versionNumber, versionId, countryName, creation, latitude, longitude,
				deviceUniqueIdentifier, xmlDescription, "", xmlUserDescription, resListener);
	}

	public void setNotifyIncident(String appID, String applicationName, String versionNumber, String versionId, String countryName, String creation,
			String latitude, String longitude, String deviceUniqueIdentifier, String xmlDescription, String xmlBody, String xmlUserDescription,
			ResponseListener resListener) {
		addAsynIncidentWebServiceKyros(appID, applicationName, versionNumber, versionId, countryName, creation, latitude, longitude,
				deviceUniqueIdentifier, xmlDescription, xmlBody, xmlUserDescription, resListener);
	}

	/**
	 * Collects the v1 fields from the three info objects and stamps the creation time from
	 * Utils.getCreationDate() at the moment of the call. The reply goes to resListener.
	 */
	public void setIncident(AppInfo appInfo, UserInfo userInfo, KyrosInfo kyrosInfo, ResponseListener resListener) {
		setAsynWebserviceKyros(appInfo.get_kyrosId(), userInfo.get_kyrosDeviceId(), appInfo.get_applicationName(), appInfo.get_versionName(), appInfo.get_versionId(), appInfo.get_countryName(),
				 Utils.getCreationDate(), userInfo.getLatitude(), userInfo.getLongitude(), appInfo.get_deviceUniqueIdentifier(), kyrosInfo.get_incidenceType(), kyrosInfo.get_xmlDisplay(),
				 kyrosInfo.get_xmlCase(), resListener);
	}
	
	/**
	 * Blocks the calling thread until the exchange ends. The reply text that execute returns is
	 * not passed back, so the caller learns nothing of the outcome.
	 */
	public void setIncident(AppInfo appInfo, UserInfo userInfo, KyrosInfo kyrosInfo) {
		setSynWebserviceKyros(appInfo.get_kyrosId(), userInfo.get_kyrosDeviceId(), appInfo.get_applicationName(), appInfo.get_versionName(), appInfo.get_versionId(), appInfo.get_countryName(),
				 Utils.getCreationDate(), userInfo.getLatitude(), userInfo.getLongitude(), appInfo.get_deviceUniqueIdentifier(), kyrosInfo.get_incidenceType(), kyrosInfo.get_xmlDisplay(),
				 kyrosInfo.get_xmlCase());
	}

	private void setSynWebserviceKyros(String kyrosID, String kyrosDeviceId, String applicationName, String versionNumber, String versionId, String countryName, String creation,
			String latitude, String longitude, String deviceUniqueIdentifier, String incidentType, String xmlDisplay, String xmlCase) {
		// Element names and order form the addIncident_v1 layout. Every value is appended raw, so
		// xmlDisplay and xmlCase can carry markup that becomes nested elements. A value containing
		// < or & changes the document structure, and a null argument is written as the text null.
		StringBuilder XMLBody = new StringBuilder();
		XMLBody.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		XMLBody.append("<soap:Envelope xmlns:xsi=\"http://www.w3." + "org/2001/XMLSchema-instance\" "
				+ "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " + "xmlns:soap=\"http://schemas.xmlsoap."
				+ "org/soap/envelope/\">\n");
		XMLBody.append("<soap:Body>\n");

		// The namespace string is split across appends but joins into one attribute value.
		XMLBody.append("<addIncident_v1");
		XMLBody.append(" xmlns=\"http://tracking.");
		XMLBody.append("ws.axa.dat.com\">\n");

		XMLBody.append("<kyrosId>");
		XMLBody.append(kyrosID);
		XMLBody.append("</kyrosId>\n");

		XMLBody.append("<kyrosDeviceId>");
		XMLBody.append(kyrosDeviceId);
		XMLBody.append("</kyrosDeviceId>\n");

		XMLBody.append("<applicationName>");
		XMLBody.append(applicationName);
		XMLBody.append("</applicationName>\n");

		XMLBody.append("<versionNumber>");
		XMLBody.append(versionNumber);
		XMLBody.append("</versionNumber>\n");

		XMLBody.append("<versionId>");
		XMLBody.append(versionId);
		XMLBody.append("</versionId>\n");

		XMLBody.append("<countryName>");
		XMLBody.append(countryName);
		XMLBody.append("</countryName>\n");

		XMLBody.append("<creation>");
		XMLBody.append(creation);
		XMLBody.append("</creation>\n");

		XMLBody.append("<latitude>");
		XMLBody.append(latitude);
		XMLBody.append("</latitude>\n");

		XMLBody.append("<longitude>");
		XMLBody.append(longitude);
		XMLBody.append("</longitude>\n");

		XMLBody.append("<deviceUniqueIdentifier>");
		XMLBody.append(deviceUniqueIdentifier);
		XMLBody.append("</deviceUniqueIdentifier>\n");

		XMLBody.append("<incidentType>");
		XMLBody.append(incidentType);
		XMLBody.append("</incidentType>\n");

		XMLBody.append("<xmlDisplay>");
		XMLBody.append(xmlDisplay);
		XMLBody.append("</xmlDisplay>\n");

		XMLBody.append("<xmlCase>");
		XMLBody.append(xmlCase);
		XMLBody.append("</xmlCase>\n");

		XMLBody.append("</addIncident_v1>\n");
		XMLBody.append("</soap:Body>\n");
		XMLBody.append("</soap:Envelope>\n");

		// Logs the whole envelope, including location and device identifier, only when Utils.DEBUG
		// is set; execute then logs the same body again under the same flag.
		if (com.dalnetix.assistance.core.util.Utils.DEBUG) {
			Log.d(TAG, "XML Solution = " + XMLBody.toString());
		}
		execute(RestClientSynchronous.RequestMethod.KYROS_POST_VERIFIER_CREDENTIALS, XMLBody.toString());
	}

	/**
	 * Public twin of setSynWebserviceKyros that builds the identical addIncident_v1 envelope.
	 * Callers can use it directly with their own creation string instead of going through
	 * setIncident.
	 */
	public void setAsynWebserviceKyros(String kyrosID, String kyrosDeviceId, String applicationName, String versionNumber, String versionId, String countryName, String creation,
			String latitude, String longitude, String deviceUniqueIdentifier, String incidentType, String xmlDisplay, String xmlCase, ResponseListener resListener) {
		StringBuilder XMLBody = new StringBuilder();
		XMLBody.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		XMLBody.append("<soap:Envelope xmlns:xsi=\"http://www.w3." + "org/2001/XMLSchema-instance\" "
				+ "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " + "xmlns:soap=\"http://schemas.xmlsoap."
				+ "org/soap/envelope/\">\n");
		XMLBody.append("<soap:Body>\n");

		XMLBody.append("<addIncident_v1");
		XMLBody.append(" xmlns=\"http://tracking.");
		XMLBody.append("ws.axa.dat.com\">\n");

		XMLBody.append("<kyrosId>");
		XMLBody.append(kyrosID);
		XMLBody.append("</kyrosId>\n");

		XMLBody.append("<kyrosDeviceId>");
		XMLBody.append(kyrosDeviceId);
		XMLBody.append("</kyrosDeviceId>\n");

		XMLBody.append("<applicationName>");
		XMLBody.append(applicationName);
		XMLBody.append("</applicationName>\n");

		XMLBody.append("<versionNumber>");
		XMLBody.append(versionNumber);
		XMLBody.append("</versionNumber>\n");

		XMLBody.append("<versionId>");
		XMLBody.append(versionId);
		XMLBody.append("</versionId>\n");

		XMLBody.append("<countryName>");
		XMLBody.append(countryName);
		XMLBody.append("</countryName>\n");

		XMLBody.append("<creation>");
		XMLBody.append(creation);
		XMLBody.append("</creation>\n");

		XMLBody.append("<latitude>");
		XMLBody.append(latitude);
		XMLBody.append("</latitude>\n");

		XMLBody.append("<longitude>");
		XMLBody.append(longitude);
		XMLBody.append("</longitude>\n");

		XMLBody.append("<deviceUniqueIdentifier>");
		XMLBody.append(deviceUniqueIdentifier);
		XMLBody.append("</deviceUniqueIdentifier>\n");

		XMLBody.append("<incidentType>");
		XMLBody.append(incidentType);
		XMLBody.append("</incidentType>\n");

		XMLBody.append("<xmlDisplay>");
		XMLBody.append(xmlDisplay);
		XMLBody.append("</xmlDisplay>\n");

		XMLBody.append("<xmlCase>");
		XMLBody.append(xmlCase);
		XMLBody.append("</xmlCase>\n");

		XMLBody.append("</addIncident_v1>\n");
		XMLBody.append("</soap:Body>\n");
		XMLBody.append("</soap:Envelope>\n");

		if (com.dalnetix.assistance.core.util.Utils.DEBUG) {
			Log.d(TAG, "XML Solution = " + XMLBody.toString());
		}
		// The outcome reaches the caller only through resListener; an exception while starting the
		// send is printed and swallowed inside execute.
		execute(RestClientAsynchronous.RequestMethod.KYROS_POST_VERIFIER_CREDENTIALS, XMLBody.toString(), resListener);
	}

	/**
	 * Builds the addIncident body. Unlike addIncident_v1, it has no kyrosDeviceId and puts appID
	 * into kyrosId. It carries xmlDescription, xmlBody and xmlUserDescription instead of
	 * incidentType, xmlDisplay and xmlCase. Values are concatenated unescaped, as in the v1
	 * builders, and there is no logging here beyond what execute does.
	 */
	private void addAsynIncidentWebServiceKyros(String appID, String applicationName, String versionNumber, String versionId, String countryName, String creation, String latitude,
			String longitude, String deviceUniqueIdentifier, String xmlDescription, String xmlBody, String xmlUserDescription, ResponseListener resListener) {
		StringBuilder XMLBody = new StringBuilder();
		XMLBody.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		XMLBody.append("<soap:Envelope xmlns:xsi=\"http://www.w3." + "org/2001/XMLSchema-instance\" "
				+ "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " + "xmlns:soap=\"http://schemas.xmlsoap."
				+ "org/soap/envelope/\">\n");
		XMLBody.append("<soap:Body>\n<addIncident");
		XMLBody.append(" xmlns=\"http://tracking.");
		XMLBody.append("ws.axa.dat.com\">\n");
		XMLBody.append("<kyrosId>" + appID + "</kyrosId>\n");
		XMLBody.append("<applicationName>" + applicationName + "</applicationName>\n");
		XMLBody.append("<versionNumber>" + versionNumber + "</versionNumber>\n");
		XMLBody.append("<versionId>" + versionId + "</versionId>\n");
		XMLBody.append("<countryName>" + countryName + "</countryName>\n");
		XMLBody.append("<creation>" + creation + "</creation>\n");
		XMLBody.append("<latitude>" + latitude + "</latitude>\n");
		XMLBody.append("<longitude>" + longitude + "</longitude>\n");
		XMLBody.append("<deviceUniqueIdentifier>" + deviceUniqueIdentifier + "</deviceUniqueIdentifier>\n");
		XMLBody.append("<xmlDescription>" + xmlDescription + "</xmlDescription>\n");
		XMLBody.append("<xmlBody>" + xmlBody + "</xmlBody>\n");
		XMLBody.append("<xmlUserDescription>" + xmlUserDescription + "</xmlUserDescription>\n");
		XMLBody.append("</addIncident>\n");
		XMLBody.append("</soap:Body>\n");
		XMLBody.append("</soap:Envelope>\n");
		// Same request method and SOAPAction as the v1 builders; only the root element of the body
		// differs.
		execute(RestClientAsynchronous.RequestMethod.KYROS_POST_VERIFIER_CREDENTIALS, XMLBody.toString(), resListener);
	}
}

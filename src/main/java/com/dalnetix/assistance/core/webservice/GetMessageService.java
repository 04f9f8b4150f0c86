/*
 * Fetches messages for a device from the ProxyMobile SOAP service and blocks until the reply
 * arrives. getMessage builds a GetMessages envelope and posts it to the
 * proxymobile.webservice.url.wsdl property. SOAPAction comes from proxymobile.webservice.url.soap
 * plus the action, and the method returns the raw reply text.
 */
package com.dalnetix.assistance.core.webservice;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.webservice.sender.RestClientSynchronous;

public class GetMessageService extends AXAWebservice{
	
	public GetMessageService(){
		super(PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.url.soap"), "/GetMessages");
	}
	
	public GetMessageService(String action){
		super(PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.url.soap"), action);
	}
	
	/**
	 * Sends the request to proxymobile.webservice.url.wsdl and returns the response.
	 * Environment 1 uses the credentials request method, any other
	 * value the verifier credentials one.
	 */
	public String getMessage(int environment, String deviceID, String appVersionId, String lastMessageIdentifier){
		String url = PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.url.wsdl");	
		StringBuilder XMLBody = new StringBuilder();
		XMLBody.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		XMLBody.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n");
		XMLBody.append("<soap:Body>\n");
		XMLBody.append("<GetMessages xmlns=\"http://api.axa-assistance.com/services/ProxyMobile\">\n");
		// Values are inserted unescaped, unlike in CreateDeviceService, so each must already be
		// valid XML text; a null argument is written as the text null.
		XMLBody.append("<deviceUniqueIdentifier>");
		XMLBody.append(deviceID);
		XMLBody.append("</deviceUniqueIdentifier>");
		XMLBody.append("<versionId>");
		XMLBody.append(appVersionId);
		XMLBody.append("</versionId>");
		XMLBody.append("<messageIdentifier>");
		XMLBody.append(lastMessageIdentifier);
		XMLBody.append("</messageIdentifier>");
		XMLBody.append("</GetMessages>\n");		
		XMLBody.append("</soap:Body>\n");		
		XMLBody.append("</soap:Envelope>\n");
		String result;
		if (environment == 1) {
			result = execute(RestClientSynchronous.RequestMethod.PROXYMOBILE_POST_CREDENTIALS, url, XMLBody.toString());
		} else {
			result = execute(RestClientSynchronous.RequestMethod.PROXYMOBILE_POST_VERIFIER_CREDENTIALS, url, XMLBody.toString());
		}

		// The empty string when the send throws, because execute swallows the exception and
		// returns its initial value.
		return result;
		
	}

}

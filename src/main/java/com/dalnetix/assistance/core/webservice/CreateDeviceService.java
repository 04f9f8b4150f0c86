/*
 * Registers or updates this device with the ProxyMobile SOAP service in one asynchronous call.
 * createOrUpdateDevice escapes each value through xmlText and nests it in a CreateDevice envelope.
 * It sends the envelope via the inherited execute overload that takes its own URL. The body
 * therefore goes to the proxymobile.webservice.url.wsdl property, while SOAPAction comes from
 * proxymobile.webservice.url.soap plus the action. The reply reaches the caller only through the
 * ResponseListener.
 */
package com.dalnetix.assistance.core.webservice;

import android.text.TextUtils;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.webservice.reciver.ResponseListener;
import com.dalnetix.assistance.core.webservice.sender.RestClientAsynchronous;

public class CreateDeviceService extends AXAWebservice {

	/**
	 * Both constructors take the SOAPAction base from proxymobile.webservice.url.soap; the post
	 * address is looked up separately on each call.
	 */
	public CreateDeviceService(String action) {
		super(PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.url.soap"), action);
	}

	public CreateDeviceService() {
		super(PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.url.soap"), "/CreateDevice");
	}

	/**
	 * Sends the device request to proxymobile.webservice.url.wsdl.
	 * Environment 1 uses the credentials request method, any other
	 * value the verifier credentials one.
	 */
	public void createOrUpdateDevice(int environment, String mFirstName, String mLastname, String mSurname, String mPhoneNumber,
			String mRegistrationNumber, String mBrand, String mCountryId, String mDeviceOS, String mDeviceType, String mModel, String mVersionOS,
			String mAppVersionId, String mImei, String mTokenDevice, ResponseListener resListener) {
		// Properties.getProperty returns null for a missing key, and that null is passed on
		// unchecked as the post URL.
		String url = PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.url.wsdl");
		StringBuilder XMLBody = new StringBuilder();
		XMLBody.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		XMLBody.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n");
		XMLBody.append("<soap:Body>\n");
		XMLBody.append("<CreateDevice xmlns=\"http://api.axa-assistance.com/services/ProxyMobile\">\n");
		XMLBody.append("<device xmlns:d4p1=\"http://schemas.datacontract.org/2004/07/Innovation.ProxyMobile.Service.Dto\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">\n");
		XMLBody.append("<d4p1:Brand>");
		XMLBody.append(xmlText(mBrand));
		XMLBody.append("</d4p1:Brand>\n");
		XMLBody.append("<d4p1:CountryId>");
		XMLBody.append(xmlText(mCountryId));
		XMLBody.append("</d4p1:CountryId>\n");
		XMLBody.append("<d4p1:DeviceOs>");
		XMLBody.append(xmlText(mDeviceOS));
		XMLBody.append("</d4p1:DeviceOs>\n");
		XMLBody.append("<d4p1:DeviceType>");
		XMLBody.append(xmlText(mDeviceType));
		XMLBody.append("</d4p1:DeviceType>\n");
		// mImei is the value sent as DeviceUniqueIdentifier.
		XMLBody.append("<d4p1:DeviceUniqueIdentifier>");
		XMLBody.append(xmlText(mImei));
		XMLBody.append("</d4p1:DeviceUniqueIdentifier>\n");
		XMLBody.append("<d4p1:Model>");
		XMLBody.append(xmlText(mModel));
		XMLBody.append("</d4p1:Model>\n");
		XMLBody.append("<d4p1:Os>");
		XMLBody.append(xmlText(mVersionOS));
		XMLBody.append("</d4p1:Os>\n");
		XMLBody.append("<d4p1:TokenDevice>");
		XMLBody.append(xmlText(mTokenDevice));
		XMLBody.append("</d4p1:TokenDevice>\n");
		// The same three name values fill Drivers/Person, FleetManager and Owner, so one person is
		// recorded in all three roles.
		XMLBody.append("<d4p1:UserInformation>\n");
		XMLBody.append("<d4p1:Drivers>\n");
		XMLBody.append("<d4p1:Person>\n");
		XMLBody.append("<d4p1:FirstName>");
		XMLBody.append(xmlText(mFirstName));
		XMLBody.append("</d4p1:FirstName>\n");
		XMLBody.append("<d4p1:LastName>");
		XMLBody.append(xmlText(mLastname));
		XMLBody.append("</d4p1:LastName>\n");
		XMLBody.append("<d4p1:SurName>");
		XMLBody.append(xmlText(mSurname));
		XMLBody.append("</d4p1:SurName>\n");
		XMLBody.append("</d4p1:Person>\n");
		XMLBody.append("</d4p1:Drivers>\n");
		XMLBody.append("<d4p1:FleetManager>\n");
		XMLBody.append("<d4p1:FirstName>");
		XMLBody.append(xmlText(mFirstName));
		XMLBody.append("</d4p1:FirstName>\n");
		XMLBody.append("<d4p1:LastName>");
		XMLBody.append(xmlText(mLastname));
		XMLBody.append("</d4p1:LastName>\n");
		XMLBody.append("<d4p1:SurName>");
		XMLBody.append(xmlText(mSurname));
		XMLBody.append("</d4p1:SurName>\n");
		XMLBody.append("</d4p1:FleetManager>\n");
		XMLBody.append("<d4p1:Owner>\n");
		XMLBody.append("<d4p1:FirstName>");
		XMLBody.append(xmlText(mFirstName));
		XMLBody.append("</d4p1:FirstName>\n");
		XMLBody.append("<d4p1:LastName>");
		XMLBody.append(xmlText(mLastname));
		XMLBody.append("</d4p1:LastName>\n");
		XMLBody.append("<d4p1:SurName>");
		XMLBody.append(xmlText(mSurname));
		XMLBody.append("</d4p1:SurName>\n");
		XMLBody.append("</d4p1:Owner>\n");
		XMLBody.append("<d4p1:PhoneNumber>");
		XMLBody.append(xmlText(mPhoneNumber));
		XMLBody.append("</d4p1:PhoneNumber>\n");
		XMLBody.append("<d4p1:RegistrationNumber>");
		XMLBody.append(xmlText(mRegistrationNumber));
		XMLBody.append("</d4p1:RegistrationNumber>\n");
		XMLBody.append("</d4p1:UserInformation>\n");
		XMLBody.append("<d4p1:VersionId>");
		XMLBody.append(xmlText(mAppVersionId));
		XMLBody.append("</d4p1:VersionId>\n");
		XMLBody.append("</device>\n");
		XMLBody.append("</CreateDevice>\n");
		XMLBody.append("</soap:Body>\n");
		XMLBody.append("</soap:Envelope>\n");
		if (environment == 1) {
			execute(RestClientAsynchronous.RequestMethod.PROXYMOBILE_POST_CREDENTIALS, url, XMLBody.toString(), resListener);
		} else {
			execute(RestClientAsynchronous.RequestMethod.PROXYMOBILE_POST_VERIFIER_CREDENTIALS, url, XMLBody.toString(), resListener);
		}
	}

	/**
	 * Escapes markup characters with TextUtils.htmlEncode, so they stay text inside the element.
	 * For example, Smith & Sons becomes Smith &amp; Sons and <b> becomes &lt;b&gt;. A null value
	 * passes through unchanged, and StringBuilder.append then writes the text null.
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}
}

/*
 * Registers a device and its user with the server through a SOAP POST. execute escapes the device
 * fields, builds a CreateDevice envelope with a StringBuilder, lets each DeviceAttribute render
 * its own node tagged with the device identifier, and returns the raw response text from
 * executePOST. DeviceAttribute is Parcelable, so attribute lists can be handed between Android
 * components before the call.
 */
package com.brasano.michelintyre.webservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalnetix.assistance.core.base.PropertiesHolder;

import java.util.ArrayList;

public class CreateDeviceService extends MichelinWebService {

	//***********************************************************************************************
	//*************************************CONSTANTS                   *******************************
	//***********************************************************************************************

	public static final String ROLE="role";

	public static final int DRIVER_WITHOUT_CENTRALIZED_MANAGEMENT=0 ,
							DRIVER_WITH_CENTRALIZED_MANAGEMENT=1 ,
							FLEET_MANAGER=2;

	/**
	 * One key-value pair attached to a device; it is sent inside the DeviceAttributes element and
	 * can be written to and read back from a Parcel.
	 */
	public static class DeviceAttribute implements Parcelable {

		//***********************************************************************************************
		//*************************************ATTRIBUTES                  *******************************
		//***********************************************************************************************

		public String mKey;
		public String mValue;

		//***********************************************************************************************
		//*************************************CONSTRUCTOR	              *******************************
		//***********************************************************************************************

		/**
		 * Class constructor
		 */
		public DeviceAttribute(String mkey, String mValue){
			this.mKey=mkey;
			this.mValue=mValue;
		}

		/**
		 * Class constructor
		 */
		protected DeviceAttribute(Parcel in) {
			// Fields are read in the same order writeToParcel writes them, key then value;
			// changing one order without the other would swap the two on unmarshalling.
			mKey=in.readString();
			mValue=in.readString();
		}

		//***********************************************************************************************
		//*************************************METHODS       		  *******************************
		//***********************************************************************************************

		public int describeContents() {
			// Zero means the parcel holds no file descriptors.
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mKey);
			dest.writeString(mValue);
		}

		/**
		 * Escapes all three values itself, so callers must pass the raw device identifier; every
		 * attribute node repeats that identifier.
		 */
		public String getXML(String DeviceUniqueIdentifier){
			return "<d4p1:DeviceAttribute>" +
						"<d4p1:DeviceUniqueIdentifier>"+escapeXml(DeviceUniqueIdentifier)+"</d4p1:DeviceUniqueIdentifier>" +
						"<d4p1:Key>"+escapeXml(mKey)+"</d4p1:Key>" +
						"<d4p1:Value>"+escapeXml(mValue)+"</d4p1:Value>" +
					"</d4p1:DeviceAttribute>";
		}

		/**
		 * Required by Parcelable so Android can rebuild attributes, and arrays of them, from a
		 * Parcel.
		 */
		public static final Creator<DeviceAttribute> CREATOR = new Creator<DeviceAttribute>() {
			@Override
			public DeviceAttribute createFromParcel(Parcel in) {
				return new DeviceAttribute(in);
			}

			@Override
			public DeviceAttribute[] newArray(int size) {
				return new DeviceAttribute[size];
			}
		};
	}
	//***********************************************************************************************
	//*************************************ATTRIBUTES                  *******************************
	//***********************************************************************************************

	/**
	 * CreateDevice action name
	 */
	private static final String ACTION = "/CreateDevice";

	/**
	 * Class constructor
	 */
	public CreateDeviceService() {
		// Unlike the approval services, this one is configured from the proxymobile.webservice.url
		// pair of properties.
		super(PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.url.soap"),ACTION);
	}

	/**
	 * Call CreateDevice web service into server
	 * <p/>
	 * returns service result in an String.
	 * The names, phone and registration number come XML-escaped from the caller.
	 * @param type
	 * @param mBrand
	 * @param mCountryId
	 * @param mDeviceOS
	 * @param mDeviceType
	 * @param mImei
	 * @param mModel
	 * @param mVersionOS
	 * @param mTokenDevice
	 * @param mFirstName
	 * @param mLastname
	 * @param mSurname
	 * @param mPhoneNumber
     * @param mRegistrationNumber
     * @param mAppVersionId
     * @return service result
     */
	public String execute(int type,
						  String mBrand,
                          String mCountryId,
                          String mDeviceOS,
                          String mDeviceType,
                          String mImei,
                          String mModel,
                          String mVersionOS,
                          String mTokenDevice,
                          String mFirstName,
                          String mLastname,
                          String mSurname,
                          String mPhoneNumber,
                          String mRegistrationNumber,
                          String mAppVersionId,
                          ArrayList<DeviceAttribute> DeviceAttributes) {

		// The POST address is the wsdl property alone, without SOAP_PATH appended.
		String url = PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.url.wsdl");

		// The parameters are reassigned to their escaped form so the appends below use escaped
		// text. mImei is left raw because getXML and the DeviceUniqueIdentifier node escape it
		// themselves; escaping it here too would turn & into &amp;amp;. Names, phone and
		// registration number are not escaped here.
		mBrand = escapeXml(mBrand);
		mCountryId = escapeXml(mCountryId);
		mDeviceOS = escapeXml(mDeviceOS);
		mDeviceType = escapeXml(mDeviceType);
		mModel = escapeXml(mModel);
		mVersionOS = escapeXml(mVersionOS);
		mTokenDevice = escapeXml(mTokenDevice);
		mAppVersionId = escapeXml(mAppVersionId);

		// The indentation of the appends mirrors the nesting of the elements they open and close.
		StringBuilder xml= new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
			xml.append("<soap:Body>");
				xml.append("<CreateDevice xmlns=\"http://api.axa-assistance.com/services/ProxyMobile\">");
					xml.append("<device xmlns:d4p1=\"http://schemas.datacontract.org/2004/07/Innovation.ProxyMobile.Service.Dto\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">");
						// Device elements appear in alphabetical order of name, with
						// DeviceAttributes slotted between CountryId and DeviceOs to keep it; a
						// new field should go in its alphabetical place.
						xml.append("<d4p1:Brand>"+mBrand+"</d4p1:Brand>");
						xml.append("<d4p1:CountryId>"+mCountryId+"</d4p1:CountryId>");
						// A null or empty list leaves out the DeviceAttributes element entirely
						// rather than sending it empty.
						if (DeviceAttributes!=null && DeviceAttributes.size()>0){
							xml.append("<d4p1:DeviceAttributes>");
							for (DeviceAttribute deviceAttribute: DeviceAttributes){
								xml.append(deviceAttribute.getXML(mImei));
							}
							xml.append("</d4p1:DeviceAttributes>");
						}
						xml.append("<d4p1:DeviceOs>"+mDeviceOS+"</d4p1:DeviceOs>");
						xml.append("<d4p1:DeviceType>"+mDeviceType+"</d4p1:DeviceType>");
						xml.append("<d4p1:DeviceUniqueIdentifier>"+escapeXml(mImei)+"</d4p1:DeviceUniqueIdentifier>");
						xml.append("<d4p1:Model>"+mModel+"</d4p1:Model>");
						xml.append("<d4p1:Os>"+mVersionOS+"</d4p1:Os>");
						xml.append("<d4p1:TokenDevice>"+mTokenDevice+"</d4p1:TokenDevice>");
						xml.append("<d4p1:UserInformation>");
							// The same first name, last name and surname are written three times,
							// as the driver, the fleet manager and the owner.
							xml.append("<d4p1:Drivers>");
							xml.append("<d4p1:Person>");
								xml.append("<d4p1:FirstName>"+mFirstName+"</d4p1:FirstName>");
								xml.append("<d4p1:LastName>"+mLastname+"</d4p1:LastName>");
								xml.append("<d4p1:SurName>"+mSurname+"</d4p1:SurName>");
							xml.append("</d4p1:Person>");
							xml.append("</d4p1:Drivers>");
							xml.append("<d4p1:FleetManager>");
								xml.append("<d4p1:FirstName>"+mFirstName+"</d4p1:FirstName>");
								xml.append("<d4p1:LastName>"+mLastname+"</d4p1:LastName>");
								xml.append("<d4p1:SurName>"+mSurname+"</d4p1:SurName>");
							xml.append("</d4p1:FleetManager>");
							xml.append("<d4p1:Owner>");
								xml.append("<d4p1:FirstName>"+mFirstName+"</d4p1:FirstName>");
								xml.append("<d4p1:LastName>"+mLastname+"</d4p1:LastName>");
								xml.append("<d4p1:SurName>"+mSurname+"</d4p1:SurName>");
							xml.append("</d4p1:Owner>");
							xml.append("<d4p1:PhoneNumber>"+mPhoneNumber+"</d4p1:PhoneNumber>");
							xml.append("<d4p1:RegistrationNumber>"+mRegistrationNumber+"</d4p1:RegistrationNumber>");
						xml.append("</d4p1:UserInformation>");
						xml.append("<d4p1:VersionId>"+mAppVersionId+"</d4p1:VersionId>");
					xml.append("</device>");
				xml.append("</CreateDevice>");
			xml.append("</soap:Body>");
		xml.append("</soap:Envelope>");

		// No header parameters are sent for this call.
		return executePOST(type, url , xml.toString(), null);
	}

	/**
	 * Ampersands are replaced first so later entities are not escaped again; null stays null and
	 * is appended as the text null.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}

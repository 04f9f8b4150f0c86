/*
 * Adds a status event to an existing incident through a SOAP POST. execute escapes each value,
 * wraps them in an AddEvent envelope, sends the caller's token as a SecurityToken header and
 * returns the raw response text from executePOST.
 */
package com.brasano.michelintyre.webservice;

import com.dalnetix.assistance.core.base.PropertiesHolder;

import java.util.ArrayList;

/**
 * AddEvent to add event to incident
 *
 */
public class AddEventService extends MichelinWebService {

    /**
     * AddEvent action name
     */
    private static final String ACTION = "/AddEvent";

    /**
     * Class constructor
     */
    public AddEventService() {
        // The base class gets the SOAP address and action, while execute separately builds its
        // POST address from the wsdl property plus SOAP_PATH.
        super(PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.approve.url.soap"), ACTION);
    }

    /**
     * Call AddEvent web service into server
     * <p/>
     * returns service result in an String.
     *
     * @param type                     : environment
     * @param incidentUniqueIdentifier : Incident unique identifier
     * @param statusCode               : Michelin status code to be assigned to the incident.
     * @param description              : Michelin status description to be shown to the user
     * @param creation                 : Creation of new event
     * @param token                    : security token sent in the request header.
     * @return service result
     */
    public String execute(int type,
                          String incidentUniqueIdentifier,
                          String statusCode,
                          String description,
                          String creation,
                          String token) {

        //HTTP RESPONSE
        String result;

        //ARRAY LIST HEADER
        ArrayList<MichelinParam> headerParams = new ArrayList<MichelinParam>();

        /*
         * HEADER FILLED WITH SECURITY TOKEN
		 */
        headerParams.add(new MichelinParam("SecurityToken", token));

        /*
         * SOAP CALL
         */
        String url = PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.approve.url.wsdl")
                + SOAP_PATH;
        // Each value is escaped before insertion; a null argument becomes null from escapeXml and
        // then appears in the envelope as the text null.
        result = executePOST(type, url, "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                "<s:Body>" +
                "<AddEvent xmlns=\"http://api.axa-assistance.com/services/ProxyMobile\">" +
                "<incidentUniqueIdentifier>" + escapeXml(incidentUniqueIdentifier) + "</incidentUniqueIdentifier>" +
                "<statusCode>" + escapeXml(statusCode) + "</statusCode>" +
                "<description>" + escapeXml(description) + "</description>" +
                "<creation>" + escapeXml(creation) + "</creation>" +
                "</AddEvent>" +
                "</s:Body>" +
                "</s:Envelope>", headerParams);

        //RETURN MANAGED HTTP RESPONSE
        return result;
    }

    /**
     * Ampersands are replaced first so the entities added later are not escaped again: "A&B <x>"
     * becomes "A&amp;B &lt;x&gt;", whereas doing & last would give "&amp;lt;".
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

}

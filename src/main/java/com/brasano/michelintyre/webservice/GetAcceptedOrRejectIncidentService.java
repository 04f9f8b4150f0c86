/*
 * Fetches the accepted-or-rejected state of one incident with a GET to the REST address. execute
 * puts the approver token in a SecurityToken header and the incident id and language in the data
 * parameters, then returns executeGET's response text unparsed.
 */
package com.brasano.michelintyre.webservice;

import com.dalnetix.assistance.core.base.PropertiesHolder;

import java.util.ArrayList;

/**
 * GetAcceptedOrRejectIncident to get an accepted or rejected incident.
 *
 */
public class GetAcceptedOrRejectIncidentService extends MichelinWebService {

    /**
     * GetAcceptedOrRejectIncident action name
     */
    private static final String ACTION = "/GetAcceptedOrRejectIncident";

    /**
     * Class constructor
     */
    public GetAcceptedOrRejectIncidentService() {
        // The base class gets the SOAP address and action, while execute builds its own address
        // from the wsdl property plus REST_PATH.
        super(PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.approve.url.soap"),ACTION);
    }

    /**
     * Call GetAcceptedOrRejectIncident web service into server
     * <p/>
     * returns an String with service result
     *
     * @param type
     * @param approverToken
     * @param incidentId
     * @param approverLanguage
     * @return service result
     */
    public String execute(int type,
                          String approverToken,
                          String incidentId,
                          String approverLanguage) {

        //PATH URL
        String url = PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.approve.url.wsdl")
                + REST_PATH;

        //ARRAY LIST HEADERS
        ArrayList<MichelinParam> headerParams = new ArrayList<MichelinParam>();
        //DATA HEADER FILLED WITH THE SECURITY TOKEN
        headerParams.add(new MichelinParam("SecurityToken", approverToken));
        //ARRAY LIST DATA
        ArrayList<MichelinParam> dataParams = new ArrayList<MichelinParam>();
        //DATA INCIDENT
        dataParams.add(new MichelinParam("incidentId", incidentId));
        //DATA LANGUAGE
        dataParams.add(new MichelinParam("approverLanguage", approverLanguage));

        // Data parameters go in the order incidentId, approverLanguage, and values are passed
        // through unescaped and unchecked.
        return executeGET(type, url, headerParams, dataParams);
    }

}

/*
 * Lists the incidents waiting for the approver's decision with a GET to the REST address. The
 * token goes in a SecurityToken header, the language is the only data parameter, and executeGET's
 * response text is returned as is.
 */
package com.brasano.michelintyre.webservice;

import com.dalnetix.assistance.core.base.PropertiesHolder;

import java.util.ArrayList;

/**
 * <p>GetIncidentsToApproveByApprover
 */
public class GetIncidentsToApproveByApproverService extends MichelinWebService {

    /**
     * GetIncidentsToApproveByApprover action name
     */
    private static final String ACTION = "/GetIncidentsToApproveByApprover";

    /**
     * Class constructor
     */
    public GetIncidentsToApproveByApproverService() {
        // The base class gets the SOAP address and action, while execute builds its own address
        // from the wsdl property plus REST_PATH.
        super(PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.approve.url.soap"),ACTION);
    }


    /**
     * Call GetIncidentsToApproveByApprover web service into server
     * <p/>
     * Method return an String with service result.
     *
     * @param type
     * @param approverToken
     * @param approverLanguage
     * @return service result
     */
    public String execute(int type,
    		String approverToken,
    		String approverLanguage) {
        //PATH URL
        String url = PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.approve.url.wsdl")
                + REST_PATH;

        //HTTP RESPONSE
        String result = null;

        //ARRAY LIST HEADERS
        ArrayList<MichelinParam> headerParams = new ArrayList<MichelinParam>();
        //HEADER FILLED WITH SECURITY TOKEN
        headerParams.add(new MichelinParam("SecurityToken",approverToken));
        //ARRAY LIST DATA
        ArrayList<MichelinParam> dataParams = new ArrayList<MichelinParam>();
        //DATA LANGUAGE
        dataParams.add(new MichelinParam("approverLanguage", approverLanguage));

        // Unlike the paged lookup, no page number or page size is sent.
        result = executeGET(type, url, headerParams, dataParams);

        //RETURN MANAGED HTTP RESPONSE
        return result;
    }
}

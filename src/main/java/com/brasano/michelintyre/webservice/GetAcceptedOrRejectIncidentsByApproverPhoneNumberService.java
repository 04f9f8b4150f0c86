/*
 * Fetches one page of the approver's accepted or rejected incidents with a GET to the REST
 * address. The approver is identified only by the token sent as a SecurityToken header; no phone
 * number is sent. Language, page number and a fixed page size go as data parameters, and
 * executeGET's response text is returned as is.
 */
package com.brasano.michelintyre.webservice;

import com.dalnetix.assistance.core.base.PropertiesHolder;

import java.util.ArrayList;

/**
 * GetAcceptedOrRejectIncidentsByApproverPhoneNumber to get a page of accepted or rejected incidents.
 *
 */
public class GetAcceptedOrRejectIncidentsByApproverPhoneNumberService extends MichelinWebService {

    /**
     * GetAcceptedOrRejectIncidentsByApproverPhoneNumber action name
     */
    private static final String ACTION = "/GetAcceptedOrRejectIncidentsByApproverPhoneNumber";

    /**
     * Page size fixed at ten and sent as a string with every request; callers choose only which
     * page.
     */
    private static final String RESULTSBYPAGE = "10";

    /**
     * Class constructor
     */
    public GetAcceptedOrRejectIncidentsByApproverPhoneNumberService() {
        // The base class gets the SOAP address and action, while execute builds its own address
        // from the wsdl property plus REST_PATH.
        super(PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.approve.url.soap"),ACTION);
    }

    /**
     * Call GetAcceptedOrRejectIncidentsByApproverPhoneNumber web service into server
     * <p/>
     * returns an String with service result
     *
     * @param type
     * @param approverToken
     * @param approverLanguage
     * @param mPageNumber
     * @return service result
     */
    public String execute(int type,
                          String approverToken,
                          String approverLanguage,
                          String mPageNumber) {

        //PATH URL
        String url = PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.approve.url.wsdl")
                + REST_PATH;

        //ARRAY LIST HEADERS
        ArrayList<MichelinParam> headerParams = new ArrayList<MichelinParam>();
        //DATA HEADER FILLED WITH THE SECURITY TOKEN
        headerParams.add(new MichelinParam("SecurityToken", approverToken));
        //ARRAY LIST DATA
        ArrayList<MichelinParam> dataParams = new ArrayList<MichelinParam>();
        //DATA LANGUAGE
        dataParams.add(new MichelinParam("approverLanguage", approverLanguage));
        //DATA PAGE NUMBER
        dataParams.add(new MichelinParam("pageNumber", mPageNumber));
        //DATA RESULT FOR PAGE
        dataParams.add(new MichelinParam("resultsByPage",RESULTSBYPAGE));

        // mPageNumber is forwarded as the raw string given, with no range or format check here.
        return executeGET(type, url, headerParams, dataParams);
    }

}

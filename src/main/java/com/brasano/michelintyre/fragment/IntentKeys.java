/*
 * Shared names for broadcasts to the list fragments. COMMAND carries an int command code, the
 * *_ACTION_RESP strings are the actions the fragments filter on, and the remaining strings are
 * extra keys.
 */
package com.brasano.michelintyre.fragment;

public final class IntentKeys {

    public static final String COMMAND = "command";

    // Auxiliary Actions
    public static final int COMMAND_TOKEN_EXPIRED = 0;
    public static final int COMMAND_REFRESH_INCIDENTS = 1;
    public static final int COMMAND_ERROR_EVENT_INCIDENT = 2;
    public static final int COMMAND_START_INCIDENT_PROCESS = 3;
    public static final int COMMAND_FINISH_INCIDENT_PROCESS = 4;
    public static final int COMMAND_SEND_ALL_INCIDENT_PROCESS = 5;
    public static final int COMMAND_GO_TO_DETAILS = 6;
    public static final int COMMAND_AUTO_REFRESH_INCIDENTS = 7;
    public static final int COMMAND_REFRESH_LIST_HIST_INCIDENTS = 8;
    /**
     * This shares the value 8 with COMMAND_REFRESH_LIST_HIST_INCIDENTS, so a switch cannot tell
     * them apart or list both as cases. The historical list treats either one as a refresh.
     */
    public static final int COMMAND_DETAILS_INCIDENT = 8;
    public static final int COMMAND_INCIDENT_APROVED = 9;
    public static final int COMMAND_INCIDENT_REJECT = 10;

    public static final String TOKEN_EXPIRED_ACTION_RESP = "com.brasano.michelintyre.fragment.TOKEN_EXPIRED";
    public static final String INCIDENTS_REFRESH_ICON_ACTION_RESP = "com.brasano.michelintyre.fragment.REFRESH_ICON";
    public static final String INCIDENTS_TO_APPROVE_ACTION_RESP = "com.brasano.michelintyre.fragment.TO_APPROVE";
    public static final String INCIDENTS_HISTORICAL_ACTION_RESP = "com.brasano.michelintyre.fragment.HISTORICAL";
    public static final String INCIDENT_HIST_DETAIL_ACTION_RESP = "com.brasano.michelintyre.fragment.INCIDENT_HIST_DETAIL";
    public static final String INCIDENT_TO_APPROVE_DETAIL_ACTION_RESP = "com.brasano.michelintyre.fragment.INCIDENT_APPROVE_DETAIL";

    public static final String PAGE_NUMBER = "page_number";
    /**
     * The value is "approve_token", not the "approver_token" preferences key, so the two must not
     * be swapped.
     */
    public static final String APPROVER_TOKEN = "approve_token";

    public static final String INCIDENT_ARRAY_OBJECT = "incident_array_object";
    public static final String INCIDENT_OBJECT = "incident_object";
    public static final String INCIDENT_UI = "incident_ui";
    public static final String INCIDENT_FULL_DETAILS = "incident_full_details";

}

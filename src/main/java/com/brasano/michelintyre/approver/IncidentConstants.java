/*
 * Holds incident state codes (0 to 4) and alert kind codes (1 and 2) as plain int constants, so
 * nothing restricts a field to these values.
 */
package com.brasano.michelintyre.approver;

public class IncidentConstants {
    public static final int INCIDENT_CODE_RETURN_TO_REST = 0;
    public static final int INCIDENT_CODE_INCIDENCE = 1;
    public static final int INCIDENT_CODE_ALARM = 2;
    public static final int INCIDENT_CODE_TO_BE_APPROVED = 3;
    public static final int INCIDENT_CODE_REJECTED = 4;

    public static final int ALERT_CODE_ASSISTANCE_CALL = 1;
    public static final int ALERT_CODE_NOTIFY_CLAIM = 2;
}

/*
 * Pairs one IncidentSummaryDetail with an int response code as a single result object. The no-arg
 * constructor leaves Incident null and ResponseCode 0.
 */
package com.brasano.michelintyre.approver;

public class IncidentSummaryDetailPackage {
    public IncidentSummaryDetail Incident;
    public int ResponseCode;

    public IncidentSummaryDetailPackage(){

    }

    public IncidentSummaryDetailPackage(IncidentSummaryDetail Incident, int ResponseCode){
        this.Incident = Incident;
        this.ResponseCode = ResponseCode;
    }

    // Getters and setters
    public IncidentSummaryDetail getIncident() {
        return Incident;
    }

    public void setIncident(IncidentSummaryDetail incident) {
        Incident = incident;
    }

    public int getResponseCode() {
        return ResponseCode;
    }

    public void setResponseCode(int responseCode) {
        ResponseCode = responseCode;
    }
}

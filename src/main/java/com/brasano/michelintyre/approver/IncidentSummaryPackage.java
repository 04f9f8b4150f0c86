/*
 * Pairs a list of IncidentSummary rows with an int response code as one result object. The list
 * reference is stored as given, and the no-arg constructor leaves Incidents null.
 */
package com.brasano.michelintyre.approver;

import java.util.ArrayList;

public class IncidentSummaryPackage {
    public ArrayList<IncidentSummary> Incidents;
    public int ResponseCode;

    public IncidentSummaryPackage(){

    }

    public IncidentSummaryPackage(ArrayList<IncidentSummary> Incidents, int ResponseCode){
        this.Incidents = Incidents;
        this.ResponseCode = ResponseCode;
    }

    // Getters and setters
    public ArrayList<IncidentSummary> getIncidents() {
        return Incidents;
    }

    public void setIncidents(ArrayList<IncidentSummary> Incidents) {
        this.Incidents = Incidents;
    }

    public int getResponseCode() {
        return ResponseCode;
    }

    public void setResponseCode(int responseCode) {
        ResponseCode = responseCode;
    }
}

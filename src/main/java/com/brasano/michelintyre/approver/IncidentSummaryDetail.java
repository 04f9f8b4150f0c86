/*
 * Holds the full record of one incident: the summary fields plus its Questions list. It has no
 * Status field. It is not Parcelable, so it cannot travel as a Parcelable Intent extra the way
 * IncidentSummary does. IncidentSummaryDetailPackage wraps it together with a response code.
 */
package com.brasano.michelintyre.approver;

import com.brasano.michelintyre.user.Question;

import java.util.ArrayList;

public class IncidentSummaryDetail {

    public String Id;
    public String DateTime;
    public String Username;
    public String Address;
    public int DamagedTyres;
    public String VehicleRegistration;
    public String Location;
    public String SolutionRequired;
    public int IncidentType;
    public String PersonalPhone;
    public ArrayList<Question> Questions;

    public IncidentSummaryDetail(){

    }

    /**
     * Stores the given Questions list itself, not a copy, so later changes the caller makes to
     * that list show through getQuestions.
     */
    public IncidentSummaryDetail(String Id, String DateTime, String Username, String Address, int DamagedTyres, String VehicleRegistration, String Location, String SolutionRequired, int IncidentType, String PersonalPhone, ArrayList<Question> Questions){
        this.Id = Id;
        this.DateTime = DateTime;
        this.Username = Username;
        this.Address = Address;
        this.DamagedTyres = DamagedTyres;
        this.VehicleRegistration = VehicleRegistration;
        this.Location = Location;
        this.SolutionRequired = SolutionRequired;
        this.IncidentType = IncidentType;
        this.PersonalPhone = PersonalPhone;
        this.Questions = Questions;
    }

    // Getters and setters
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public int getDamagedTyres() {
        return DamagedTyres;
    }

    public void setDamagedTyres(int damagedTyres) {
        DamagedTyres = damagedTyres;
    }

    public String getVehicleRegistration() {
        return VehicleRegistration;
    }

    public void setVehicleRegistration(String vehicleRegistration) {
        VehicleRegistration = vehicleRegistration;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getSolutionRequired() {
        return SolutionRequired;
    }

    public void setSolutionRequired(String solutionRequired) {
        SolutionRequired = solutionRequired;
    }

    public int getIncidentType() {
        return IncidentType;
    }

    public void setIncidentType(int incidentType) {
        IncidentType = incidentType;
    }

    /**
     * Returns the stored reference, so callers that modify the list change this object. It is null
     * when the no-arg constructor ran and setQuestions was never called.
     */
    public ArrayList<Question> getQuestions() {
        return Questions;
    }

    public void setQuestions(ArrayList<Question> questions) {
        Questions = questions;
    }

    public String getPersonalPhone() {
        return PersonalPhone;
    }

    /**
     * The parameter shares the field's name, so this. is needed; without it the assignment would
     * change only the parameter.
     */
    public void setPersonalPhone(String PersonalPhone) {
        this.PersonalPhone = PersonalPhone;
    }
}

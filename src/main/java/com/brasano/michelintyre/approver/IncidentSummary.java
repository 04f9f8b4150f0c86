/*
 * Carries one incident row and moves it between Android components through Parcel, so a broadcast
 * or activity can get it back from an Intent extra. writeToParcel writes the eleven fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so the two must always change together. The fields are public and also have getters and
 * setters, so both routes reach the same state.
 */
package com.brasano.michelintyre.approver;

import android.os.Parcel;
import android.os.Parcelable;

public class IncidentSummary implements Parcelable{

    public String Id;
    public String DateTime;
    public String Username;
    public String Address;
    public int DamagedTyres;
    public String VehicleRegistration;
    public String Location;
    public String SolutionRequired;
    /**
     * Any int is accepted here; nothing in this class checks it against a set of codes.
     */
    public int IncidentType;
    public String PersonalPhone;
    public int Status;

    // Constructors
    public IncidentSummary() {

    }

    public IncidentSummary(String Id, String DateTime, String Username, String Address, int DamagedTyres, String VehicleRegistration, String Location, String SolutionRequired, int IncidentType, String PersonalPhone, int Status){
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
        this.Status = Status;
    }

    /**
     * The reads must match writeToParcel one for one, strings and ints interleaved. For example,
     * DamagedTyres is the fifth value and an int, so moving a readString ahead of it would shift
     * every later value into the wrong field.
     */
    protected IncidentSummary(Parcel in) {
        Id = in.readString();
        DateTime = in.readString();
        Username = in.readString();
        Address = in.readString();
        DamagedTyres = in.readInt();
        VehicleRegistration = in.readString();
        Location = in.readString();
        SolutionRequired = in.readString();
        IncidentType = in.readInt();
        PersonalPhone = in.readString();
        Status = in.readInt();
    }

    /**
     * Android finds this static field by name to rebuild instances, so without it
     * getParcelableExtra and getParcelableArrayListExtra cannot recreate an IncidentSummary.
     */
    public static final Creator<IncidentSummary> CREATOR = new Creator<IncidentSummary>() {
        @Override
        public IncidentSummary createFromParcel(Parcel in) {
            return new IncidentSummary(in);
        }

        @Override
        public IncidentSummary[] newArray(int size) {
            return new IncidentSummary[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero says the parcel holds no file descriptors; every field is a String or an int.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings may be written; Parcel records a null marker, and readString returns null
        // on the other side.
        dest.writeString(Id);
        dest.writeString(DateTime);
        dest.writeString(Username);
        dest.writeString(Address);
        dest.writeInt(DamagedTyres);
        dest.writeString(VehicleRegistration);
        dest.writeString(Location);
        dest.writeString(SolutionRequired);
        dest.writeInt(IncidentType);
        dest.writeString(PersonalPhone);
        dest.writeInt(Status);
    }

    // Getters and setters
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    /**
     * Named getDate but returns DateTime; the approve list matches rows by this value when it
     * removes one.
     */
    public String getDate() {
        return DateTime;
    }

    public void setDate(String date) {
        DateTime = date;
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

    public String getPersonalPhone() {
        return PersonalPhone;
    }

    public void setPersonalPhone(String personalPhone) {
        PersonalPhone = personalPhone;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}

/*
 * Plain mutable holder of seven strings with a getter and setter each; it checks and parses
 * nothing, so it holds exactly what its caller sets, in any order.
 */
package com.brasano.michelintyre.utils;

/**
 * Company data read from a profile QR code.
 */
public class CompanyQRDataBean {

    /**
     * Every field stays null until its setter runs, so any getter may return null.
     */
    private String profile;
    private String name;
    private String address;
    private String phone;
    private String fax;
    private String code;
    private String confidentialCode;

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getConfidentialCode() {
        return confidentialCode;
    }

    public void setConfidentialCode(String confidentialCode) {
        this.confidentialCode = confidentialCode;
    }
}

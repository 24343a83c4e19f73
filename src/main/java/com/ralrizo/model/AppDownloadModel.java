/*
 * Mutable record of ten string fields with plain getters and setters that store values as given,
 * with no trimming, checks or defaults, so each field is null until set. It implements
 * Serializable with no declared serialVersionUID, so the runtime derives the version ID from the
 * class shape, and adding, removing or renaming a field makes earlier serialized copies fail to
 * load.
 */
package com.ralrizo.model;

import java.io.Serializable;

public class AppDownloadModel implements Serializable {
    /**
     * Fields keep capitalized names while accessors are bean-style, so getUserId returns UserId;
     * the setters assign without the this prefix because their parameters differ in case.
     */
    private String UserId;
    private String JobType;
    private String Password;
    private String Salesman;
    private String Location;
    private String ContactNo;
    private String DealerCode;
    private String DealerName;
    private String CBU;
    private String IMEI;

    public String getUserId() {
        return UserId;
    }

    public String getJobType() {
        return JobType;
    }

    public String getPassword() {
        return Password;
    }

    public String getSalesman() {
        return Salesman;
    }

    public String getLocation() {
        return Location;
    }

    public String getContactNo() {
        return ContactNo;
    }

    public String getDealerCode() {
        return DealerCode;
    }

    public String getDealerName() {
        return DealerName;
    }

    public String getCBU() {
        return CBU;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setJobType(String jobType) {
        JobType = jobType;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setSalesman(String salesman) {
        Salesman = salesman;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public void setContactNo(String contactNo) {
        ContactNo = contactNo;
    }

    public void setDealerCode(String dealerCode) {
        DealerCode = dealerCode;
    }

    public void setDealerName(String dealerName) {
        DealerName = dealerName;
    }

    public void setCBU(String CBU) {
        this.CBU = CBU;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }
}

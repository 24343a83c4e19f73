/*
 * Plain holder for one beat entry: record number, plan id, dealer code, actual date, the logged-in
 * user and user type, and a position. Unlike the Modal classes in this package it does not
 * implement Serializable.
 */
package com.ralrizo.pojo;

public class BeatPojo {
    String RecordNo,BeatPlanId,dealerCode,BeatActualdate,LoggedInUserType,LoggedInUser;
    /**
     * Latitude and longitude are kept as Strings under the names LAT and LONG; no parsing or range
     * check is done.
     */
    String LAT,LONG;

    public String getBeatActualdate() {
        return BeatActualdate;
    }

    public String getBeatPlanId() {
        return BeatPlanId;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public String getLAT() {
        return LAT;
    }

    public String getLONG() {
        return LONG;
    }

    public String getLoggedInUser() {
        return LoggedInUser;
    }

    public String getLoggedInUserType() {
        return LoggedInUserType;
    }

    public String getRecordNo() {
        return RecordNo;
    }

    public void setBeatActualdate(String beatActualdate) {
        BeatActualdate = beatActualdate;
    }

    public void setBeatPlanId(String beatPlanId) {
        BeatPlanId = beatPlanId;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    /**
     * The field shares the parameter's name, so this. is needed.
     */
    public void setLAT(String LAT) {
        this.LAT = LAT;
    }

    public void setLONG(String LONG) {
        this.LONG = LONG;
    }

    public void setLoggedInUser(String loggedInUser) {
        LoggedInUser = loggedInUser;
    }

    public void setLoggedInUserType(String loggedInUserType) {
        LoggedInUserType = loggedInUserType;
    }

    public void setRecordNo(String recordNo) {
        RecordNo = recordNo;
    }


}

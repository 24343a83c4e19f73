/*
 * Serializable record of one follow-up entry: an int EnquiryId plus fifteen strings, each with a
 * getter and setter that pass values through unchanged. It is the element type of the lists in
 * FollowUpList and FollowUpSingleList, so every field added here must itself be serializable or
 * serializing those containers throws NotSerializableException.
 */
package com.ralrizo.model;

import java.io.Serializable;

public class FollowUpItems implements Serializable {

    /**
     * Explicitly starts at 0, the same as the int default, so an unset entry reads 0 rather than
     * null.
     */
    private int EnquiryId = 0;
    private String Name;
    /**
     * VillageId is a string, not a number, so it is kept exactly as given with no parsing.
     */
    private String VillageId;
    private String Village;
    private String Tehsil;
    /**
     * EnquiryDate and the other date fields are plain strings, so their format and ordering are
     * left to callers.
     */
    private String EnquiryDate;
    private String MobileNo;
    private String ExpDelivery;
    private String Type;
    private String Model;
    private String FollowUpDate;
    private String LastFollowupOn;
    private String LastRemarks;
    /**
     * EnquiryStage and Stage are separate fields with separate accessors; setting one leaves the
     * other unchanged.
     */
    private String EnquiryStage;
    private String Stage;
    /**
     * The only field starting in lowercase, so its setter needs the this prefix to reach it.
     */
    private String confidenceLevelDesc;
    public int getEnquiryId() {
        return EnquiryId;
    }

    public void setEnquiryId(int enquiryId) {
        EnquiryId = enquiryId;
    }

    public String getName() {
        return Name;
    }

    public String getVillageId() {
        return VillageId;
    }

    public String getVillage() {
        return Village;
    }

    public String getTehsil() {
        return Tehsil;
    }

    public String getEnquiryDate() {
        return EnquiryDate;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public String getExpDelivery() {
        return ExpDelivery;
    }

    public String getType() {
        return Type;
    }

    public String getModel() {
        return Model;
    }

    public String getFollowUpDate() {
        return FollowUpDate;
    }

    public String getLastFollowupOn() {
        return LastFollowupOn;
    }

    public String getLastRemarks() {
        return LastRemarks;
    }

    public String getEnquiryStage() {
        return EnquiryStage;
    }

    public String getStage() {
        return Stage;
    }

    public String getConfidenceLevelDesc() {
        return confidenceLevelDesc;
    }
    public void setName(String name) {
        Name = name;
    }

    public void setVillageId(String villageId) {
        VillageId = villageId;
    }

    public void setVillage(String village) {
        Village = village;
    }

    public void setTehsil(String tehsil) {
        Tehsil = tehsil;
    }

    public void setEnquiryDate(String enquiryDate) {
        EnquiryDate = enquiryDate;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public void setExpDelivery(String expDelivery) {
        ExpDelivery = expDelivery;
    }

    public void setType(String type) {
        Type = type;
    }

    public void setModel(String model) {
        Model = model;
    }

    public void setFollowUpDate(String followUpDate) {
        FollowUpDate = followUpDate;
    }

    public void setLastFollowupOn(String lastFollowupOn) {
        LastFollowupOn = lastFollowupOn;
    }

    public void setLastRemarks(String lastRemarks) {
        LastRemarks = lastRemarks;
    }

    public void setEnquiryStage(String enquiryStage) {
        EnquiryStage = enquiryStage;
    }

    public void setStage(String stage) {
        Stage = stage;
    }

    public void setConfidenceLevelDesc(String confidenceLevelDesc) {
        this.confidenceLevelDesc = confidenceLevelDesc;
    }
}

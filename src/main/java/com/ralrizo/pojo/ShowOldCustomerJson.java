/*
 * Holds one old-customer visit as a mutable bean whose fourteen annotated fields map to JSON keys
 * through Gson, plus an offline flag that carries no annotation. Every getter returns its field as
 * stored, and every setter overwrites it without checks, so null and empty strings pass straight
 * through. All the annotated fields are Strings, so values such as the visit date arrive as raw
 * text and nothing here parses them.
 */
package com.ralrizo.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Old-customer visit record. Every annotated field starts null, and only isOffline has a default.
 * The SerializedName strings stay fixed when a field is renamed.
 */
public class ShowOldCustomerJson {

    @Expose
    @SerializedName(value = "CBU")
    private String cBU;
    @Expose
    @SerializedName(value = "CreatedBy")
    private String createdBy;
    @Expose
    @SerializedName(value = "CustomerName")
    private String customerName;
    @Expose
    @SerializedName(value = "DealerLocation")
    private String dealerLocation;
    @Expose
    @SerializedName(value = "DealerName")
    private String dealerName;
    /**
     * DealerName and Delaer are distinct JSON keys held in distinct fields, so setting one leaves
     * the other untouched.
     */
    @Expose
    @SerializedName(value = "Delaer")
    private String delaer;
    @Expose
    @SerializedName(value = "Make")
    private String make;
    @Expose
    @SerializedName(value = "MobileNo")
    private String mobileNo;
    @Expose
    @SerializedName(value = "Model")
    private String model;
    @Expose
    @SerializedName(value = "SalesmanName")
    private String salesmanName;
    @Expose
    @SerializedName(value = "Tehsil")
    private String tehsil;
    @Expose
    @SerializedName(value = "TractorSrNo")
    private String tractorSrNo;
    @Expose
    @SerializedName(value = "Village")
    private String village;
    /**
     * Kept as the raw JSON string, so any format check or date parsing has to be done by whoever
     * reads it.
     */
    @Expose
    @SerializedName(value = "VisitDate")
    private String visitDate;
    /**
     * Has no SerializedName key and starts false, so it stays false until setOffline is called.
     */
    private boolean isOffline=false;

    public String getCBU() {
        return cBU;
    }

    public void setCBU(String cBU) {
        this.cBU = cBU;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getDealerLocation() {
        return dealerLocation;
    }

    public void setDealerLocation(String dealerLocation) {
        this.dealerLocation = dealerLocation;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public String getDelaer() {
        return delaer;
    }

    public void setDelaer(String delaer) {
        this.delaer = delaer;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public void setSalesmanName(String salesmanName) {
        this.salesmanName = salesmanName;
    }

    public String getTehsil() {
        return tehsil;
    }

    public void setTehsil(String tehsil) {
        this.tehsil = tehsil;
    }

    public String getTractorSrNo() {
        return tractorSrNo;
    }

    public void setTractorSrNo(String tractorSrNo) {
        this.tractorSrNo = tractorSrNo;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    /**
     * With Gson in Expose-only mode this flag is neither written nor read. Because Gson builds the
     * object through its implicit no-arg constructor, the flag reads false right after parsing.
     */
    public boolean isOffline() {
        return isOffline;
    }

    /**
     * The name setOffline pairs with isOffline, so bean introspection exposes a single boolean
     * property named offline rather than isOffline.
     */
    public void setOffline(boolean offline) {
        isOffline = offline;
    }
}

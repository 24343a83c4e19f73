/*
 * Holds one promotion event as a mutable bean whose annotated fields map to JSON keys through
 * Gson, plus an unannotated offline flag. Getters return fields as stored, and setters overwrite
 * them with no checks. EventID is the only boxed Integer, and every other annotated field is a
 * String.
 */
package com.ralrizo.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShowPromotionJson {

    @Expose
    @SerializedName(value = "CBU")
    private String cBU;
    @Expose
    @SerializedName(value = "CreatedBy")
    private String createdBy;
    @Expose
    @SerializedName(value = "DealerLocation")
    private String dealerLocation;
    @Expose
    @SerializedName(value = "DealerName")
    private String dealerName;
    /**
     * Delaer is a separate key and field from DealerName above, and nothing here keeps the two
     * synchronised.
     */
    @Expose
    @SerializedName(value = "Delaer")
    private String delaer;
    @Expose
    @SerializedName(value = "Demonstrator")
    private String demonstrator;
    /**
     * Stored as raw text, and no parsing or format check happens here.
     */
    @Expose
    @SerializedName(value = "EventDate")
    private String eventDate;
    /**
     * Boxed Integer that stays null when the key is missing from the JSON, so unboxing it to int
     * without a null check throws NullPointerException.
     */
    @Expose
    @SerializedName(value = "EventID")
    private Integer eventID;
    @Expose
    @SerializedName(value = "EventLocation")
    private String eventLocation;
    @Expose
    @SerializedName(value = "EventType")
    private String eventType;
    @Expose
    @SerializedName(value = "SalesmanName")
    private String salesmanName;
    @Expose
    @SerializedName(value = "Tehsil")
    private String tehsil;
    @Expose
    @SerializedName(value = "Village")
    private String village;
    /**
     * Has no SerializedName key and starts false until setOffline is called.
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

    public String getDemonstrator() {
        return demonstrator;
    }

    public void setDemonstrator(String demonstrator) {
        this.demonstrator = demonstrator;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public Integer getEventID() {
        return eventID;
    }

    public void setEventID(Integer eventID) {
        this.eventID = eventID;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public void setEventLocation(String eventLocation) {
        this.eventLocation = eventLocation;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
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

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    /**
     * In Expose-only mode Gson neither writes nor reads this flag. Since Gson builds the object
     * through its implicit no-arg constructor, the flag reads false after parsing until setOffline
     * is called.
     */
    public boolean isOffline() {
        return isOffline;
    }

    /**
     * The name setOffline pairs with isOffline, so bean introspection sees one boolean property
     * named offline.
     */
    public void setOffline(boolean offline) {
        isOffline = offline;
    }
}

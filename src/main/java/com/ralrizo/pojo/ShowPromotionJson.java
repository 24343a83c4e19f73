package com.ralrizo.pojo;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

/**
 * Promotion event record. Annotated fields start null, and eventID is an Integer, so check it for
 * null before unboxing it to int.
 */
public class ShowPromotionJson {

    @a_2
    @c_2(a = "CBU")
    private String cBU;
    @a_2
    @c_2(a = "CreatedBy")
    private String createdBy;
    @a_2
    @c_2(a = "DealerLocation")
    private String dealerLocation;
    @a_2
    @c_2(a = "DealerName")
    private String dealerName;
    /**
     * Delaer and DealerName are separate keys and separate fields, and neither is filled from the
     * other.
     */
    @a_2
    @c_2(a = "Delaer")
    private String delaer;
    @a_2
    @c_2(a = "Demonstrator")
    private String demonstrator;
    /**
     * EventDate is kept as an unparsed string with no format check here.
     */
    @a_2
    @c_2(a = "EventDate")
    private String eventDate;
    @a_2
    @c_2(a = "EventID")
    private Integer eventID;
    @a_2
    @c_2(a = "EventLocation")
    private String eventLocation;
    @a_2
    @c_2(a = "EventType")
    private String eventType;
    @a_2
    @c_2(a = "SalesmanName")
    private String salesmanName;
    @a_2
    @c_2(a = "Tehsil")
    private String tehsil;
    @a_2
    @c_2(a = "Village")
    private String village;
    /**
     * Has no c_2 key and starts false until setOffline is called.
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

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }
}

/*
 * Holds one promotion event entered offline: who logged it, the dealer and CBU, event date, type,
 * place, buyers attended, images, demonstrator and demo tractor, a position, and offline
 * bookkeeping such as offline_id and OfflineEntryDate. The constructor sets a few fields to fixed
 * starting values and leaves the rest null, and every other method only reads or writes one field.
 * All ids here, including tehsilID and villageID, are Strings, while ModelOfflineTehsil holds the
 * same ids as ints.
 */
package com.ralrizo.pojo;

public class OfflineAddPromotionModal {
    /**
     * buyersAttended is a String, so a count must be parsed by whoever reads it; these fields
     * start as null.
     */
    String RecNo,LoggedInUser,LoggedInUserType,SalesmanId,eventDate, tehsilName, villageName, eventLocation, buyersAttended;
    /**
     * The position is kept as two Strings, separate from GEOLocation below; nothing here keeps the
     * two in step.
     */
    String latitude, longitude;
    /**
     * Of these, only dealerCode, cbuCode, demostratorId, OfflineEntryDate and dealerLocation get
     * values in the constructor; the rest stay null until set.
     */
    String eventType, eventImages, dealerCode, cbuCode, demostratorId, demoTractorSrNo, GEOLocation,
            offline_id, OfflineEntryDate, activityID, dealerLocation, tehsilID, villageID;
    /**
     * Starts false through the constructor, which matches Java's default for a boolean field.
     */
    boolean isPlannedActivity;

    /**
     * Starting values let getters for dealer code, CBU, entry date and dealer location return an
     * empty String rather than null on a new object.
     */
    public OfflineAddPromotionModal() {
        this.dealerCode = "";
        this.cbuCode = "";
        // The demonstrator id starts as "-1", not empty like the other defaults, so callers see a
        // non-empty value even when no demonstrator was set.
        this.demostratorId = "-1";
        this.OfflineEntryDate = "";
        this.dealerLocation = "";
        this.isPlannedActivity = false;
    }

    public String getActivityID() {
        return activityID;
    }

    public String getBuyersAttended() {
        return buyersAttended;
    }

    public String getCbuCode() {
        return cbuCode;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public String getDealerLocation() {
        return dealerLocation;
    }

    public String getDemoTractorSrNo() {
        return demoTractorSrNo;
    }

    public String getDemostratorId() {
        return demostratorId;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getEventImages() {
        return eventImages;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public String getEventType() {
        return eventType;
    }

    public String getGEOLocation() {
        return GEOLocation;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLoggedInUser() {
        return LoggedInUser;
    }

    public String getLoggedInUserType() {
        return LoggedInUserType;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOfflineEntryDate() {
        return OfflineEntryDate;
    }

    public String getOffline_id() {
        return offline_id;
    }

    public String getRecNo() {
        return RecNo;
    }

    public String getSalesmanId() {
        return SalesmanId;
    }

    public String getTehsilID() {
        return tehsilID;
    }

    public String getTehsilName() {
        return tehsilName;
    }

    public String getVillageID() {
        return villageID;
    }

    public String getVillageName() {
        return villageName;
    }

    /**
     * The getter is isPlannedActivity and the setter setPlannedActivity, following the boolean
     * naming used elsewhere in this package.
     */
    public boolean isPlannedActivity() {
        return isPlannedActivity;
    }

    public void setActivityID(String activityID) {
        this.activityID = activityID;
    }

    public void setBuyersAttended(String buyersAttended) {
        this.buyersAttended = buyersAttended;
    }

    public void setCbuCode(String cbuCode) {
        this.cbuCode = cbuCode;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public void setDealerLocation(String dealerLocation) {
        this.dealerLocation = dealerLocation;
    }

    public void setDemoTractorSrNo(String demoTractorSrNo) {
        this.demoTractorSrNo = demoTractorSrNo;
    }

    public void setDemostratorId(String demostratorId) {
        this.demostratorId = demostratorId;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    /**
     * All images for the event share this one String; no list or splitting is done here.
     */
    public void setEventImages(String eventImages) {
        this.eventImages = eventImages;
    }

    public void setEventLocation(String eventLocation) {
        this.eventLocation = eventLocation;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setGEOLocation(String GEOLocation) {
        this.GEOLocation = GEOLocation;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLoggedInUser(String loggedInUser) {
        LoggedInUser = loggedInUser;
    }

    public void setLoggedInUserType(String loggedInUserType) {
        LoggedInUserType = loggedInUserType;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setOfflineEntryDate(String offlineEntryDate) {
        OfflineEntryDate = offlineEntryDate;
    }

    public void setOffline_id(String offline_id) {
        this.offline_id = offline_id;
    }

    public void setPlannedActivity(boolean plannedActivity) {
        isPlannedActivity = plannedActivity;
    }

    public void setRecNo(String recNo) {
        RecNo = recNo;
    }

    public void setSalesmanId(String salesmanId) {
        SalesmanId = salesmanId;
    }

    public void setTehsilID(String tehsilID) {
        this.tehsilID = tehsilID;
    }

    public void setTehsilName(String tehsilName) {
        this.tehsilName = tehsilName;
    }

    public void setVillageID(String villageID) {
        this.villageID = villageID;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }
}

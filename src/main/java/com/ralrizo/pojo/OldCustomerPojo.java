/*
 * Carries one visit record as text fields with plain getter and setter pairs and no logic of its
 * own. Coordinates, dates, flags and ids are all kept as strings, so callers do any parsing or
 * format checks. Unlike the sibling models in this package, it does not implement Serializable.
 * Java object serialization of an instance would therefore throw NotSerializableException, so a
 * conversion that does not depend on that interface is needed to send or store it. The fields mix
 * upper- and lower-case names, but each getter and setter pair reads and writes exactly one field.
 */
package com.ralrizo.pojo;

public class OldCustomerPojo {

    /**
     * Only OfflineEntryDate, dealerLocation and customerId in this declaration have an
     * initializer, the empty string. Every other field here starts null, so their getters return
     * null until a setter runs.
     */
    String VisitDate,CBUCode,BeatPlanId,CreatedBy,make,Model,TractorSerialNo,TractorApplication,
            CustomerName,MobileNo,AlternateContactNo,WantToPurchaseNewTractor,NewTractorDeliveryDate,
            NewModelCode,VisitImage,GEOLocation,SparePartPurchase,ServiceAvailingPoint,Remarks,
            SatisfiedWithNHFI,RecommendedNHFI,RecordNo,Village,TehsilId,SalesmanID,DealerCode,
            latitude,longitude,OfflineEntryDate="",villageName,tehsilName,dealerLocation="",customerId="";
    /**
     * Both start null. No method in this class fills them from other fields; each is set only
     * through its own setter.
     */
    String LoggedInUserGroup,LoggedInUser;
    /**
     * Both start as empty strings, so getIsOwner and getIsCustSatisfied return "" rather than null
     * before any setter is called.
     */
    String isOwner="",isCustSatisfied="";
    /**
     * Both start null. They are independent of RecordNo and customerId: setting one id never
     * changes another.
     */
    String offline_id,key;

    public String getAlternateContactNo() {
        return AlternateContactNo;
    }

    public String getBeatPlanId() {
        return BeatPlanId;
    }

    public String getCBUCode() {
        return CBUCode;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * Returns "" for a fresh instance because of the field initializer, unlike getRecordNo, which
     * returns null.
     */
    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getDealerCode() {
        return DealerCode;
    }

    public String getDealerLocation() {
        return dealerLocation;
    }

    public String getGEOLocation() {
        return GEOLocation;
    }

    public String getIsCustSatisfied() {
        return isCustSatisfied;
    }

    public String getIsOwner() {
        return isOwner;
    }

    public String getKey() {
        return key;
    }

    /**
     * Latitude and longitude are returned exactly as stored, as text, so no numeric range such as
     * -90 to 90 is checked here.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLoggedInUser() {
        return LoggedInUser;
    }

    public String getLoggedInUserGroup() {
        return LoggedInUserGroup;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMake() {
        return make;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public String getModel() {
        return Model;
    }

    public String getNewModelCode() {
        return NewModelCode;
    }

    public String getNewTractorDeliveryDate() {
        return NewTractorDeliveryDate;
    }

    public String getOfflineEntryDate() {
        return OfflineEntryDate;
    }

    public String getOffline_id() {
        return offline_id;
    }

    public String getRecommendedNHFI() {
        return RecommendedNHFI;
    }

    public String getRecordNo() {
        return RecordNo;
    }

    public String getRemarks() {
        return Remarks;
    }

    public String getSalesmanID() {
        return SalesmanID;
    }

    public String getSatisfiedWithNHFI() {
        return SatisfiedWithNHFI;
    }

    public String getServiceAvailingPoint() {
        return ServiceAvailingPoint;
    }

    public String getSparePartPurchase() {
        return SparePartPurchase;
    }

    public String getTehsilId() {
        return TehsilId;
    }

    public String getTehsilName() {
        return tehsilName;
    }

    public String getTractorApplication() {
        return TractorApplication;
    }

    public String getTractorSerialNo() {
        return TractorSerialNo;
    }

    public String getVillage() {
        return Village;
    }

    public String getVillageName() {
        return villageName;
    }

    public String getVisitDate() {
        return VisitDate;
    }

    public String getVisitImage() {
        return VisitImage;
    }

    public String getWantToPurchaseNewTractor() {
        return WantToPurchaseNewTractor;
    }

    public void setAlternateContactNo(String alternateContactNo) {
        AlternateContactNo = alternateContactNo;
    }

    public void setBeatPlanId(String beatPlanId) {
        BeatPlanId = beatPlanId;
    }

    /**
     * The parameter has the same name as the field, so the this. prefix is required. Without it,
     * the assignment would write the parameter to itself and leave the field unchanged. The same
     * holds for GEOLocation, make, latitude, longitude and the other this.-qualified setters.
     */
    public void setCBUCode(String CBUCode) {
        this.CBUCode = CBUCode;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setDealerCode(String dealerCode) {
        DealerCode = dealerCode;
    }

    public void setDealerLocation(String dealerLocation) {
        this.dealerLocation = dealerLocation;
    }

    public void setGEOLocation(String GEOLocation) {
        this.GEOLocation = GEOLocation;
    }

    public void setIsCustSatisfied(String isCustSatisfied) {
        this.isCustSatisfied = isCustSatisfied;
    }

    public void setIsOwner(String isOwner) {
        this.isOwner = isOwner;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Any text is accepted, including an empty or non-numeric string. A caller that needs a number
     * must parse it and handle NumberFormatException.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLoggedInUser(String loggedInUser) {
        LoggedInUser = loggedInUser;
    }

    public void setLoggedInUserGroup(String loggedInUserGroup) {
        LoggedInUserGroup = loggedInUserGroup;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public void setModel(String model) {
        Model = model;
    }

    public void setNewModelCode(String newModelCode) {
        NewModelCode = newModelCode;
    }

    public void setNewTractorDeliveryDate(String newTractorDeliveryDate) {
        NewTractorDeliveryDate = newTractorDeliveryDate;
    }

    /**
     * Stores the value as given. Passing null replaces the empty-string default, after which
     * getOfflineEntryDate returns null.
     */
    public void setOfflineEntryDate(String offlineEntryDate) {
        OfflineEntryDate = offlineEntryDate;
    }

    public void setOffline_id(String offline_id) {
        this.offline_id = offline_id;
    }

    public void setRecommendedNHFI(String recommendedNHFI) {
        RecommendedNHFI = recommendedNHFI;
    }

    public void setRecordNo(String recordNo) {
        RecordNo = recordNo;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public void setSalesmanID(String salesmanID) {
        SalesmanID = salesmanID;
    }

    public void setSatisfiedWithNHFI(String satisfiedWithNHFI) {
        SatisfiedWithNHFI = satisfiedWithNHFI;
    }

    public void setServiceAvailingPoint(String serviceAvailingPoint) {
        ServiceAvailingPoint = serviceAvailingPoint;
    }

    public void setSparePartPurchase(String sparePartPurchase) {
        SparePartPurchase = sparePartPurchase;
    }

    public void setTehsilId(String tehsilId) {
        TehsilId = tehsilId;
    }

    public void setTehsilName(String tehsilName) {
        this.tehsilName = tehsilName;
    }

    public void setTractorApplication(String tractorApplication) {
        TractorApplication = tractorApplication;
    }

    public void setTractorSerialNo(String tractorSerialNo) {
        TractorSerialNo = tractorSerialNo;
    }

    public void setVillage(String village) {
        Village = village;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    public void setVisitDate(String visitDate) {
        VisitDate = visitDate;
    }

    public void setVisitImage(String visitImage) {
        VisitImage = visitImage;
    }

    public void setWantToPurchaseNewTractor(String wantToPurchaseNewTractor) {
        WantToPurchaseNewTractor = wantToPurchaseNewTractor;
    }
}

/*
 * Holds one record of text fields plus one float amount, read and written only through matching
 * getter and setter pairs, with no validation, conversion or logic linking one field to another.
 * Dates, ids and yes/no style values are all kept as strings, so any parsing or comparison is left
 * to callers. It implements Serializable, and because every field is a String or a float, an
 * instance can be written with Java object serialization as it stands.
 */
package com.ralrizo.pojo;

import java.io.Serializable;

public class OldCustomerBeatPlanningModal implements Serializable {

    /**
     * These fields have no initializer, so each starts null and its getter returns null until a
     * setter runs. Callers that compare or concatenate them must allow for that.
     */
    String RecordNo,Make,Model,DeliveryDate,CustomerName,CustomerMobile,TractorSrNo;
    String LocationName,DealerCode,VillageId,TehsilId,VillageName,TehsilName,IsSatisfiedCustomer;
    /**
     * Is_Owner, Referral_Type and Profession start as empty strings, not null. Next_Followup_date,
     * declared on the same line, has no initializer and starts null.
     */
    String Is_Owner="",Referral_Type="",Profession="",Next_Followup_date;
    /**
     * Starts at 0.0F, so an amount that was never set reads the same as a real zero. A float keeps
     * only about seven significant decimal digits: 12345678.9 is stored as 12345679.
     */
    float Pending_Payment_Amount=0.0F;
    /**
     * Both start empty, so reading them before their setters run gives "" rather than null.
     */
    String CollectionType="",CollectionDate="";

    public String getCollectionDate() {
        return CollectionDate;
    }

    public String getCollectionType() {
        return CollectionType;
    }

    public String getCustomerMobile() {
        return CustomerMobile;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getDealerCode() {
        return DealerCode;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public String getIsSatisfiedCustomer() {
        return IsSatisfiedCustomer;
    }

    public String getIs_Owner() {
        return Is_Owner;
    }

    public String getLocationName() {
        return LocationName;
    }

    public String getMake() {
        return Make;
    }

    public String getModel() {
        return Model;
    }

    public String getNext_Followup_date() {
        return Next_Followup_date;
    }

    /**
     * Returns the primitive value, so the result is never null. Unset and zero both read 0.0.
     */
    public float getPending_Payment_Amount() {
        return Pending_Payment_Amount;
    }

    public String getProfession() {
        return Profession;
    }

    public String getRecordNo() {
        return RecordNo;
    }

    public String getReferral_Type() {
        return Referral_Type;
    }

    public String getTehsilId() {
        return TehsilId;
    }

    public String getTehsilName() {
        return TehsilName;
    }

    public String getTractorSrNo() {
        return TractorSrNo;
    }

    public String getVillageId() {
        return VillageId;
    }

    public String getVillageName() {
        return VillageName;
    }

    public void setCollectionDate(String collectionDate) {
        CollectionDate = collectionDate;
    }

    public void setCollectionType(String collectionType) {
        CollectionType = collectionType;
    }

    public void setCustomerMobile(String customerMobile) {
        CustomerMobile = customerMobile;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setDealerCode(String dealerCode) {
        DealerCode = dealerCode;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public void setIsSatisfiedCustomer(String isSatisfiedCustomer) {
        IsSatisfiedCustomer = isSatisfiedCustomer;
    }

    /**
     * The value is stored as given. Passing null replaces the empty-string default, so this getter
     * returns "" only until someone sets null.
     */
    public void setIs_Owner(String is_Owner) {
        Is_Owner = is_Owner;
    }

    public void setLocationName(String locationName) {
        LocationName = locationName;
    }

    public void setMake(String make) {
        Make = make;
    }

    public void setModel(String model) {
        Model = model;
    }

    public void setNext_Followup_date(String next_Followup_date) {
        Next_Followup_date = next_Followup_date;
    }

    /**
     * Any float is accepted as given, including negative values and NaN, because no range check is
     * made.
     */
    public void setPending_Payment_Amount(float pending_Payment_Amount) {
        Pending_Payment_Amount = pending_Payment_Amount;
    }

    public void setProfession(String profession) {
        Profession = profession;
    }

    public void setRecordNo(String recordNo) {
        RecordNo = recordNo;
    }

    public void setReferral_Type(String referral_Type) {
        Referral_Type = referral_Type;
    }

    public void setTehsilId(String tehsilId) {
        TehsilId = tehsilId;
    }

    public void setTehsilName(String tehsilName) {
        TehsilName = tehsilName;
    }

    public void setTractorSrNo(String tractorSrNo) {
        TractorSrNo = tractorSrNo;
    }

    public void setVillageId(String villageId) {
        VillageId = villageId;
    }

    public void setVillageName(String villageName) {
        VillageName = villageName;
    }
}

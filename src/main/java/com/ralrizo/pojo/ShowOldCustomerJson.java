package com.ralrizo.pojo;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

/**
 * Old-customer visit record. Every annotated field starts null, and only isOffline has a default.
 * The c_2 strings stay fixed when a field is renamed.
 */
public class ShowOldCustomerJson {

    @a_2
    @c_2(a = "CBU")
    private String cBU;
    @a_2
    @c_2(a = "CreatedBy")
    private String createdBy;
    @a_2
    @c_2(a = "CustomerName")
    private String customerName;
    @a_2
    @c_2(a = "DealerLocation")
    private String dealerLocation;
    @a_2
    @c_2(a = "DealerName")
    private String dealerName;
    /**
     * Delaer and DealerName are separate keys and separate fields, and setting one never changes
     * the other.
     */
    @a_2
    @c_2(a = "Delaer")
    private String delaer;
    @a_2
    @c_2(a = "Make")
    private String make;
    @a_2
    @c_2(a = "MobileNo")
    private String mobileNo;
    @a_2
    @c_2(a = "Model")
    private String model;
    @a_2
    @c_2(a = "SalesmanName")
    private String salesmanName;
    @a_2
    @c_2(a = "Tehsil")
    private String tehsil;
    @a_2
    @c_2(a = "TractorSrNo")
    private String tractorSrNo;
    @a_2
    @c_2(a = "Village")
    private String village;
    /**
     * VisitDate is kept as an unparsed string with no format check here.
     */
    @a_2
    @c_2(a = "VisitDate")
    private String visitDate;
    /**
     * Has no c_2 key and starts false, so it stays false until setOffline is called.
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

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }
}

/*
 * Serializable report row for a beat plan: plan and actual, place, salesman, dealer, category, and
 * the OldCustomer and Enquiry values. Every field is a String with a plain getter and setter, so
 * counts or ids arrive as text and are never parsed here.
 */
package com.ralrizo.pojo;

import java.io.Serializable;

public class BeatPlanningReportModal implements Serializable {
      /**
       * Unlike BeatPlanningModal, this row holds no numeric ids, no salesman id and no flags;
       * Village and Tehsil are names only, and every field stays null until set.
       */
      String BeatPlan,BeatPlanId, BeatActual, Location, Salesman, Tehsil, Village, CBU, Category,
            DealerCode, OldCustomer, Enquiry;

    public String getBeatActual() {
        return BeatActual;
    }

    public String getBeatPlan() {
        return BeatPlan;
    }

    public String getBeatPlanId() {
        return BeatPlanId;
    }

    public String getCBU() {
        return CBU;
    }

    public String getCategory() {
        return Category;
    }

    public String getDealerCode() {
        return DealerCode;
    }

    public String getEnquiry() {
        return Enquiry;
    }

    public String getLocation() {
        return Location;
    }

    public String getOldCustomer() {
        return OldCustomer;
    }

    public String getSalesman() {
        return Salesman;
    }

    public String getTehsil() {
        return Tehsil;
    }

    public String getVillage() {
        return Village;
    }

    public void setBeatActual(String beatActual) {
        BeatActual = beatActual;
    }

    public void setBeatPlan(String beatPlan) {
        BeatPlan = beatPlan;
    }

    public void setBeatPlanId(String beatPlanId) {
        BeatPlanId = beatPlanId;
    }

    public void setCBU(String CBU) {
        this.CBU = CBU;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public void setDealerCode(String dealerCode) {
        DealerCode = dealerCode;
    }

    /**
     * Stores the text as given; an empty value and null are kept distinct.
     */
    public void setEnquiry(String enquiry) {
        Enquiry = enquiry;
    }

    public void setLocation(String location) {
        Location = location;
    }



    /**
     * Like Enquiry, OldCustomer is stored as text, so a caller summing it must parse it first.
     */
    public void setOldCustomer(String oldCustomer) {
        OldCustomer = oldCustomer;
    }

    public void setSalesman(String salesman) {
        Salesman = salesman;
    }

    public void setTehsil(String tehsil) {
        Tehsil = tehsil;
    }

    public void setVillage(String village) {
        Village = village;
    }


}

/*
 * Holds one report row of three text fields and three int counts, with getter and setter pairs
 * only. It implements Serializable, and all fields are Strings or ints, so instances can be
 * written with Java object serialization.
 */
package com.ralrizo.pojo;

import java.io.Serializable;

public class PromtionalReportModal implements Serializable {

    String Location,DealerCode,CBUCode;
    /**
     * The counts are primitive ints, so an unset count reads 0, the same as a real zero.
     */
    int TotalPlan,MTDPlan,Actual;

    public int getActual() {
        return Actual;
    }

    public String getCBUCode() {
        return CBUCode;
    }

    public String getDealerCode() {
        return DealerCode;
    }

    public String getLocation() {
        return Location;
    }

    public int getMTDPlan() {
        return MTDPlan;
    }

    public int getTotalPlan() {
        return TotalPlan;
    }

    public void setActual(int actual) {
        Actual = actual;
    }

    /**
     * The this. prefix is needed because the parameter has the field's name. setMTDPlan relies on
     * it the same way.
     */
    public void setCBUCode(String CBUCode) {
        this.CBUCode = CBUCode;
    }

    public void setDealerCode(String dealerCode) {
        DealerCode = dealerCode;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public void setMTDPlan(int MTDPlan) {
        this.MTDPlan = MTDPlan;
    }

    public void setTotalPlan(int totalPlan) {
        TotalPlan = totalPlan;
    }
}

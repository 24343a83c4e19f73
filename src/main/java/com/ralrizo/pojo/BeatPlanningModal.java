/*
 * Serializable row of a beat plan and its actual visit: text for salesman, dealer, place, plan and
 * actual, plus int place ids and two boolean flags. Getters and setters only read and write fields
 * and nothing checks or converts values, so ids such as SalesmanId and BeatPlanId stay Strings
 * while VillageId and TehsilId are ints.
 */
package com.ralrizo.pojo;

import java.io.Serializable;

public class BeatPlanningModal implements Serializable {
    /**
     * VillageId and TehsilId start at 1, not 0, so a new row already carries id 1 for both until a
     * setter changes them; ActualActivityId starts at 0.
     */
    int  ActualActivityId, VillageId=1, TehsilId=1;
    String RecordNo, BeatPlan, BeatActual, Location, Salesman, Tehsil, Village, CBU, Category,
            SalesmanId, DealerCode, BeatPlanId;
      /**
       * A new row starts with isRemove false and isOnline true.
       */
      boolean isRemove = false, isOnline=true;
      /**
       * Starts as an empty String rather than null, so getIsAddActual returns null only if null is
       * set.
       */
      String isAddActual = "";

    public int getActualActivityId() {
        return ActualActivityId;
    }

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

    public String getIsAddActual() {
        return isAddActual;
    }

    public String getLocation() {
        return Location;
    }

    public String getRecordNo() {
        return RecordNo;
    }

    public String getSalesman() {
        return Salesman;
    }

    public String getSalesmanId() {
        return SalesmanId;
    }

    public String getTehsil() {
        return Tehsil;
    }

    public int getTehsilId() {
        return TehsilId;
    }

    public String getVillage() {
        return Village;
    }

    public int getVillageId() {
        return VillageId;
    }

    /**
     * Boolean getters use the is prefix and the matching setters drop it, as in setOnline and
     * setRemove.
     */
    public boolean isOnline() {
        return isOnline;
    }

    public boolean isRemove() {
        return isRemove;
    }

    public void setActualActivityId(int actualActivityId) {
        ActualActivityId = actualActivityId;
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

    public void setIsAddActual(String isAddActual) {
        this.isAddActual = isAddActual;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setRecordNo(String recordNo) {
        RecordNo = recordNo;
    }

    public void setRemove(boolean remove) {
        isRemove = remove;
    }

    public void setSalesman(String salesman) {
        Salesman = salesman;
    }

    public void setSalesmanId(String salesmanId) {
        SalesmanId = salesmanId;
    }

    public void setTehsil(String tehsil) {
        Tehsil = tehsil;
    }

    /**
     * Only an int is accepted; a String id must be parsed before calling.
     */
    public void setTehsilId(int tehsilId) {
        TehsilId = tehsilId;
    }

    public void setVillage(String village) {
        Village = village;
    }

    public void setVillageId(int villageId) {
        VillageId = villageId;
    }
}

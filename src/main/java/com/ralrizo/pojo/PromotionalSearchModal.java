/*
 * Holds one search record with a mix of text, integer and boolean fields, exposed through getter
 * and setter pairs with no logic. Several fields carry non-obvious defaults that a fresh instance
 * reports before anything is set. Two of them, villageId and tehsilId, start at 1 rather than 0.
 * It implements Serializable, and every field is a String or a primitive, so an instance can be
 * written with Java object serialization.
 */
package com.ralrizo.pojo;

import java.io.Serializable;

public class PromotionalSearchModal implements Serializable {

    /**
     * Only DealerLocation has an initializer, the empty string. The other text fields on this line
     * start null.
     */
    String date,Category,RECNO,Salesman,activity,CBU,ActualDoneOn,DealerCode,DealerLocation="";
    String village,tehsil;
    /**
     * DemonstratorId, ActualDone and SalesmanId start at 0, and villageId and tehsilId start at 1.
     * id has no initializer, but as an int field it still defaults to 0, so a fresh instance
     * reports id 0, not null.
     */
    int DemonstratorId=0,ActualDone=0,id,SalesmanId=0,villageId=1,tehsilId=1;
    /**
     * Both flags start false. Their getters are named isOffline and isRemove, and their setters
     * are setOffline and setRemove, following the boolean getter naming pattern.
     */
    boolean isRemove=false,isOffline=false;
    /**
     * offlineId and LocationName start empty, so their getters never return null unless a caller
     * sets null.
     */
    String offlineId="";
    String LocationName="";

    public String getActivity() {
        return activity;
    }

    public int getActualDone() {
        return ActualDone;
    }

    public String getActualDoneOn() {
        return ActualDoneOn;
    }

    public String getCBU() {
        return CBU;
    }

    public String getCategory() {
        return Category;
    }

    public String getDate() {
        return date;
    }

    public String getDealerCode() {
        return DealerCode;
    }

    public String getDealerLocation() {
        return DealerLocation;
    }

    public int getDemonstratorId() {
        return DemonstratorId;
    }

    public int getId() {
        return id;
    }

    public String getLocationName() {
        return LocationName;
    }

    public String getOfflineId() {
        return offlineId;
    }

    public String getRECNO() {
        return RECNO;
    }

    public String getSalesman() {
        return Salesman;
    }

    public int getSalesmanId() {
        return SalesmanId;
    }

    public String getTehsil() {
        return tehsil;
    }

    public int getTehsilId() {
        return tehsilId;
    }

    public String getVillage() {
        return village;
    }

    public int getVillageId() {
        return villageId;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public boolean isRemove() {
        return isRemove;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setActualDone(int actualDone) {
        ActualDone = actualDone;
    }

    public void setActualDoneOn(String actualDoneOn) {
        ActualDoneOn = actualDoneOn;
    }

    public void setCBU(String CBU) {
        this.CBU = CBU;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDealerCode(String dealerCode) {
        DealerCode = dealerCode;
    }

    public void setDealerLocation(String dealerLocation) {
        DealerLocation = dealerLocation;
    }

    public void setDemonstratorId(int demonstratorId) {
        DemonstratorId = demonstratorId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocationName(String locationName) {
        LocationName = locationName;
    }

    /**
     * The field is named isOffline but the parameter is offline, so the assignment needs no this.
     * prefix.
     */
    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public void setOfflineId(String offlineId) {
        this.offlineId = offlineId;
    }

    public void setRECNO(String RECNO) {
        this.RECNO = RECNO;
    }

    public void setRemove(boolean remove) {
        isRemove = remove;
    }

    public void setSalesman(String salesman) {
        Salesman = salesman;
    }

    public void setSalesmanId(int salesmanId) {
        SalesmanId = salesmanId;
    }

    public void setTehsil(String tehsil) {
        this.tehsil = tehsil;
    }

    public void setTehsilId(int tehsilId) {
        this.tehsilId = tehsilId;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public void setVillageId(int villageId) {
        this.villageId = villageId;
    }
}

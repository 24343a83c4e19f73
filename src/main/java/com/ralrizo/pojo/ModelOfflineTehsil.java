/*
 * Holds one offline tehsil and village row for a dealer, location, CBU and salesman, with plain
 * accessors. The tehsil and village ids are ints starting at 0, while names, codes and SalesmanId
 * are Strings starting as null.
 */
package com.ralrizo.pojo;

public class ModelOfflineTehsil {
    int TehsilId = 0;
    String CBU;
    String DealerCode, Location, SalesmanId, tehsil_name;
    /**
     * village_id defaults to 0 like TehsilId; a row with no village set still reports 0.
     */
    int  village_id = 0 ;
    String village_name;

    public ModelOfflineTehsil() {
    }

    public String getCBU() {
        return CBU;
    }

    public String getDealerCode() {
        return DealerCode;
    }

    public String getLocation() {
        return Location;
    }

    public String getSalesmanId() {
        return SalesmanId;
    }

    public int getTehsilId() {
        return TehsilId;
    }

    public String getTehsil_name() {
        return tehsil_name;
    }

    public int getVillage_id() {
        return village_id;
    }

    public String getVillage_name() {
        return village_name;
    }

    public void setCBU(String CBU) {
        this.CBU = CBU;
    }

    public void setDealerCode(String dealerCode) {
        DealerCode = dealerCode;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public void setSalesmanId(String salesmanId) {
        SalesmanId = salesmanId;
    }

    public void setTehsilId(int tehsilId) {
        TehsilId = tehsilId;
    }

    public void setTehsil_name(String tehsil_name) {
        this.tehsil_name = tehsil_name;
    }

    /**
     * Accepts only an int, so a String id from elsewhere must be parsed first.
     */
    public void setVillage_id(int village_id) {
        this.village_id = village_id;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }
}

/*
 * Holds one offline source record for a salesman, dealer and CBU: an event date, three source
 * levels each with an int id and a name, and a village and tehsil likewise. Ids are ints that
 * start at 0, names and codes are Strings that start as null, and nothing links an id to its name,
 * so a caller must set both.
 */
package com.ralrizo.pojo;

public class ModelOfflineSource {
    /**
     * Every int id starts at 0, so a record whose id was never set is indistinguishable from one
     * set to 0.
     */
    int SalesmanID = 0;
    String eventDate;
    String DealerCode;
    String CBU;
    int  SourceId = 0;
    String sourcName;
    int  subSourceId = 0;
    String  subSourceName;
    int  SubSubSourceId = 0;
    String SubSubSourceName;
    int  VillageID = 0;
    String VillageName;
    int  TehsilID = 0;
    String TehsilName;

    /**
     * The empty constructor keeps the field defaults; all values come through setters.
     */
    public ModelOfflineSource() {
    }

    public String getCBU() {
        return CBU;
    }

    public String getDealerCode() {
        return DealerCode;
    }

    public String getEventDate() {
        return eventDate;
    }

    public int getSalesmanID() {
        return SalesmanID;
    }

    public String getSourcName() {
        return sourcName;
    }

    public int getSourceId() {
        return SourceId;
    }

    public int getSubSourceId() {
        return subSourceId;
    }

    public String getSubSourceName() {
        return subSourceName;
    }

    public int getSubSubSourceId() {
        return SubSubSourceId;
    }

    public String getSubSubSourceName() {
        return SubSubSourceName;
    }

    public int getTehsilID() {
        return TehsilID;
    }

    public String getTehsilName() {
        return TehsilName;
    }

    public int getVillageID() {
        return VillageID;
    }

    public String getVillageName() {
        return VillageName;
    }

    public void setCBU(String CBU) {
        this.CBU = CBU;
    }

    public void setDealerCode(String dealerCode) {
        DealerCode = dealerCode;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    /**
     * SalesmanID is an int here while ModelOfflineTehsil keeps SalesmanId as a String, so copying
     * between them needs a conversion.
     */
    public void setSalesmanID(int salesmanID) {
        SalesmanID = salesmanID;
    }

    /**
     * Accessor names follow the field spelling sourcName as it stands.
     */
    public void setSourcName(String sourcName) {
        this.sourcName = sourcName;
    }

    public void setSourceId(int sourceId) {
        SourceId = sourceId;
    }

    public void setSubSourceId(int subSourceId) {
        this.subSourceId = subSourceId;
    }

    public void setSubSourceName(String subSourceName) {
        this.subSourceName = subSourceName;
    }

    public void setSubSubSourceId(int subSubSourceId) {
        SubSubSourceId = subSubSourceId;
    }

    public void setSubSubSourceName(String subSubSourceName) {
        SubSubSourceName = subSubSourceName;
    }

    public void setTehsilID(int tehsilID) {
        TehsilID = tehsilID;
    }

    public void setTehsilName(String tehsilName) {
        TehsilName = tehsilName;
    }

    public void setVillageID(int villageID) {
        VillageID = villageID;
    }

    public void setVillageName(String villageName) {
        VillageName = villageName;
    }
}

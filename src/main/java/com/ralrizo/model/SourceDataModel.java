/*
 * Gson-mapped record holding three levels of source ids and names, a salesman id, an event date, a
 * CBU and a dealer code. Gson matches the capitalised JSON keys to the private fields through the
 * annotations, and other code reaches the fields only through the final getters and setters. The
 * class and its methods are final, so no subclass can change this mapping or access. The no-arg
 * constructor fills every String with an empty string, so a string getter returns null only if
 * null is later stored.
 */
package com.ralrizo.model;

import com.google.gson.annotations.SerializedName;

public final class SourceDataModel {
    /**
     * Each annotation value is the exact JSON key: renaming the Java field keeps the mapping, but
     * editing this string breaks it.
     */
    @SerializedName("SourceId")
    private int sourceId;
    @SerializedName("SubSourceId")
    private int subSourceId;
    @SerializedName("SubSubSourceId")
    private int subSubSourceId;
    @SerializedName("SalesmanID")
    private int salesmanID;
    @SerializedName("EventDate")
    private String eventDate;
    @SerializedName("CBU")
    private String cBU;
    @SerializedName("DealerCode")
    private String dealerCode;
    @SerializedName("SourceName")
    private String sourceName;
    @SerializedName("SubSourceName")
    private String subSourceName;
    @SerializedName("SubSubSourceName")
    private String subSubSourceName;

    /**
     * Gson builds instances through this constructor, so keys missing from the JSON leave these
     * empty strings in place, and the int ids stay 0.
     */
    public SourceDataModel() {
        eventDate = "";
        cBU = "";
        dealerCode = "";
        sourceName = "";
        subSourceName = "";
        subSubSourceName = "";
    }

    public final String getCBU() { return this.cBU; }

    public final String getDealerCode() { return this.dealerCode; }

    public final String getEventDate() { return this.eventDate; }

    public final int getSalesmanID() { return this.salesmanID; }

    public final int getSourceId() { return this.sourceId; }

    public final String getSourceName() { return this.sourceName; }

    public final int getSubSourceId() { return this.subSourceId; }

    public final String getSubSourceName() { return this.subSourceName; }

    public final int getSubSubSourceId() { return this.subSubSourceId; }

    public final String getSubSubSourceName() { return this.subSubSourceName; }

    public final void setCBU(String cBU) { this.cBU = cBU; }

    public final void setDealerCode(String dealerCode) { this.dealerCode = dealerCode; }

    public final void setEventDate(String eventDate) { this.eventDate = eventDate; }

    public final void setSalesmanID(int salesmanID) { this.salesmanID = salesmanID; }

    public final void setSourceId(int sourceId) { this.sourceId = sourceId; }

    public final void setSourceName(String sourceName) { this.sourceName = sourceName; }

    public final void setSubSourceId(int subSourceId) { this.subSourceId = subSourceId; }

    public final void setSubSourceName(String subSourceName) { this.subSourceName = subSourceName; }

    public final void setSubSubSourceId(int subSubSourceId) { this.subSubSourceId = subSubSourceId; }

    public final void setSubSubSourceName(String subSubSourceName) { this.subSubSourceName = subSubSourceName; }
}

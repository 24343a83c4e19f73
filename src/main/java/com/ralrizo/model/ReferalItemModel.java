/*
 * Serializable record of eleven strings and an int, each with a getter and setter that store and
 * return the value unchanged. The fields form two parallel sets, one plain (Name, Village, Tehsil,
 * MobileNo) and one prefixed with Reference, and nothing here copies, compares or links values
 * between the two sets.
 */
package com.ralrizo.model;

import java.io.Serializable;

public class ReferalItemModel implements Serializable {

    private String MobileNo;
    private String CBU;
    private String Name;
    private String Village;
    private String Dealer;
    private String Tehsil;
    private String Location;
    /**
     * A primitive int, so it reads 0 until setEnquiryDetailId is called.
     */
    private int EnquiryDetailId;
    private String ReferenceName;
    private String ReferenceVillage;
    private String ReferenceTehsil;
    /**
     * With no serialVersionUID declared, adding or renaming a field changes the derived version ID
     * and older serialized copies fail to load.
     */
    private String ReferenceMobile;

    public String getMobileNo() {
        return MobileNo;
    }

    public String getCBU() {
        return CBU;
    }

    public String getName() {
        return Name;
    }

    public String getVillage() {
        return Village;
    }

    public String getDealer() {
        return Dealer;
    }

    public String getTehsil() {
        return Tehsil;
    }

    public String getLocation() {
        return Location;
    }

    public int getEnquiryDetailId() {
        return EnquiryDetailId;
    }

    public String getReferenceName() {
        return ReferenceName;
    }

    public String getReferenceVillage() {
        return ReferenceVillage;
    }

    public String getReferenceTehsil() {
        return ReferenceTehsil;
    }

    public String getReferenceMobile() {
        return ReferenceMobile;
    }

    /**
     * Setters take parameters named like the fields, so each assignment needs the this prefix to
     * reach the field.
     */
    public void setMobileNo(String MobileNo) {
        this.MobileNo = MobileNo;
    }

    public void setCBU(String CBU) {
        this.CBU = CBU;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setVillage(String Village) {
        this.Village = Village;
    }

    public void setDealer(String Dealer) {
        this.Dealer = Dealer;
    }

    public void setTehsil(String Tehsil) {
        this.Tehsil = Tehsil;
    }

    public void setLocation(String Location) {
        this.Location = Location;
    }

    public void setEnquiryDetailId(int EnquiryDetailId) {
        this.EnquiryDetailId = EnquiryDetailId;
    }

    public void setReferenceName(String ReferenceName) {
        this.ReferenceName = ReferenceName;
    }

    public void setReferenceVillage(String ReferenceVillage) {
        this.ReferenceVillage = ReferenceVillage;
    }

    public void setReferenceTehsil(String ReferenceTehsil) {
        this.ReferenceTehsil = ReferenceTehsil;
    }

    public void setReferenceMobile(String ReferenceMobile) {
        this.ReferenceMobile = ReferenceMobile;
    }
}

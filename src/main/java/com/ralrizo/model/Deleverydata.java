/*
 * Serializable record of thirteen string fields that are public and also exposed through getters
 * and setters, so callers may use either path and both see the same value. No accessor converts or
 * validates its input.
 */
package com.ralrizo.model;

import java.io.Serializable;

public class Deleverydata implements Serializable {

    /**
     * Public fields allow direct writes that bypass the setters, so any logic later added to a
     * setter would not apply to those writes.
     */
    public String Dealer;
    public String CBU;

    public String CustomerName;
    public String Contact_No;
    public String Source;
    public String SubSource;
    public String Village;
    public String Tehsil;
    public String Model;
    /**
     * ExpDelivery and FollowUpDate are held as strings, so no date format is enforced and any
     * ordering or comparison must parse them first.
     */
    public String ExpDelivery;
    public String Salesman;
    public String FollowUpDate;
    /**
     * With no serialVersionUID declared, adding or renaming a field changes the derived version ID
     * and older serialized copies fail to load.
     */
    public String Type;

    public String getCBU() {
        return CBU;
    }

    public String getContact_No() {
        return Contact_No;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getDealer() {
        return Dealer;
    }

    public String getExpDelivery() {
        return ExpDelivery;
    }

    public String getFollowUpDate() {
        return FollowUpDate;
    }

    public String getModel() {
        return Model;
    }

    public String getSalesman() {
        return Salesman;
    }

    public String getSource() {
        return Source;
    }

    public String getSubSource() {
        return SubSource;
    }

    public String getTehsil() {
        return Tehsil;
    }

    public String getType() {
        return Type;
    }

    public String getVillage() {
        return Village;
    }

    public void setCBU(String CBU) {
        this.CBU = CBU;
    }

    public void setContact_No(String contact_No) {
        Contact_No = contact_No;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setDealer(String dealer) {
        Dealer = dealer;
    }

    public void setExpDelivery(String expDelivery) {
        ExpDelivery = expDelivery;
    }

    public void setFollowUpDate(String followUpDate) {
        FollowUpDate = followUpDate;
    }

    /**
     * The parameter is named models but fills the single Model field.
     */
    public void setModel(String models) {
        Model = models;
    }

    public void setSalesman(String salesman) {
        Salesman = salesman;
    }

    public void setSource(String source) {
        Source = source;
    }

    public void setSubSource(String subSource) {
        SubSource = subSource;
    }

    public void setTehsil(String tehsil) {
        Tehsil = tehsil;
    }

    public void setType(String type) {
        Type = type;
    }

    public void setVillage(String village) {
        Village = village;
    }
}

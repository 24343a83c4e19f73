/*
 * Holds one report row as text-only fields with getter and setter pairs and no logic. It
 * implements Serializable, and because every field is a String, an instance can be written with
 * Java object serialization without extra handling. Formatting of dates and status values is left
 * to whatever code fills the setters.
 */
package com.ralrizo.pojo;

import java.io.Serializable;

public class OldCustomerReportModal implements Serializable {

    /**
     * No field has an initializer, so every getter returns null until its setter is called.
     */
    String Location,CBU,Dealer,Salesman,Village,Tehsil,Make,Model,TSN,DeliveryDate,TSNStatus,CustomerName,Mobileno,VisitDate;
    /**
     * Source also starts null and is unrelated to the other fields; it is set only by setSource.
     */
    String Source;

    public String getCBU() {
        return CBU;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getDealer() {
        return Dealer;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public String getLocation() {
        return Location;
    }

    public String getMake() {
        return Make;
    }

    public String getMobileno() {
        return Mobileno;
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

    public String getTSN() {
        return TSN;
    }

    public String getTSNStatus() {
        return TSNStatus;
    }

    public String getTehsil() {
        return Tehsil;
    }

    public String getVillage() {
        return Village;
    }

    public String getVisitDate() {
        return VisitDate;
    }

    /**
     * The parameter shadows the field of the same name, so the this. prefix is what makes the
     * assignment reach the field. setTSN and setTSNStatus depend on it in the same way.
     */
    public void setCBU(String CBU) {
        this.CBU = CBU;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setDealer(String dealer) {
        Dealer = dealer;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public void setMake(String make) {
        Make = make;
    }

    public void setMobileno(String mobileno) {
        Mobileno = mobileno;
    }

    public void setModel(String model) {
        Model = model;
    }

    public void setSalesman(String salesman) {
        Salesman = salesman;
    }

    public void setSource(String source) {
        Source = source;
    }

    public void setTSN(String TSN) {
        this.TSN = TSN;
    }

    public void setTSNStatus(String TSNStatus) {
        this.TSNStatus = TSNStatus;
    }

    public void setTehsil(String tehsil) {
        Tehsil = tehsil;
    }

    public void setVillage(String village) {
        Village = village;
    }

    public void setVisitDate(String visitDate) {
        VisitDate = visitDate;
    }
}

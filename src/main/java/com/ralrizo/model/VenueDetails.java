/*
 * Mutable bean for one venue booking: booking and venue ids, venue name and address, start and end
 * times as strings, status, seating and a facilities list, each read and written through plain
 * getters and setters.
 */
package com.ralrizo.model;

import java.util.ArrayList;

public class VenueDetails {

    /**
     * The ints start at 0 and the four Strings at null until a setter runs.
     */
    private int bookingId = 0;
    private String vAddress, startDateTime, vName, endDateTime;
    private int vId = 0, bookingStatus = 0, sitting = 0;
    private ArrayList<Facilities> facilities = null;

    public VenueDetails() {

    }

    public int getBookingId() {
        return bookingId;
    }

    public void setBookingId(int bookingId) {
        this.bookingId = bookingId;
    }

    public String getvAddress() {
        return vAddress;
    }

    public void setvAddress(String vAddress) {
        this.vAddress = vAddress;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getvName() {
        return vName;
    }

    public void setvName(String vName) {
        this.vName = vName;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public int getvId() {
        return vId;
    }

    public void setvId(int vId) {
        this.vId = vId;
    }

    public int getBookingStatus() {
        return bookingStatus;
    }

    public void setBookingStatus(int bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public int getSitting() {
        return sitting;
    }

    public void setSitting(int sitting) {
        this.sitting = sitting;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up here; it
     * is null until setFacilities is called.
     */
    public ArrayList<Facilities> getFacilities() {
        return facilities;
    }

    /**
     * Keeps the caller's list by reference.
     */
    public void setFacilities(ArrayList<Facilities> facilities) {
        this.facilities = facilities;
    }
}

/*
 * Serializable record of an int EventID and four strings, with getters and setters that store and
 * return values unchanged.
 */
package com.ralrizo.model;

import java.io.Serializable;

public class PromotionItem implements Serializable {

    /**
     * A primitive int, so an unset item reads 0, which cannot be told apart from an item whose id
     * really is 0.
     */
    private int EventID;
    /**
     * EventDate is kept as a string with no parsing, so its format is whatever the caller
     * supplied.
     */
    private String EventDate;
    private String EventLocation;
    private String EventType;
    private String EventSummary;

    public int getEventID() {
        return EventID;
    }

    public String getEventDate() {
        return EventDate;
    }

    public String getEventLocation() {
        return EventLocation;
    }

    public String getEventType() {
        return EventType;
    }

    public String getEventSummary() {
        return EventSummary;
    }

    public void setEventID(int eventID) {
        EventID = eventID;
    }

    public void setEventDate(String EventDate) {
        this.EventDate = EventDate;
    }

    public void setEventLocation(String eventLocation) {
        EventLocation = eventLocation;
    }

    public void setEventType(String eventType) {
        EventType = eventType;
    }

    public void setEventSummary(String eventSummary) {
        EventSummary = eventSummary;
    }
}

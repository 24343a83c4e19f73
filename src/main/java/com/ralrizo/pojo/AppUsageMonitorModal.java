/*
 * Serializable record of one app-usage event: a user id, date and time, action, activity name and
 * a position, all kept as unparsed Strings with getters and setters. Fields are package-private,
 * so other classes in this package can read them without the accessors.
 */
package com.ralrizo.pojo;

import java.io.Serializable;

public class AppUsageMonitorModal implements Serializable {
    String uId;
    String date;
String action,  Latitude, Longitude, activityName, Time;



    public String getAction() {
        return action;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getDate() {
        return date;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getTime() {
        return Time;
    }

    public String getuId() {
        return uId;
    }

    public void setAction(String action) {
        this.action = action;
    }



    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Parameter and field differ only by case, so the assignment needs no this.
     */
    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public void setTime(String time) {
        Time = time;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }


}

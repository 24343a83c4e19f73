/*
 * Serializable record of one failure: the date and time, a position, a reason and the name of the
 * API involved, all Strings with plain getters and setters.
 */
package com.ralrizo.pojo;

import java.io.Serializable;

public class FailureMonitorModal implements Serializable {
    /**
     * Date and time are kept in separate fields, and latitude and longitude as text, so nothing
     * here parses or validates them.
     */
    String FailDate,FailTime, Latitude, Longitude, Reason, ApiName;

    public String getApiName() {
        return ApiName;
    }

    public String getFailDate() {
        return FailDate;
    }

    public String getFailTime() {
        return FailTime;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getReason() {
        return Reason;
    }

    public void setApiName(String apiName) {
        ApiName = apiName;
    }

    public void setFailDate(String failDate) {
        FailDate = failDate;
    }

    public void setFailTime(String failTime) {
        FailTime = failTime;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public void setReason(String reason) {
        Reason = reason;
    }
}

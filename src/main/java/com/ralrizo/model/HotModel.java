/*
 * Serializable record of four strings with getters and setters that store and return them
 * unchanged; each starts null.
 */
package com.ralrizo.model;

import java.io.Serializable;

public class HotModel implements Serializable {

    private String Phone;
    private String Name;
    private String VILLAGENAME;
    private String Follow;

    public String getPhone() {
        return Phone;
    }

    public String getName() {
        return Name;
    }

    public String getVILLAGENAME() {
        return VILLAGENAME;
    }

    public String getFollow() {
        return Follow;
    }

    /**
     * Setter parameters share the field names, so each assignment needs the this prefix or it
     * would only assign the parameter to itself.
     */
    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setVILLAGENAME(String VILLAGENAME) {
        this.VILLAGENAME = VILLAGENAME;
    }

    public void setFollow(String Follow) {
        this.Follow = Follow;
    }
}

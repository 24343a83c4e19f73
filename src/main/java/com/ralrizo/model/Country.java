/*
 * Serializable record of an int id plus name and address strings, with accessors that store and
 * return values unchanged; countryId reads 0 until set.
 */
package com.ralrizo.model;

import java.io.Serializable;

public class Country implements Serializable {

    private int countryId;
    private String cName;
    private String address;

    public int getCountryId() {
        return countryId;
    }

    /**
     * Accessor names follow the field cName, hence getcName and setcName with a lowercase c.
     */
    public String getcName() {
        return cName;
    }

    public String getAddress() {
        return address;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

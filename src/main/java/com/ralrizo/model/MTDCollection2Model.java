/*
 * Serializable record with the same No_Disp and code fields as MTDCollection but without CBUCode;
 * its accessors pass values through unchanged.
 */
package com.ralrizo.model;

import java.io.Serializable;

public class MTDCollection2Model implements Serializable {

    private String No_Disp;
    private String code;

    public String getNo_Disp() {
        return No_Disp;
    }

    public String getcode() {
        return code;
    }

    public void setNo_Disp(String No_Disp) {
        this.No_Disp = No_Disp;
    }

    public void setcode(String code) {
        this.code = code;
    }
}

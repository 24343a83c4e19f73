/*
 * Serializable record of three strings whose getters and setters store and return them unchanged.
 */
package com.ralrizo.model;

import java.io.Serializable;

public class MTDCollection implements Serializable {

    private String No_Disp;
    private String CBUCode;
    private String code;

    public String getNo_Disp() {
        return No_Disp;
    }

    public String getCBUCode() {
        return CBUCode;
    }

    /**
     * Accessors for the lowercase field code are named getcode and setcode, not getCode and
     * setCode.
     */
    public String getcode() {
        return code;
    }

    public void setNo_Disp(String No_Disp) {
        this.No_Disp = No_Disp;
    }

    public void setCBUCode(String CBUCode) {
        this.CBUCode = CBUCode;
    }

    public void setcode(String code) {
        this.code = code;
    }
}

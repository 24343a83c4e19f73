/*
 * Serializable record of three strings, Amt, CBUCode and Code, with accessors that store and
 * return them unchanged.
 */
package com.ralrizo.model;

import java.io.Serializable;

public class MTDDispatch implements Serializable {

    /**
     * Amt is held as a string, so callers must parse it before any arithmetic.
     */
    private String Amt;
    private String CBUCode;
    private String Code;

    public String getAmt() {
        return Amt;
    }

    public String getCBUCode() {
        return CBUCode;
    }

    public String getCode() {
        return Code;
    }

    public void setAmt(String Amt) {
        this.Amt = Amt;
    }

    public void setCBUCode(String CBUCode) {
        this.CBUCode = CBUCode;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }
}

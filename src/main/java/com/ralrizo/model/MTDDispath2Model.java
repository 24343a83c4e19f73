/*
 * Serializable record of Amt and Code strings, matching MTDDispatch without CBUCode; its accessors
 * pass values through unchanged.
 */
package com.ralrizo.model;

import java.io.Serializable;

public class MTDDispath2Model implements Serializable {

    private String Amt;
    private String Code;

    public String getAmt() {
        return Amt;
    }

    public String getCode() {
        return Code;
    }

    public void setAmt(String Amt) {
        this.Amt = Amt;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }
}

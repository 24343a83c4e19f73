/*
 * Serializable holder of twelve public string fields with no accessors or checks; every value,
 * ORDERPRICE and PODATE included, is a string, so no number or date format is enforced.
 */
package com.ralrizo.model;

import java.io.Serializable;

public class ReportOrder implements Serializable {

    public String ORDERPRICE;
    public String dealerCode;
    public String PODATE;
    public String MDL_DealerName;
    public String status_current;
    public String s;
    public String s1;
    public String rn;
    public String MDL_CBUCode;
    public String PONO;
    public String current_status_id;
    public String RECNO;

}

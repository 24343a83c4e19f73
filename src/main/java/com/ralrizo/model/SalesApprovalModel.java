/*
 * Plain Serializable holder of order-approval record values: public String fields that start null
 * and are never checked.
 */
package com.ralrizo.model;

import java.io.Serializable;

public class SalesApprovalModel implements Serializable {

    public String RN;
    public String MDL_CBUCODE;
    public String MDL_DEALERNAME;
    public String MLOC_LOCATIONNAME;
    public String PONO;
    public String PODATE;
    public String MODELNO;
    /**
     * Quantities and prices are text, so callers must parse them before any arithmetic.
     */
    public String QTY;
    public String APPROVEDQTY;
    public String ORDERPRICE;
    public String CS;
    public String CC;
    public String S;
    public String SHIPPINGDATE;
    public String STATUS_CURRENT;
    public String REMARKS;
    public String DEALERCODE;

    public SalesApprovalModel() {

    }


}

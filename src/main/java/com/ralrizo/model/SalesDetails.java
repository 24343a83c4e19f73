/*
 * Plain Serializable holder of a dealer's credit, aging and order figures as public String fields,
 * all null until assigned and never validated.
 */
package com.ralrizo.model;

import java.io.Serializable;

public class SalesDetails implements Serializable {

    /**
     * Amounts such as this limit are stored as text, so callers must parse them before comparing
     * or adding them.
     */
    public String CreditLimit;
    public String GSTIN;
    public String Finance;
    public String PendingOrder;
    public String MTDBILL;

    public String GRADE;
    public String VALUE;
    public String MTD;
   public String MLOC_LocationName;
   public String DEALERCODE;


    public String Age5;
    public String Age6;
    public String ApproveOrder;
    public String Security;

    public String Date;

    public String Age3;
    public String Age4;
    public String Aging;
    public String Age1;
    public String Age2;

    public String Time;
    public String Effectiveoutstanding;
    public String AvailableLimit;
    public String OrderValue;
    public String PoNo;
    public String PDSO;

    public SalesDetails() {

    }

}

/*
 * Plain holder of one order line's model, price and quantity values as public Strings, with a
 * toString that lists every field in declaration order.
 */
package com.ralrizo.model;

public class SalesOrderDetails {

    public String POSITION;
    public String MODELNO;
    public String VARIANTCODE;
    public String MODELPRICE;
    public String QTY;
    public String APPROVEDQTY;
    public String total;
    public String QTYALLOCATED;
    public String QTYBILLED;
    public String QTYSHIPPED;
    public String autoinvoice;

    /**
     * Each value is wrapped in single quotes, and a null field prints as, for example,
     * POSITION='null', because string concatenation turns null into that text.
     */
    @Override
    public String toString() {
        return "SalesOrderDetails{" +
                "POSITION='" + POSITION + '\'' +
                ", MODELNO='" + MODELNO + '\'' +
                ", VARIANTCODE='" + VARIANTCODE + '\'' +
                ", MODELPRICE='" + MODELPRICE + '\'' +
                ", QTY='" + QTY + '\'' +
                ", APPROVEDQTY='" + APPROVEDQTY + '\'' +
                ", total='" + total + '\'' +
                ", QTYALLOCATED='" + QTYALLOCATED + '\'' +
                ", QTYBILLED='" + QTYBILLED + '\'' +
                ", QTYSHIPPED='" + QTYSHIPPED + '\'' +
                ", autoinvoice='" + autoinvoice + '\'' +
                '}';
    }
}

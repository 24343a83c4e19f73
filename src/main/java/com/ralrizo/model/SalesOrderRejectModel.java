/*
 * Plain holder of three public String fields, all null until assigned.
 */
package com.ralrizo.model;

public class SalesOrderRejectModel {

    public String DWC;
    public String dwc_YEAR;
    public String dwc_MONTH;

    public SalesOrderRejectModel() {
    }

}

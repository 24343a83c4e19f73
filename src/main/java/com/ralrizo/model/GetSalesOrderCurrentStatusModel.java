/*
 * Holds three public strings and two public ints; the ints read 0 until assigned.
 */
package com.ralrizo.model;

public class GetSalesOrderCurrentStatusModel {
    public String remarks;
    public String DEALERCODE;
    public int status;
    public String MTD_COLLECTION;
    public int STATUS_CURRENT;
}

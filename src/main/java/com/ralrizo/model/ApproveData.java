/*
 * Bare holder of six public string fields with no accessors; callers read and write them directly.
 */
package com.ralrizo.model;

public class ApproveData {
    public String MTD_COLLECTION;
    public String APPROVER;
    public String LEVELS;
    public String APPROVEDON;
    public String REMARKS;
    public String NAME;
}

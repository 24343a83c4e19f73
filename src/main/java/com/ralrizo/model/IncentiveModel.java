/*
 * Record of four strings and an int, with accessors that pass values through unchanged. The fields
 * are package-private, so classes in the same package can also read and write them without the
 * accessors.
 */
package com.ralrizo.model;

/**
 * Unlike most neighbouring models it does not implement Serializable.
 */
public class IncentiveModel {

    String DocName;
    String ShortDescription;
    /**
     * A primitive int, so it reads 0 until setDocId is called.
     */
    int docId;
    String Month;
    String CreatedOn;

    public String getCreatedOn() {
        return CreatedOn;
    }

    public int getDocId() {
        return docId;
    }

    public String getDocName() {
        return DocName;
    }

    public String getMonth() {
        return Month;
    }

    public String getShortDescription() {
        return ShortDescription;
    }

    public void setCreatedOn(String CreatedOn) {
        this.CreatedOn = CreatedOn;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public void setDocName(String DocName) {
        this.DocName = DocName;
    }

    public void setMonth(String Month) {
        this.Month = Month;
    }

    public void setShortDescription(String ShortDescription) {
        this.ShortDescription = ShortDescription;
    }
}

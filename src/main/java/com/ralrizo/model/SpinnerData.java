package com.ralrizo.model;

/**
 * One spinner row: the id sent to the server, the title shown, and the depot code of a dealer row
 * (null for other rows).
 */
public class SpinnerData {

    private String id;
    private String title;
    private String depotCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDepotCode() {
        return depotCode;
    }

    public void setDepotCode(String depotCode) {
        this.depotCode = depotCode;
    }
}

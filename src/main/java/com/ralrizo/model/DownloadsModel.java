/*
 * Serializable pair of one dealer record and a list of salesman records, both AppDownloadModel.
 * The fields start null, so getSalesmanList returns null until set, and the setter stores the
 * caller's list itself, so later changes to that list show through here.
 */
package com.ralrizo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DownloadsModel implements Serializable {
    public AppDownloadModel dealer;
    public ArrayList<AppDownloadModel> salesmanList;

    public AppDownloadModel getDealer() {
        return dealer;
    }

    public void setDealer(AppDownloadModel dealer) {
        this.dealer = dealer;
    }

    public ArrayList<AppDownloadModel> getSalesmanList() {
        return salesmanList;
    }

    public void setSalesmanList(ArrayList<AppDownloadModel> salesmanList) {
        this.salesmanList = salesmanList;
    }
}

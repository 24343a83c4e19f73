/*
 * Serializable holder of four FollowUpItems lists, each started as an empty ArrayList, so a getter
 * returns null only after a setter was passed null. Getters return the stored list itself, so a
 * caller that adds to it changes this object, and setters replace the reference without copying,
 * so the caller and this object then share one list.
 */
package com.ralrizo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FollowUpList implements Serializable {
    private ArrayList<FollowUpItems> pastdataList = new ArrayList<>();
    private ArrayList<FollowUpItems> todaydataList = new ArrayList<>();
    private ArrayList<FollowUpItems> allDataList = new ArrayList<>();
    private ArrayList<FollowUpItems> dummyDataList = new ArrayList<>();

    public ArrayList<FollowUpItems> getPastdataList() {
        return pastdataList;
    }

    public void setPastdataList(ArrayList<FollowUpItems> pastdataList) {
        this.pastdataList = pastdataList;
    }

    public ArrayList<FollowUpItems> getTodaydataList() {
        return todaydataList;
    }

    public void setTodaydataList(ArrayList<FollowUpItems> todaydataList) {
        this.todaydataList = todaydataList;
    }

    public ArrayList<FollowUpItems> getAllDataList() {
        return allDataList;
    }

    public void setAllDataList(ArrayList<FollowUpItems> allDataList) {
        this.allDataList = allDataList;
    }

    public ArrayList<FollowUpItems> getDummyDataList() {
        return dummyDataList;
    }

    public void setDummyDataList(ArrayList<FollowUpItems> dummyDataList) {
        this.dummyDataList = dummyDataList;
    }
}

/*
 * Serializable holder of one FollowUpItems list that starts empty; the getter returns and the
 * setter stores the list itself, without copying.
 */
package com.ralrizo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FollowUpSingleList implements Serializable {
    private ArrayList<FollowUpItems> pastdataList = new ArrayList<>();

    public ArrayList<FollowUpItems> getPastdataList() {
        return pastdataList;
    }

    public void setPastdataList(ArrayList<FollowUpItems> pastdataList) {
        this.pastdataList = pastdataList;
    }
}

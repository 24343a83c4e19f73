/*
 * Serializable record of a name string and three ints, LIVE, HOT and ACTIVE, with plain accessors;
 * the ints read 0 until set and no sign or range is checked.
 */
package com.ralrizo.model;

import java.io.Serializable;

public class ReportModel implements Serializable {

    private String Name;
    private int LIVE;
    private int HOT;
    private int ACTIVE;

    public String getName() {
        return Name;
    }

    public int getLIVE() {
        return LIVE;
    }

    public int getHOT() {
        return HOT;
    }

    public int getACTIVE() {
        return ACTIVE;
    }

    /**
     * Assigns the capitalized field Name without the this prefix, since the parameter differs in
     * case.
     */
    public void setName(String name) {
        Name = name;
    }

    public void setLIVE(int LIVE) {
        this.LIVE = LIVE;
    }

    public void setHOT(int HOT) {
        this.HOT = HOT;
    }

    public void setACTIVE(int ACTIVE) {
        this.ACTIVE = ACTIVE;
    }
}

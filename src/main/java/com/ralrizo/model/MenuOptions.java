package com.ralrizo.model;

/**
 * A menu entry: its id and title.
 */
public class MenuOptions {

    private int mId;
    private String mTitle;

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}

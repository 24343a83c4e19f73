/*
 * Mutable pair of ints, drawable and position, with plain accessors; both read 0 until set and no
 * range is checked.
 */
package com.ralrizo.model;

public class MainActivityModal {
    int drawable;
    int position;

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

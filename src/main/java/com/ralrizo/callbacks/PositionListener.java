/*
 * Callback receiving one of four Position values: top, bottom, left or right.
 */
package com.ralrizo.callbacks;

public interface PositionListener {

    enum Position {
        TOP, BOTTOM, LEFT, RIGHT
    }

    void onPositionChanged(Position position);

}

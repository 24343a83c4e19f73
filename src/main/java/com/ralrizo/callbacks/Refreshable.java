/*
 * Single-method contract; each implementer decides what refresh does.
 */
package com.ralrizo.callbacks;

public interface Refreshable {
    void refresh();
}

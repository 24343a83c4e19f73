package com.ralrizo.callbacks;

/**
 * Receives the new count every time it changes.
 */
public interface CountListener {
    void onCountChanged(int count);
}

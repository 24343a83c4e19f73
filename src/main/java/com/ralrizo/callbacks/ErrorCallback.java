package com.ralrizo.callbacks;

/**
 * Receives a sync failure message so it can be shown.
 */
public interface ErrorCallback {

        void showSyncError(String message);
}

package com.ralrizo.callbacks;

import android.widget.TextView;

/**
 * Implemented by a view owner for text setup, item picks and sync errors.
 */
public interface ViewCallback {

    void setupView(TextView txt);

    void onItemSelected(int postion, String itemSelected);

    void showSyncError(String data);
}

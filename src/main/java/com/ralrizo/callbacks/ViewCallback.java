package com.ralrizo.callbacks;

import android.widget.TextView;

/**
 * Implemented by a view owner for date picks, item picks and a village's open enquiries.
 */
public interface ViewCallback {

    void showDatePicker(TextView dateView);

    void onItemSelected(int postion, String itemSelected);

    void showOpenEnquiries(String villageId);
}

package com.ralrizo.callbacks;

/**
 * Receives the mobile number of a customer to call.
 */
public interface ErrorCallback {

        void onCallNumber(String number);
}

/*
 * Reports a request outcome: JSON plus report name, or an error text.
 */
package com.ralrizo.callbacks;

public interface ResultCallback {
    void onSuccess(String json, String reportName);

    void onFailure(String error);
}

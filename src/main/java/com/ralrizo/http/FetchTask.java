/*
 * Runs ApiClient.fetch on a background thread and reports on the main thread. A null result calls
 * onFailure with a fixed message; otherwise onSuccess gets the body with requestTag, so one
 * callback can tell its requests apart.
 */
package com.ralrizo.http;

import android.os.AsyncTask;

import com.ralrizo.callbacks.ResultCallback;

public class FetchTask extends AsyncTask<Void, Void, String> {
    private ResultCallback listener = null;
    private String requestTag;
    private String url;

    public FetchTask(ResultCallback listener, String requestTag, String urlArg) {
        this.listener = listener;
        this.requestTag = requestTag;
        this.url = urlArg;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = new ApiClient().fetch(url);

        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        // fetch returns null for every failure, so an empty but successful body still goes to
        // onSuccess.
        if (result == null)
            listener.onFailure("Something wrong! Please try later.");
        else
            listener.onSuccess(result, requestTag);

        super.onPostExecute(result);
    }
}

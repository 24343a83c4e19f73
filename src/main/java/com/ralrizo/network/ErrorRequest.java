/*
 * Sends an authenticated Volley GET to AppConstants.baseUrl + path and hands the raw body, or the
 * word "Error" for any failure, to a static StatusRequest.ResultListener. Its headers, one-attempt
 * 20-second policy and "common_apis" queue tag match ApiRequest and StatusRequest. No request id
 * is passed back, so one listener serves every call.
 */
package com.ralrizo.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.MyHollandApplication;

import java.util.HashMap;
import java.util.Map;

public class ErrorRequest {

    /**
     * This field is separate from StatusRequest's, though both have the same type. It is read when
     * the reply arrives, so the listener set last receives it.
     */
    private static StatusRequest.ResultListener listener;

    public static void setListener(StatusRequest.ResultListener listener) {
        ErrorRequest.listener = listener;
    }

    public static void request(String path) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConstants.baseUrl + path,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onResult(response);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley error collapses to "Error", whether it is a timeout, a lost
                        // network or anything else.
                        listener.onResult("Error");
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("userId", "" + PrefUtils.getString("CustomerId", "0"));
                params.put("Token", PrefUtils.getString("securityToken", ""));
                return params;
            }
        };
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        // Response caching is left at Volley's default here.
        stringRequest.setRetryPolicy(policy);

        // Add the request to the RequestQueue.
        MyHollandApplication.getInstance().addToRequestQueue(stringRequest, "common_apis");
    }

}

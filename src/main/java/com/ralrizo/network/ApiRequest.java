/*
 * Sends authenticated GET requests through Volley and reports each outcome to one static Listener
 * as a string plus the caller's requestId. request builds a StringRequest on AppConstants.baseUrl
 * + path, adds userId and Token headers read from PrefUtils, and allows one 20-second attempt with
 * caching off. It then queues the request under the "common_apis" tag. Failures become the words
 * "SaveOffline", "Timeout" or "Error", which arrive through the same onResult as real response
 * bodies.
 */
package com.ralrizo.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ralrizo.MyHollandApplication;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.PrefUtils;

import java.util.HashMap;
import java.util.Map;

public class ApiRequest {

    /**
     * Shared by every caller. The callbacks read it when the reply arrives, so the listener set
     * last receives it, and requestId is the only way to tell calls apart.
     */
    private static Listener listener;

    public static void setListener(Listener listener) {
        ApiRequest.listener = listener;
    }

    public static void request(String path, final int requestId) {
        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(Request.Method.GET, AppConstants.baseUrl + path,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onResult(response, requestId);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // The tests run in order: a null error counts as offline, then a
                            // timeout, then the message text. A null message throws at the
                            // contains check and is caught below as "Error".
                            if (error == null)
                                listener.onResult("SaveOffline", requestId);
                            else if (error instanceof TimeoutError) {
                                listener.onResult("Timeout", requestId);
                            } else if (error.getMessage().contains("Network is unreachable"))
                                listener.onResult("SaveOffline", requestId);
                            else
                                listener.onResult("Error", requestId);
                        } catch (Exception e) {
                            listener.onResult("Error", requestId);

                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                // When the prefs are missing, userId falls back to "0" and Token to an empty
                // value.
                params.put("userId", "" + PrefUtils.getString("CustomerId", "0"));
                params.put("Token", PrefUtils.getString("securityToken", ""));
                return params;
            }
        };
        int socketTimeout = 20000;
        // The 20000 ms timeout, zero retries and backoff multiplier 1 mean each request makes
        // exactly one attempt.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        stringRequest.setRetryPolicy(policy);
        stringRequest.setShouldCache(false);
        // Add the request to the RequestQueue.
        MyHollandApplication.getInstance().addToRequestQueue(stringRequest, "common_apis");
    }


    public interface Listener {
        void onResult(String result, int requestId);
    }
}

/*
 * Sends an authenticated Volley GET to AppConstants.baseUrl + path and passes the raw body, or a
 * failure word, to one static ResultListener, the same listener type ErrorRequest uses. The
 * headers carry userId and Token from PrefUtils. Each request gets one 20-second attempt with
 * caching off and joins the queue under the "common_apis" tag. No request id comes back, so the
 * listener set last receives every reply.
 */
package com.ralrizo.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralrizo.MyHollandApplication;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.PrefUtils;

import java.util.HashMap;
import java.util.Map;

public class StatusRequest {

    private static ResultListener listener;

    public static void setListener(ResultListener listener) {
        StatusRequest.listener = listener;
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
                        // The catch is empty, so if error is null or the listener throws, nothing
                        // is delivered for this request.
                        try {
                            // Only a message containing "Network is unreachable" maps to
                            // "SaveOffline". A null message or any other text maps to "Error".
                            if (error.getMessage() == null)
                                listener.onResult("Error");
                            else if (error.getMessage().contains("Network is unreachable"))
                                listener.onResult("SaveOffline");
                            else
                                listener.onResult("Error");
                        } catch (Exception e) {

                        }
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
        // A timeout of 20000 ms with zero retries and backoff 1 gives one attempt and no resend.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        stringRequest.setRetryPolicy(policy);
        stringRequest.setShouldCache(false);
        // Add the request to the RequestQueue.
        MyHollandApplication.getInstance().addToRequestQueue(stringRequest, "common_apis");
    }


    public interface ResultListener {
        void onResult(String status);
    }
}

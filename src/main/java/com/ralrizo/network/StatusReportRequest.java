/*
 * Runs one Retrofit call per instance and reports through a single onResult, so success data and
 * server messages share one string. execute enqueues the call given to the constructor and reads
 * the instance listener when the reply arrives, so setListener has to come first. An "EC200" code
 * delivers responseData as text, and any other code delivers responseCode.message. Broken bodies
 * and transport failures deliver "Error", except an error body with access-denied true, which
 * starts re-login.
 */
package com.ralrizo.network;

import com.ralrizo.MyHollandApplication;
import com.google.gson.JsonObject;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatusReportRequest {

    Call<JsonObject> call;
    int requestId;
    private Listener listener;

    public StatusReportRequest(Call<JsonObject> call, int requestId) {
        this.call = call;
        this.requestId = requestId;
    }

    public void execute() {
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {
                    JSONObject responseObject = new JSONObject(response.body().toString());
                    JSONObject responseCode = responseObject.getJSONObject("responseCode");

                    String data = "";
                    try {
                        data = responseObject.get("responseData").toString();
                    } catch (Exception e) {
                        // Reached only when responseData is missing. This lookup throws as well,
                        // and the reply goes to the error-body path.
                        data = responseObject.getJSONObject("responseData").toString();
                    }
                    // Example: code "EC200" with responseData {"a":1} delivers {"a":1}. Any other
                    // code with message "m" delivers "m", so callers can tell the two apart only
                    // by their content.
                    if (responseCode.getString("code").equalsIgnoreCase("EC200"))
                        listener.onResult(data, requestId);
                    else
                        listener.onResult(responseCode.getString("message"), requestId);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Re-login starts only on access-denied true. Every other case, including an
                    // unreadable or missing error body, reports "Error".
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        // A missing key short-circuits before getBoolean, so this reports "Error"
                        // instead of throwing.
                        if (jsonObject.has("access-denied") && jsonObject.getBoolean("access-denied"))
                            MyHollandApplication.startReLoginService();
                        else
                            listener.onResult("Error", requestId);

                    } catch (Exception e1) {
                        listener.onResult("Error", requestId);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                try {

                    // There is no offline case here: every transport failure is "Error".
                    listener.onResult("Error", requestId);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;

    }


    public interface Listener {
        void onResult(String result, int requestId);
    }
}

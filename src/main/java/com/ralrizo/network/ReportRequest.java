/*
 * Wraps one Retrofit call and its requestId, so each instance reports to its own listener instead
 * of a shared static one. After setListener, execute enqueues the call. An "EC200" responseCode
 * sends responseData as text to onSuccess, and other codes send the server message to onError. Bad
 * bodies and all transport failures reach onError as "Error". The exception is an error body with
 * access-denied true, which starts re-login.
 */
package com.ralrizo.network;

import com.ralrizo.MyHollandApplication;
import com.google.gson.JsonObject;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportRequest {

    Call<JsonObject> call;
    int requestId;
    /**
     * It must be set before the reply arrives, because the callback reads it at that moment and
     * not when execute runs.
     */
    private Listener listener;

    public ReportRequest(Call<JsonObject> call, int requestId) {
        this.call = call;
        this.requestId = requestId;
    }

    public void execute() {
        // Call execute only once per instance, since a Retrofit Call can be enqueued only once.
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
                        // Reached only when responseData is missing. getJSONObject then throws
                        // too, which sends the reply to the error-body path.
                        data = responseObject.getJSONObject("responseData").toString();
                    }
                    if (responseCode.getString("code").equalsIgnoreCase("EC200"))
                        listener.onSuccess(data, requestId);
                    else
                        listener.onError(responseCode.getString("message"), requestId);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Re-login starts only on access-denied true. If the key is missing, the
                    // listener hears "Error".
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        if (jsonObject.has("access-denied")) {
                            // When this is true, neither onSuccess nor onError is called.
                            if (jsonObject.getBoolean("access-denied"))
                                MyHollandApplication.startReLoginService();
                            else {
                                listener.onError("Error", requestId);
                            }
                        } else {
                            listener.onError("Error", requestId);
                        }

                    } catch (Exception e1) {
                        listener.onError("Error", requestId);
                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                try {

                    // Every transport failure is reported as plain "Error", including offline and
                    // timeout cases, with no "SaveOffline" case.
                    listener.onError("Error", requestId);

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
        void onSuccess(String data, int requestId);

        void onError(String error, int requestId);
    }


}

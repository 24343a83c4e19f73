package com.ralrizo.network;

import com.ralrizo.MyHollandApplication;
import com.google.gson.JsonObject;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.SocketTimeoutException;

/**
 * Sends a Retrofit call's outcome to the Listener set when it was enqueued: data when
 * responseCode.code is "EC200", the server message otherwise, and "SaveOffline" for connectivity
 * failures.
 */
public class JsonResponseHandler {

    /**
     * The listener set last on the calling thread. Each call keeps the one set when it was
     * enqueued, so services running side by side (on the main thread or their own) get their own
     * replies; requestId tells apart a caller's own calls.
     */
    private static final ThreadLocal<Listener> listener = new ThreadLocal<>();

    public static void setListener(Listener listener) {
        JsonResponseHandler.listener.set(listener);
    }

    public static void enqueue(Call<JsonObject> call, final int requestId) {
        final Listener listener = JsonResponseHandler.listener.get();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {
                    JSONObject responseObject = new JSONObject(response.body().toString());
                    JSONObject responseCode = responseObject.getJSONObject("responseCode");

                    String data = "";
                    // responseData may be an object, an array or a primitive; get() accepts any of
                    // them. If the key is absent, both lookups throw and the error-body path runs.
                    try {
                        data = responseObject.get("responseData").toString();
                    } catch (Exception e) {
                        data = responseObject.getJSONObject("responseData").toString();
                    }
                    // Comparison ignores case, so "ec200" also counts as success.
                    if (responseCode.getString("code").equalsIgnoreCase("EC200"))
                        listener.onSuccess(data, requestId);
                    else
                        listener.onError(responseCode.getString("message"), requestId);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Runs when the body is missing (non-2xx reply) or malformed. Re-login starts
                    // only on access-denied true. Otherwise the listener gets "Error".
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        if (jsonObject.has("access-denied")) {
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
                    // The message text decides offline vs error. A null message counts as empty.
                    String message = t.getMessage() == null ? "" : t.getMessage();
                    if (message.contains("Unable to resolve host")
                            || message.contains("Failed to connect"))
                        listener.onError("SaveOffline", requestId);
                    else if (message.contains("timed out") || message.contains("timeout"))
                        listener.onError("SaveOffline", requestId);
                    else if (t instanceof SocketTimeoutException) {
                        listener.onError("SaveOffline", requestId);
                    } else
                        listener.onError("Error", requestId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public interface Listener {
        void onSuccess(String data, int requestId);

        void onError(String error, int requestId);
    }
}

/*
 * Enqueues a Retrofit call whose reply is a JSON object with responseCode and responseData, and
 * passes the outcome to a static Listener as result, message and requestId. A code of "EC200" in
 * any letter case yields responseData as text plus the server message. Any other code yields an
 * empty result with the server message. Missing or malformed bodies fall back to the error body,
 * where access-denied true starts the re-login service instead of calling the listener. Transport
 * failures are classed by their message text.
 */
package com.ralrizo.network;

import com.ralrizo.MyHollandApplication;
import com.google.gson.JsonObject;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.SocketTimeoutException;

public class MessageResponseHandler {

    /**
     * One listener serves all calls. It is read when each reply arrives, not when the call was
     * enqueued.
     */
    private static Listener listener;

    public static void setListener(Listener listener) {
        MessageResponseHandler.listener = listener;
    }

    public static void enqueue(Call<JsonObject> call, final int requestId) {
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {
                    // Retrofit leaves body null for a non-2xx reply, so toString throws and
                    // control moves to the error-body path below.
                    JSONObject responseObject = new JSONObject(response.body().toString());
                    JSONObject responseCode = responseObject.getJSONObject("responseCode");

                    String data = "";
                    try {
                        // Any JSON type is accepted for responseData. A missing key on "EC200" makes
                        // both lookups throw, which moves on to the error-body path.
                        data = responseObject.get("responseData").toString();
                    } catch (Exception e) {
                        // For any other code, data stays "" and is never delivered, so a missing
                        // responseData still lets the server message through.
                        if (responseCode.getString("code").equalsIgnoreCase("EC200"))
                            data = responseObject.getJSONObject("responseData").toString();
                    }
                    // Example: {"responseCode":{"code":"ec200","message":"m"},"responseData":[1]}
                    // gives onResult("[1]", "m", id). The same reply with code "EC500" gives
                    // onResult("", "m", id).
                    if (responseCode.getString("code").equalsIgnoreCase("EC200"))
                        listener.onResult(data, responseCode.getString("message"), requestId);
                    else
                        listener.onResult("", responseCode.getString("message"), requestId);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached when the body is missing or malformed. Re-login starts only on
                    // access-denied true. If the key is absent, "Error" is delivered.
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        if (jsonObject.has("access-denied")) {
                            // When this is true, the listener is not called at all for this
                            // request.
                            if (jsonObject.getBoolean("access-denied"))
                                MyHollandApplication.startReLoginService();
                            else {
                                listener.onResult("Error", "", requestId);
                            }
                        } else {
                            listener.onResult("Error", "", requestId);
                        }
                    } catch (Exception e1) {

                        listener.onResult("Error", "", requestId);
                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                try {
                    // Transport failures put "SaveOffline" or "Error" in result with an empty
                    // message. A null Throwable message is treated as empty.
                    String message = t.getMessage() == null ? "" : t.getMessage();
                    // Example: the message "connect timed out" fails this test, then matches
                    // "timed out" and gives "SaveOffline". An exception with no message that is
                    // not a SocketTimeoutException gives "Error".
                    if (message.contains("Unable to resolve host")
                            || message.contains("Failed to connect"))
                        listener.onResult("SaveOffline", "", requestId);
                    else if (message.contains("timed out") || message.contains("timeout"))
                        listener.onResult("SaveOffline", "", requestId);
                    else if (t instanceof SocketTimeoutException) {
                        listener.onResult("SaveOffline", "", requestId);
                    } else
                        listener.onResult("Error", "", requestId);
                } catch (Exception e) {
                    // An exception thrown by the listener itself ends up here and is only logged.
                    e.printStackTrace();
                }
            }
        });
    }

    public interface Listener {
        void onResult(String result, String message, int requestId);
    }
}

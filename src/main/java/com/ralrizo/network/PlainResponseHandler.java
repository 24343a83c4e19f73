/*
 * Enqueues a Retrofit call that returns a JSON array and hands the outcome to a static Listener
 * through its single onSuccess method. A reply passes the array's text. A transport failure passes
 * "SaveOffline" or "Error" through the same method, along with the caller's requestId.
 */
package com.ralrizo.network;

import android.util.Log;

import com.google.gson.JsonArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.SocketTimeoutException;

public class PlainResponseHandler {

    /**
     * Shared by all calls and read when each reply arrives, so the listener set last receives it.
     */
    private static Listener listener;

    public static void setListener(Listener listener) {
        PlainResponseHandler.listener = listener;
    }

    public static void enqueue(Call<JsonArray> call, final int requestId) {
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                try {
                    Log.d("TAG", "onPres " );
                    // String concatenation turns a null body, which Retrofit gives for a non-2xx
                    // reply, into the text "null". That case therefore reaches onSuccess as "null"
                    // and not as an error word.
                    listener.onSuccess(response.body() + "", requestId);
                } catch (Exception e) {
                    // A listener that throws is only logged, and no second callback follows.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                try {
                    // Callers must compare the string to tell "SaveOffline" or "Error" from real
                    // data. A null message is classed by the exception type alone.
                    if (t.getMessage() == null)
                        listener.onSuccess(t instanceof SocketTimeoutException ? "SaveOffline" : "Error", requestId);
                    else if (t.getMessage().contains("Unable to resolve host")
                            || t.getMessage().contains("Failed to connect"))
                        listener.onSuccess("SaveOffline", requestId);
                    else if (t.getMessage().contains("timed out") || t.getMessage().contains("timeout"))
                        listener.onSuccess("SaveOffline", requestId);
                    else if (t instanceof SocketTimeoutException) {
                        listener.onSuccess("SaveOffline", requestId);
                    } else
                        listener.onSuccess("Error", requestId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public interface Listener {
        void onSuccess(String result, int requestId);

    }
}

/*
 * Fetches the model list, sending an empty category, and stores the raw reply in the
 * PREFERRED_MODAL_OFFLINE preference, then starts OfflineActivities. The request is built and run
 * from onCreate with tag 2, and the listener handles only replies of that type. An error reply, an
 * exception while storing, or onError broadcasts err_data_not_sync and does not start the next
 * service.
 */
package com.ralrizo.services;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.holland.R;
import retrofit2.Call;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OfflinePreferredModel extends IntentService {

    public OfflinePreferredModel() {
        super("AlarmPreferredModelOffline");
    }

    private void handleResponse(ReportRequest request) {
        request.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String data, int type) {

                if (type == 2) {
                    try {
                        // Only the literal "error", in any case, counts as failure. No
                        // logSyncFailure call is made on any failure path in this service.
                        if (data.equalsIgnoreCase("error")) {

                            LocalBroadcastManager.getInstance(OfflinePreferredModel.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
                        } else {

                            // Stored under a fixed key, not one per login id, so each successful
                            // sync overwrites the previous value.
                            PrefUtils.putString("PREFERRED_MODAL_OFFLINE", data);
                            startOfflineActivities();
                        }
                    } catch (Exception e) {
                        LocalBroadcastManager.getInstance(OfflinePreferredModel.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
                    }
                }
            }

            @Override
            public void onError(String errorMessage, int type) {
                LocalBroadcastManager.getInstance(OfflinePreferredModel.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));

            }
        });
    }



    /**
     * Starts the next service in the chain. It is reached only after a reply has been stored.
     */
    void startOfflineActivities() {
        startService(new Intent(OfflinePreferredModel.this, OfflineActivities.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        /* ---------------- Get Preferred model ------------------ */

        DmsApiService api = RetrofitClient.createDmsService(DmsApiService.class);
        JsonObject fetchSource = new JsonObject();
        fetchSource.addProperty("username", PrefUtils.getString("CustomerId", ""));
        fetchSource.addProperty("category", "");
        Call<JsonObject> fetchFollowUps = api.getModelsOnCategory(PrefUtils.getString("securityToken", ""), fetchSource);

        // Tag 2 must match the type check in onSuccess.
        ReportRequest request = new ReportRequest(fetchFollowUps, 2);
        request.execute();
        handleResponse(request);
    }


    @Override
    protected void onHandleIntent(Intent intent) {

    }
}

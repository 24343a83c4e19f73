/*
 * Downloads the activity dropdown list for offline use, then moves on to the demo tractor sync.
 * onCreate sets the listener and then executes the request with type 1. A response that parses as
 * a JSON array is stored in OFFLINE_ACTIVITIES and OfflineDemoTractorOffline is started. An
 * "error" reply, unparsable JSON or a request error broadcasts the not-synced action instead.
 * onHandleIntent does nothing.
 */
package com.ralrizo.services;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.network.ReportRequest;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.holland.R;

import org.json.JSONArray;
import org.json.JSONException;
import retrofit2.Call;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OfflineActivities extends IntentService {

    public OfflineActivities() {
        super("AlarmActivitiesOffline");
    }

    /**
     * Request id matched in the listener; responses carrying any other id are ignored.
     */
    int requestType = 1;

    private void fetchActivities(final ReportRequest reportRequest) {
        reportRequest.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(final String jsonData, int requestType) {
                try {
                    // The qualified field name is needed because the callback parameter of the
                    // same name shadows the field.
                    if (requestType == OfflineActivities.this.requestType) {
                        if (jsonData.equalsIgnoreCase("error")) {
                            LocalBroadcastManager.getInstance(OfflineActivities.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
                        } else {
                            // Only a response that parses as a JSON array is stored
                            new JSONArray(jsonData);
                            // If the array does not parse, JSONException is thrown before this
                            // store, so the previously cached list is kept and the failure
                            // broadcast is sent.
                            PrefUtils.putString("OFFLINE_ACTIVITIES", jsonData);
                            startDemoTractorService();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LocalBroadcastManager.getInstance(OfflineActivities.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
                }
            }

            @Override
            public void onError(String errorMessage, int requestId) {
                LocalBroadcastManager.getInstance(OfflineActivities.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
            }
        });

    }

    void startDemoTractorService() {
        Intent intent3 = new Intent(this, OfflineDemoTractorOffline.class);
        startService(intent3);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DmsApiService dmsApiService = RetrofitClient.createDmsService(DmsApiService.class);

        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("username", PrefUtils.getString("CustomerId", ""));
        // Sends CustomerId as the username, together with the stored security token.
        Call<JsonObject> fetchDropdownActivityList = dmsApiService.fetchDropdownActivityList(PrefUtils.getString("securityToken", ""), jsonBody);
        ReportRequest reportRequest = new ReportRequest(fetchDropdownActivityList, requestType);
        // The listener is attached before execute so that the response is routed to it.
        fetchActivities(reportRequest);
        reportRequest.execute();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}

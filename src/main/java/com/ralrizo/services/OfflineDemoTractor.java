/*
 * Downloads the demo tractor list with an empty request body and stores it per user for offline
 * use, then continues the offline sync from the old customer step. onCreate attaches the listener
 * and then executes a StatusReportRequest with id 3; only results with that id are handled. An
 * "error" reply or an exception in the listener broadcasts the not-synced action and logs a
 * failure. An exception while building the request skips straight to the next step.
 */
package com.ralrizo.services;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.network.StatusReportRequest;
import com.ralrizo.session.OfflineSyncLauncher;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.ralrizo.api.DmsApiService;
import com.google.gson.JsonObject;
import com.holland.R;
import retrofit2.Call;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OfflineDemoTractor extends IntentService {

    public OfflineDemoTractor() {
        super("OfflineDemoTractor");
    }

    private void fetchDemoTractors(StatusReportRequest reportRequest) {
        reportRequest.setListener(new StatusReportRequest.Listener() {
            @Override
            public void onResult(String jsonData, final int requestType) {
                // Results with any other request id are ignored.
                if (requestType == 3) {
                    try {
                        if (!jsonData.equalsIgnoreCase("error")) {
                            // The user id is refreshed from CURRENT_LOGIN_ID so the saved key
                            // matches the current login.
                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
                            PrefsHelper.saveString("OFFLINE_DEMO_TRACTOR" + MyHollandApplication.userId, jsonData);
                            continueSync();
                        } else {
                            LocalBroadcastManager.getInstance(OfflineDemoTractor.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
                            AppUtils.logSyncFailure("Sync Fail", "ACME-DMS/auth/getDemoTractors");
                        }
                    } catch (Exception e) {
                        LocalBroadcastManager.getInstance(OfflineDemoTractor.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
                        AppUtils.logSyncFailure("Sync Fail", "ACME-DMS/auth/getDemoTractors");
                    }
                }
            }
        });
    }

    void continueSync() {
        OfflineSyncLauncher.startFromOldNhCustomer(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            DmsApiService dmsApiService = RetrofitClient.createDmsService(DmsApiService.class);

            JsonObject jsonBody = new JsonObject();
            // Sends an empty JSON body with the stored security token.
            Call<JsonObject> getDemoTractors = dmsApiService.getDemoTractors(PrefUtils.getString("securityToken", ""), jsonBody);
            StatusReportRequest reportRequest = new StatusReportRequest(getDemoTractors, 3);

            // The listener is attached before execute so that the result is routed to it.
            fetchDemoTractors(reportRequest);
            reportRequest.execute();
        } catch (Exception e) {
            continueSync();
        }

    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
}

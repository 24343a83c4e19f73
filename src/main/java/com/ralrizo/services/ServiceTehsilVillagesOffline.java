/*
 * Fetches tehsil and village data for offline use through a chain of requests: Enquiry, then
 * Activity, then OldCustomer, the last only when the "buCode" preference equals "AG". Each
 * successful response is stored under a per-user PrefsHelper key. onHandleIntent starts the
 * Enquiry request. The shared JsonResponseHandler listener tells the steps apart by request code
 * and issues the next request from inside the callback. The chain ends by calling
 * OfflineSyncLauncher. On failure, the err_data_not_sync action is broadcast locally and a sync
 * failure is logged.
 */
package com.ralrizo.services;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.JsonResponseHandler;
import com.ralrizo.session.OfflineSyncLauncher;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.holland.R;

import retrofit2.Call;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ServiceTehsilVillagesOffline extends IntentService {

    /**
     * These request codes let the single listener tell which step a response belongs to; they must
     * stay distinct.
     */
    int enquiryCode = 2;
    int activityCode = 21;
    int oldCustomerCode = 212;

    public ServiceTehsilVillagesOffline() {
        super("ServiceTehsilVillagesOffline");
    }

    private void fetchTehsilVillages() {
        // requestVillages calls this before every enqueue, so the listener is set again for each
        // step.
        JsonResponseHandler.setListener(new JsonResponseHandler.Listener() {
            @Override
            public void onSuccess(String response, int requestCode) {
                try {
                    if (requestCode == enquiryCode) {
                        // A response counts as failed when it equals "error" or the
                        // err_network_api_response resource text, ignoring case.
                        if (!response.equalsIgnoreCase("error") &&
                                !response.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {
                            // The user id is refreshed from "CURRENT_LOGIN_ID", so the storage key
                            // gets the current login as a suffix. Login "u1" gives
                            // "TEHSIL_VILLAGE_ENQUIRY_DATA_OFFLINEu1".
                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
                            PrefsHelper.saveString("TEHSIL_VILLAGE_ENQUIRY_DATA_OFFLINE" + MyHollandApplication.userId, response);
                            requestVillages(activityCode, "Activity");
                        } else {
                            LocalBroadcastManager.getInstance(ServiceTehsilVillagesOffline.this).sendBroadcast(new Intent()
                                    .setAction(getResources().getString(R.string.err_data_not_sync)));
                            AppUtils.logSyncFailure("Sync Fail", "CNHI-DMS/auth/getTehsilVillages");
                        }
                        return;
                    } else if (requestCode == activityCode) {
                        if (!response.equalsIgnoreCase("error") &&
                                !response.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {
                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
                            PrefsHelper.saveString("TEHSIL_VILLAGE_ACTIVITY_DATA_OFFLINE" + MyHollandApplication.userId, response);

                            // For any other buCode the chain ends after Activity. For "AG" it
                            // continues with the OldCustomer request.
                            if (!PrefUtils.getString("buCode", "").equals("AG")) {
                                startNextSync();
                            } else
                                requestVillages(oldCustomerCode, "OldCustomer");
                        } else {
                            // A failed Activity response still moves on to the next sync when
                            // buCode is not "AG"; only "AG" reports the failure.
                            if (!PrefUtils.getString("buCode", "").equals("AG")) {
                                startNextSync();
                            } else {
                                LocalBroadcastManager.getInstance(ServiceTehsilVillagesOffline.this).sendBroadcast(new Intent()
                                        .setAction(getResources().getString(R.string.err_data_not_sync)));
                                AppUtils.logSyncFailure("Sync Fail", "CNHI-DMS/auth/getTehsilVillages");
                            }
                        }
                    } else if (requestCode == oldCustomerCode) {
                        if (!response.equalsIgnoreCase("error") &&
                                !response.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {
                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
                            PrefsHelper.saveString("TEHSIL_VILLAGE_OLD_CUSTOMER_DATA_OFFLINE" + MyHollandApplication.userId, response);
                            startNextSync();
                        } else {
                            LocalBroadcastManager.getInstance(ServiceTehsilVillagesOffline.this).sendBroadcast(new Intent()
                                    .setAction(getResources().getString(R.string.err_data_not_sync)));
                            AppUtils.logSyncFailure("Sync Fail", "CNHI-DMS/auth/getTehsilVillages");
                        }
                    }
                } catch (Exception e) {
                    // Any exception in handling, including a null response reaching
                    // equalsIgnoreCase, is reported as a sync failure.
                    e.printStackTrace();
                    LocalBroadcastManager.getInstance(ServiceTehsilVillagesOffline.this).sendBroadcast(new Intent()
                            .setAction(getResources().getString(R.string.err_data_not_sync)));
                    AppUtils.logSyncFailure("Sync Fail", "CNHI-DMS/auth/getTehsilVillages");
                }
            }

            @Override
            public void onError(String error, int requestCode) {
                LocalBroadcastManager.getInstance(ServiceTehsilVillagesOffline.this).sendBroadcast(new Intent()
                        .setAction(getResources().getString(R.string.err_data_not_sync)));
                AppUtils.logSyncFailure("Sync Fail", "CNHI-DMS/auth/getTehsilVillages");
            }
        });
    }

    void startNextSync() {
        OfflineSyncLauncher.startFromPromotion(ServiceTehsilVillagesOffline.this);
    }

    public void requestVillages(int requestCode, String isFor) {
        fetchTehsilVillages();
        DmsApiService apiService = RetrofitClient.createDmsService(DmsApiService.class);
        JsonObject paramsObject = new JsonObject();
        // The request body holds the "CustomerId" preference as username and the step name in
        // "IsFor"; the token comes from "securityToken".
        paramsObject.addProperty("username", PrefUtils.getString("CustomerId", ""));
        paramsObject.addProperty("IsFor", isFor);
        Call<JsonObject> call = apiService.getTehsilVillages(PrefUtils.getString("securityToken", ""), paramsObject);
        JsonResponseHandler.enqueue(call, requestCode);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        requestVillages(enquiryCode, "Enquiry");
    }
}

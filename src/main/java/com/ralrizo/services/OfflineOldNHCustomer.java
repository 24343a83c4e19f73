/*
 * Fetches old NH customer details for users whose buCode is AG, saves the raw reply under
 * OFFLINE_OLD_NH_CUSTOMER plus the current login id, and then picks the next sync step by
 * USER_CODE. Users with another buCode skip straight to that choice, as does any exception while
 * building the request. The ReportRequest is tagged 3, the listener is attached before execute,
 * and only replies of that type are handled. Error replies, exceptions in the handler and onError
 * all broadcast err_data_not_sync and log the failure without starting the next step.
 */
package com.ralrizo.services;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.session.OfflineSyncLauncher;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.holland.R;
import retrofit2.Call;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OfflineOldNHCustomer extends IntentService {

    public OfflineOldNHCustomer() {
        super("GetOldNHCustomerDetails");
    }

    private void handleResponse(ReportRequest request) {
        request.setListener(
                new ReportRequest.Listener() {
                    @Override
                    public void onSuccess(String successMessage, int type) {

                        // Replies with any other type are dropped without a broadcast or log.
                        if (type == 3) {
                            try {
                                if (successMessage.equalsIgnoreCase("error")) {
                                    LocalBroadcastManager.getInstance(OfflineOldNHCustomer.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
                                    AppUtils.logSyncFailure("Sync Fail", "CNHI-DMS/auth/v1/fetchOldNHCustomerDTLList");
                                } else {
                                    // The user id on MyHollandApplication is refreshed from
                                    // CURRENT_LOGIN_ID before it goes into the preference key, so
                                    // the reply is saved for the login stored now.
                                    MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID",""));

                                    PrefsHelper.saveString("OFFLINE_OLD_NH_CUSTOMER"+MyHollandApplication.userId, successMessage);

                                    startNextSync();
                                }
                            } catch (Exception e) {
                                LocalBroadcastManager.getInstance(OfflineOldNHCustomer.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
                                AppUtils.logSyncFailure("Sync Fail", "CNHI-DMS/auth/v1/fetchOldNHCustomerDTLList");
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMessage, int type) {
                        LocalBroadcastManager.getInstance(OfflineOldNHCustomer.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));

                        AppUtils.logSyncFailure("Sync Fail", "CNHI-DMS/auth/v1/fetchOldNHCustomerDTLList");
                    }
                }
        );
    }


    /**
     * Routes by USER_CODE, ignoring case. 3113 or 3117 go to follow-ups and 3115 goes to
     * brochures. Any other value, including a missing one, goes to the beat plan.
     */
    void startNextSync() {

        if (PrefUtils.getString("USER_CODE","").equalsIgnoreCase("3113")
                || PrefUtils.getString("USER_CODE","").equalsIgnoreCase("3117")) {

            OfflineSyncLauncher.startFromFollowUps(OfflineOldNHCustomer.this);
        } else if(PrefUtils.getString("USER_CODE","").equalsIgnoreCase("3115"))
            OfflineSyncLauncher.startFromBrochures(OfflineOldNHCustomer.this);
        else {
            OfflineSyncLauncher.startFromBeatPlan(OfflineOldNHCustomer.this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            if(PrefUtils.getString("buCode", "").equals("AG")) {
         /* -------------- Get Old NH Customer Details --------------*/

                DmsApiService api = RetrofitClient.createDmsService(DmsApiService.class);
                JsonObject fetchSource = new JsonObject();
                fetchSource.addProperty("username", PrefUtils.getString("CustomerId", ""));
                Call<JsonObject> fetchFollowUps = api.fetchOldNHCustomerDTLList(PrefUtils.getString("securityToken",""), fetchSource);
                // Tag 3 must match the type check in onSuccess, or the reply is ignored.
                ReportRequest request = new ReportRequest(fetchFollowUps, 3);
                // The listener is attached before execute so it is in place when the call starts.
                handleResponse(request);
                request.execute();
            }else
                startNextSync();
        } catch (Exception e) {

            // A failure while building the call still advances the chain, unlike a failed reply.
            startNextSync();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
}

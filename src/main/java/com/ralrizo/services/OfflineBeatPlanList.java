/*
 * Downloads the salesman's beat plan and then, in order, the open enquiries and old customers for
 * its villages, storing each raw response per user for offline use. onCreate sends request 1. The
 * single listener is reattached to each new request, and each success starts the next request, 2
 * and then 3, using villageIdsText built from the plan. Success at the end, or an empty plan,
 * continues the offline sync from follow-ups. Any "error" reply, exception or request error
 * broadcasts the not-synced action and logs a sync failure.
 */
package com.ralrizo.services;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.pojo.BeatPlanningModal;
import com.ralrizo.session.OfflineSyncLauncher;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.holland.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import retrofit2.Call;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.gson.reflect.TypeToken;

public class OfflineBeatPlanList extends IntentService {

    public OfflineBeatPlanList() {
        super("OfflineBeatPlanList");
    }

    /**
     * Filled from the plan in request 1 and joined into villageIdsText, which requests 2 and 3
     * both reuse.
     */
    ArrayList<String> villageIds = new ArrayList<>();
    String villageIdsText = "";

    private void executeRequest(final ReportRequest reportRequest) {
        reportRequest.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(final String jsonData, final int requestType) {


                try {

                    if (requestType == 1) {
                        if (!jsonData.equalsIgnoreCase("error")) {
                            // The user id is refreshed from CURRENT_LOGIN_ID so the storage key
                            // matches the current login.
                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
                            // Saved before the empty check, so an empty reply also replaces the
                            // stored plan.
                            PrefsHelper.saveString("OFFLINE_BEAT_PLAN_LIST" + MyHollandApplication.userId, jsonData);
                            // An empty body skips requests 2 and 3 and goes straight on to the
                            // next sync step.
                            if (!jsonData.equalsIgnoreCase("")) {

                                Type type = new TypeToken<ArrayList<BeatPlanningModal>>() {
                                }.getType();
                                ArrayList<BeatPlanningModal> fetchBeatPlanList = MyHollandApplication.gson.fromJson(jsonData, type);
                                // Cleared first so that a repeated request-1 response does not add
                                // to old ids.
                                villageIds.clear();
                                villageIdsText = "";
                                for (int i = 0; i < fetchBeatPlanList.size(); i++) {
                                    BeatPlanningModal beatPlanningModal = fetchBeatPlanList.get(i);
                                    villageIds.add(beatPlanningModal.getVillageId() + "");
                                }

                                // For ids 12 and 15 the list text "[12, 15]" becomes "12, 15".
                                // Spaces are removed only in the request-2 body, which sends
                                // "12,15".
                                villageIdsText = villageIds.toString().replace("[", "").replace("]", "");
                                DmsApiService dmsApiService = RetrofitClient.createDmsService(DmsApiService.class);

                                JsonObject jsonBody = new JsonObject();
                                jsonBody.addProperty("VillageId", villageIdsText.replace(" ", ""));

                                Call<JsonObject> getOpenEnquiry = dmsApiService.getOpenEnquiryDetailsInBeatVillage(PrefUtils.getString("securityToken", ""), jsonBody);
                                // Id 2 routes the response to the open-enquiry branch, with the
                                // same listener attached.
                                ReportRequest reportRequest = new ReportRequest(getOpenEnquiry, 2);

                                executeRequest(reportRequest);

                                reportRequest.execute();


                            } else {
                                continueSync();
                            }

                        } else {
                            LocalBroadcastManager.getInstance(OfflineBeatPlanList.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
                            AppUtils.logSyncFailure("Sync Fail", "ACME-DMS/auth/fetchBeatPlanList");
                        }

                    } else if (requestType == 2) {
                        if (!jsonData.equalsIgnoreCase("error")) {
                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
                            PrefsHelper.saveString("OFFLINE_BEAT_OPEN_ENQUIRY_LIST" + MyHollandApplication.userId, jsonData);
                            DmsApiService dmsApiService = RetrofitClient.createDmsService(DmsApiService.class);

                            JsonObject jsonBody = new JsonObject();
                            // Request 3 sends villageIdsText with its spaces kept, for example
                            // "12, 15".
                            jsonBody.addProperty("VillageId", villageIdsText);
                            Call<JsonObject> getClosedCust = dmsApiService.fetchBeatVillageOldCustomerList(PrefUtils.getString("securityToken", ""), jsonBody);
                            ReportRequest reportRequest = new ReportRequest(getClosedCust, 3);
                            executeRequest(reportRequest);
                            reportRequest.execute();
                        } else {
                            LocalBroadcastManager.getInstance(OfflineBeatPlanList.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
                            AppUtils.logSyncFailure("Sync Fail", "ACME-DMS/auth/fetchBeatPlanList");
                        }
                    } else if (requestType == 3) {
                        if (!jsonData.equalsIgnoreCase("error")) {
                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));

                            PrefsHelper.saveString("OFFLINE_BEAT_OLD_CUSTOMER_LIST" + MyHollandApplication.userId, jsonData);
                            // Only the last request continues the sync; a failure at any step
                            // stops the chain.
                            continueSync();
                        } else {
                            LocalBroadcastManager.getInstance(OfflineBeatPlanList.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
                            AppUtils.logSyncFailure("Sync Fail", "ACME-DMS/auth/fetchBeatPlanList");
                        }
                    }
                } catch (Exception e) {
                    LocalBroadcastManager.getInstance(OfflineBeatPlanList.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
                    AppUtils.logSyncFailure("Sync Fail", "ACME-DMS/auth/fetchBeatPlanList");
                }

            }

            @Override
            public void onError(String errorMessage, int requestId) {
                LocalBroadcastManager.getInstance(OfflineBeatPlanList.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
                AppUtils.logSyncFailure("Sync Fail", "ACME-DMS/auth/fetchBeatPlanList");
            }
        });
    }

    void continueSync() {
        OfflineSyncLauncher.startFromFollowUps(this);
    }

    @Override
    public void onCreate() {
        // The first request is built and executed here, and onHandleIntent does nothing; the chain
        // continues in the ReportRequest callbacks.
        super.onCreate();

        DmsApiService dmsApiService = RetrofitClient.createDmsService(DmsApiService.class);

        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("SalesmanId", PrefUtils.getString("USER_ID", ""));
        Call<JsonObject> getBeatPlanListCall = dmsApiService.fetchBeatPlanList(PrefUtils.getString("securityToken", ""), jsonBody);
        ReportRequest reportRequest = new ReportRequest(getBeatPlanListCall, 1);
        executeRequest(reportRequest);

        reportRequest.execute();


    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
}

/*
 * Downloads the sources and subsources list, stores the raw reply under OFFLINE_SOURCE plus the
 * current login id, then starts OfflinePreferredModel. Unlike the other services here, the work
 * runs in onHandleIntent. It sets dateString, registers the listener with JsonResponseHandler, and
 * then queues the call with requestCode 1 and an empty request body. Replies of other types are
 * ignored. An error reply, an exception in the handler or onError broadcasts err_data_not_sync and
 * logs the failure without starting the next service.
 */
package com.ralrizo.services;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.JsonResponseHandler;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.holland.R;

import java.util.Calendar;
import retrofit2.Call;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OfflineSources extends IntentService {

    /**
     * Set by setCurrentDate on each intent, as year-month-day without zero padding.
     */
    private String dateString = "";
    int requestCode = 1;

    public OfflineSources() {
        super("OfflineSources");
    }

    private void fetchSources() {
        JsonResponseHandler.setListener(new JsonResponseHandler.Listener() {
            @Override
            public void onSuccess(String successMessage, int type) {
                try {
                    if (type == requestCode) {
                        // Only "error" counts as failure here. Network failures arrive in onError
                        // ("SaveOffline"), so they are never stored as data.
                        if (successMessage.equalsIgnoreCase("error")) {
                            LocalBroadcastManager.getInstance(OfflineSources.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
                            AppUtils.logSyncFailure("Sync Fail", "CNHI-DMS/auth/getSourcesSubsourcesRevisedList");
                        } else {
                            // The user id is refreshed from CURRENT_LOGIN_ID before the key is
                            // built, so the reply is saved for the login held now.
                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID",""));
                            PrefsHelper.saveString("OFFLINE_SOURCE" + MyHollandApplication.userId, successMessage);

                            // The next service starts only after a reply is stored.
                            startPreferredModel();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LocalBroadcastManager.getInstance(OfflineSources.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
                    AppUtils.logSyncFailure("Sync Fail", "CNHI-DMS/auth/getSourcesSubsourcesRevisedList");
                }

            }

            @Override
            public void onError(String errorMessage, int type) {
                LocalBroadcastManager.getInstance(OfflineSources.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
                AppUtils.logSyncFailure("Sync Fail", "CNHI-DMS/auth/getSourcesSubsourcesRevisedList");
            }
        });
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1: for March it returns 2, which is written as 3.
     * Month and day are not padded, so the ninth of March comes out as year-3-9.
     */
    private void setCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        dateString = (calendar.get(Calendar.YEAR) + "-" + (month) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
    }

    void startPreferredModel() {
        startService(new Intent(OfflineSources.this, OfflinePreferredModel.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        setCurrentDate();
        // The listener is set before enqueue so it is in place when the reply arrives.
        fetchSources();

        DmsApiService api = RetrofitClient.createDmsService(DmsApiService.class);
        // An empty JSON object is sent as the body, so only the security token identifies the
        // caller.
        JsonObject requestBody = new JsonObject();

        Call<JsonObject> fetchFollowUps = api.getSourcesSubsourcesRevisedList(PrefUtils.getString("securityToken",""), requestBody);

        JsonResponseHandler.enqueue(fetchFollowUps, requestCode);
    }
}

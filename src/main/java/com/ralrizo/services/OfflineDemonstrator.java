/*
 * Downloads the demonstrator list for the logged-in customer, stores it for offline use and then
 * hands on to the next sync step. onCreate posts the CustomerId as username with the
 * securityToken, tags the ReportRequest 1 and executes it after startSync has set the listener.
 * Every outcome of a reply tagged 1, and also onError, ends in finishSync, so a failed download
 * only leaves the stored list as it was.
 */
package com.ralrizo.services;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.session.OfflineSyncLauncher;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;

import retrofit2.Call;

public class OfflineDemonstrator extends IntentService {

    public OfflineDemonstrator() {
        super("OfflineDemonstrator");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    private void startSync(ReportRequest request){
        request.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String response, int code) {
                // Replies tagged with any code other than 1 are ignored and do not reach
                // finishSync.
                if(code == 1){
                    try {
                        if(!response.equalsIgnoreCase("error")){
                            // The raw reply string is stored under OFFLINE_DEMONSTRATOR plus the
                            // user id, refreshed from CURRENT_LOGIN_ID just before so the key
                            // matches the current login.
                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
                            PrefsHelper.saveString("OFFLINE_DEMONSTRATOR"+MyHollandApplication.userId, response);
                        }
                        finishSync();
                    }
                    catch (Exception e){
                        // A null response or a failed save lands here and still continues the
                        // chain.
                        finishSync();
                    }
                }
            }

            @Override
            public void onError(String response, int code) {
                finishSync();
            }
        });
    }

    // Goes on from the step after this one (the dealer list for 3113/3115), so an error or an
    // empty list does not start this service again.
    void finishSync(){
        // USER_CODE is compared ignoring case; a missing code reads as empty and takes the demo
        // tractor branch.
        if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115"))
            OfflineSyncLauncher.startFromDemonstratorDealer(this);
        else
            OfflineSyncLauncher.startFromDemoTractor(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DmsApiService postService = RetrofitClient.createDmsService(DmsApiService.class);
        JsonObject paramsJson = new JsonObject();
        paramsJson.addProperty("username",PrefUtils.getString("CustomerId",""));
        Call<JsonObject> call = postService.fetchDemostratorsBasedOnUserCode(PrefUtils.getString("securityToken", ""), paramsJson);
        ReportRequest request = new ReportRequest(call, 1);
        startSync(request);
        request.execute();
    }
}

/*
 * Downloads the dealers linked to a demonstrator, stores them for offline use, then continues the
 * offline sync. onCreate sends the CustomerId and a demonstrator id chosen by customer type, tags
 * the ReportRequest 1, attaches the listener through startSync and executes it. Replies tagged 1
 * and onError both end in finishSync, so a failed download only skips the save.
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

public class OfflineDemonstratorDealer extends IntentService {


    public OfflineDemonstratorDealer() {
        super("OfflineDemonstratorDealer");
    }


    @Override
    protected void onHandleIntent(Intent intent) {

    }

    private void startSync(ReportRequest request){
        request.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String response, int code) {
                // A reply with any tag other than 1 is dropped without calling finishSync.
                if(code == 1){
                    try {
                        // The raw reply is stored under OFFLINE_DEMONSTRATOR_DEALER plus the user
                        // id, refreshed from CURRENT_LOGIN_ID first so the key matches the current
                        // login; the literal "error" reply is not saved.
                        if(!response.equalsIgnoreCase("error")){
                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
                            PrefsHelper.saveString("OFFLINE_DEMONSTRATOR_DEALER"+MyHollandApplication.userId, response);
                        }
                        finishSync();
                    }
                    catch (Exception e){
                        // A null response or a failed save lands here and still moves on.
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

    // Goes on from the step after this one, so an error or an empty list does not start this
    // service again.
    void finishSync(){
        OfflineSyncLauncher.startFromDemoTractor(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DmsApiService demoService = RetrofitClient.createDmsService(DmsApiService.class);
        JsonObject paramsJson = new JsonObject();
        paramsJson.addProperty("username", PrefUtils.getString("CustomerId",""));
        // Customer type 3113 uses the demonstrator id, all others the CBU user id
        paramsJson.addProperty("DemonstratorID",PrefUtils.getString(PrefUtils.getInt("CType",0).equals(3113)?"DEMONSTARTOR_ID":"CBU_USER_ID",""));

        // CType is read with default 0, so a missing type counts as not 3113 and sends the
        // CBU_USER_ID value.
        Call<JsonObject> dlrDemoCall=demoService.fetchDemostratorsDealerBasedOnCbuId(PrefUtils.getString("securityToken",""), paramsJson);
        ReportRequest request = new ReportRequest(dlrDemoCall, 1);
        startSync(request);
        request.execute();
    }
}

/*
 * Downloads the dealers linked to a demonstrator, saves them under a login-specific key, then
 * starts the tehsil and village download. onCreate registers the listener on JsonResponseHandler
 * first. It then chooses the demonstrator id by CType and enqueues the call with requestCode. The
 * saved list is what AlarmBrouchersOffline reads for user code 3113. Error strings, non-array
 * responses and failed calls all still lead to AlarmTehsilVillageOffline.
 */
package com.ralrizo.service_alarm;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.JsonResponseHandler;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;

/**
 * To download the demonstrator dealer
 */
public class AlarmDemonstratorDealerOffline extends IntentService {

    /**
     * Tag 5, compared with requestType so that only this call's response is handled.
     */
    int requestCode = 5;

    public AlarmDemonstratorDealerOffline() {
        super("AlarmDemonstratorDealerOffline");
    }

    /**
     * To handle the demonstrator dealer response
     */
    private void fetchDealerDemonstrators() {
        //Listener to handle the json parser response
        JsonResponseHandler.setListener(new JsonResponseHandler.Listener() {
            @Override
            public void onSuccess(String resultResponse, int requestType) {
                try {
                    // Callbacks carrying any other tag start nothing.
                    if (requestType == requestCode) {
                        if (!resultResponse.equalsIgnoreCase("error")) {
                            // Throws if the response is not a JSON array
                            new JSONArray(resultResponse);
                            // userId is refreshed first so the key matches the current login.
                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
                            PrefsHelper.saveString("OFFLINE_DEMONSTRATOR_DEALER" + MyHollandApplication.userId, resultResponse); //will use it later
                            startTehsilService();
                        }else{
                            startTehsilService();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    startTehsilService();
                }
            }
            @Override
            public void onError(String resultResponse, int requestType) {
                // A failed call also continues to the tehsil and village download.
                startTehsilService();
            }
        });
    }
    /**
     * To get the tehsil and villages offline
     */
    void startTehsilService() {
        startService(new Intent(this, AlarmTehsilVillageOffline.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The listener is registered ahead of the enqueue below, so it is in place when the
        // response comes back.
        fetchDealerDemonstrators(); //for demonstrator dealer
        //To call the demonstrator dealer service
        DmsApiService service = RetrofitClient.createDmsService(DmsApiService.class);
        JsonObject params = new JsonObject();
        params.addProperty("username", PrefUtils.getString("CustomerId", ""));
        String loginUserId;
        // CType 3113 sends the stored demonstrator id. Any other CType, including the default 0
        // when none is stored, sends CBU_USER_ID.
        if(PrefUtils.getInt("CType", 0).equals(Integer.valueOf(3113))){
            loginUserId = PrefUtils.getString("DEMONSTARTOR_ID", "");
        }else{
            loginUserId = PrefUtils.getString("CBU_USER_ID", "");
        }
        params.addProperty("DemonstratorID", loginUserId);
        Call<JsonObject> call = service.fetchDemostratorsDealerBasedOnCbuId(
                PrefUtils.getString("securityToken", ""),
                params);
        JsonResponseHandler.enqueue(call, requestCode);
    }
    @Override
    protected void onHandleIntent(Intent intent) {
    }
}

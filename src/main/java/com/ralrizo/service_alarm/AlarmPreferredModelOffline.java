/*
 * Downloads the model list, sending an empty category parameter, and keeps the raw reply in
 * PrefUtils under PREFERRED_MODAL_OFFLINE. It then starts AlarmActivitiesOffline on success, an
 * "error" reply, an exception or a failed call.
 */
package com.ralrizo.service_alarm;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;

import retrofit2.Call;

public class AlarmPreferredModelOffline extends IntentService {
    public AlarmPreferredModelOffline() {
        super("AlarmPreferredModelOffline");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
    private void setResultListener(ReportRequest request) {
        request.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String result, int requestCode) {
                // Only code 2, the code this service sends, is handled. An "error" reply leaves
                // the previously stored value in place, and the chain still moves on.
                if (requestCode == 2){
                    try {
                        if (!result.equalsIgnoreCase("error")) {
                            // Unlike the other caches, this key has no login id suffix, so the
                            // value is shared across logins.
                            PrefUtils.putString("PREFERRED_MODAL_OFFLINE", result);
                        }
                        startActivitiesService();
                    }
                    catch (Exception ex) {
                        startActivitiesService();
                    }
                }
            }
            @Override
            public void onError(String error, int requestCode) {
                startActivitiesService();
            }
        });
    }
    void startActivitiesService() {
        startService(new Intent(this, AlarmActivitiesOffline.class));
    }
    @Override
    public void onCreate(){
        super.onCreate();
        // The request is built each time the service is created, from the stored CustomerId and
        // security token.
        DmsApiService apiService = RetrofitClient.createDmsService(DmsApiService.class);
        JsonObject params = new JsonObject();
        params.addProperty("username", PrefUtils.getString("CustomerId", ""));
        params.addProperty("category", "");
        // Creating the call Object
        Call<JsonObject> call = apiService.getModelsOnCategory(PrefUtils.getString("securityToken",""),params);
        ReportRequest request = new ReportRequest(call,2);
        // Enqueuing the call..
        request.execute();
        // Setting the result listeners to the request
        setResultListener(request);
    }
}

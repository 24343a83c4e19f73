package com.ralrizo.service_alarm;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;

import retrofit2.Call;

/**
 * To download the demonstrators
 */
public class AlarmDemonstratorOffline extends IntentService {

    public AlarmDemonstratorOffline() {
        super("AlarmDemonstratorOffline");
    }

    /**
     * To observe the network request
     * @param request the request to observe
     */
    private void observeRequest(ReportRequest request) {
        request.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String response, int requestType) {
                // Only request type 1 is handled; a success with any other type does not start the
                // demo tractor service.
                if (requestType == 1) {
                    try {
                        if (!response.equalsIgnoreCase("error")) {
                            //Save the demonstrators based on login id
                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
                            // Cached per login id, so each user keeps their own copy.
                            PrefsHelper.saveString("OFFLINE_DEMONSTRATOR" + MyHollandApplication.userId, response); //will use it later
                        }
                        //To fetch demo tractors
                        startDemoTractorService();
                    } catch (Exception e) {
                        // On any failure continue with the next service
                        startDemoTractorService();
                    }
                }
            }
            @Override
            public void onError(String resultResponse, int requestType) {
                // A failed request still moves on to the demo tractors.
                startDemoTractorService();
            }
        });
    }
    /**
     * To fetch demo tractors
     */
    void startDemoTractorService() {
        startService(new Intent(this, AlarmDemoTractorOffline.class));
    }
    @Override
    public void onCreate() {
        super.onCreate();
        //To Call web service to fetch demonstrator details
        DmsApiService service = RetrofitClient.createDmsService(DmsApiService.class);
        JsonObject params = new JsonObject();
        // The customer id is sent as the username.
        params.addProperty("username", PrefUtils.getString("CustomerId", ""));
        Call<JsonObject> call = service.fetchDemostratorsBasedOnUserCode(
                PrefUtils.getString("securityToken", ""),
                params);
        // 1 must match the type checked in onSuccess.
        ReportRequest request = new ReportRequest(call, 1);
        //To observe this request
        observeRequest(request);
        //To execute this request
        request.execute();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}

package com.ralrizo.service_alarm;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;

import retrofit2.Call;

/**
 * To download the demo tractor offline data
 */
public class AlarmDemoTractorOffline extends IntentService {

    public AlarmDemoTractorOffline() {
        super("AlarmDemoTractorOffline");
    }

    /**
     * To observe the network request
     * @param request the request to observe
     */
    private void observeRequest(ReportRequest request) {
        request.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String response, int requestType) {
                // Only request type 3 is handled; a success with any other type does not start the
                // brochure service.
                if (requestType == 3) {
                    try {
                        if (!response.equalsIgnoreCase("error")) {
                            //Save the list of data based on login id
                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
                            // Cached per login id, so each user keeps their own copy.
                            PrefsHelper.saveString("OFFLINE_DEMO_TRACTOR" + MyHollandApplication.userId, response); //will use it later
                        }
                        //To fetch the brochures
                        startBrochuresService();
                    } catch (Exception e) {
                        // On any failure continue with the next service
                        startBrochuresService();
                    }
                }
            }

            @Override
            public void onError(String resultResponse, int requestType) {
                // A failed request still moves on to the brochures.
                startBrochuresService();
            }
        });
    }

    /**
     * To fetch the brochures
     */
    void startBrochuresService() {
        startService(new Intent(this, AlarmBrouchersOffline.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //To Call web service to fetch demo tractor details
        DmsApiService service = RetrofitClient.createDmsService(DmsApiService.class);
        JsonObject params = new JsonObject();
        // The request body is an empty JSON object; only the token is sent with it.
        Call<JsonObject> call = service.getDemoTractors(
                PrefUtils.getString("securityToken", ""),
                params);
        // 3 must match the type checked in onSuccess.
        ReportRequest request = new ReportRequest(call, 3);
        //To observe this request
        observeRequest(request);
        //To execute this request
        request.execute();
    }
    @Override
    protected void onHandleIntent(Intent intent) {
    }
}

package com.ralrizo.service_alarm;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.network.ReportRequest;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;

import retrofit2.Call;

/**
 * To downaload hp category details
 */
public class AlarmHPCategoryOffline extends IntentService {

    public AlarmHPCategoryOffline() {
        super("AlarmHPCategoryOffline");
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
                // preferred model service.
                if (requestType == 1) {
                    try {
                        // Stored without a login id, so all logins share one copy.
                        if (!response.equalsIgnoreCase("error")) {
                            //Save the categories
                            PrefUtils.putString("HP_CATEGORY_OFFLINE", response);
                        }
                        //To fetch preferred models
                        startPreferredModelService();
                    } catch (Exception e) {
                        // On any failure continue with the next service
                        startPreferredModelService();
                    }
                }
            }

            @Override
            public void onError(String resultResponse, int requestType) {
                // A failed request still moves on to the preferred models.
                startPreferredModelService();
            }
        });
    }
    /**
     * To fetch preferred models
     */
    void startPreferredModelService() {
        startService(new Intent(this, AlarmPreferredModelOffline.class));
    }
    @Override
    public void onCreate() {
        super.onCreate();
        //To Call web service to fetch categories details
        DmsApiService service = RetrofitClient.createDmsService(DmsApiService.class);
        JsonObject params = new JsonObject();
        // The customer id is sent as the username.
        params.addProperty("username", PrefUtils.getString("CustomerId", ""));
        Call<JsonObject> call = service.getProductCategories(
                PrefUtils.getString("securityToken", ""),
                params);
        // 1 must match the type checked in onSuccess.
        ReportRequest request = new ReportRequest(call, 1);
        //To execute this request
        request.execute();
        //To observe this request
        observeRequest(request);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}

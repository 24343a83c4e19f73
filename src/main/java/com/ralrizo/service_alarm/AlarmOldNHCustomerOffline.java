/*
 * Fetches old customer details only when the stored buCode is "AG", and caches the raw reply under
 * OFFLINE_OLD_NH_CUSTOMER plus the login id. Any other buCode skips the request. A code-3 success,
 * an exception or a failed call then starts AlarmSalesmanOffline.
 */
package com.ralrizo.service_alarm;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;

import retrofit2.Call;

public class AlarmOldNHCustomerOffline extends IntentService {
    public AlarmOldNHCustomerOffline() {
        super("GetOldNHCustomerDetails");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
    private void setResultListener(ReportRequest request) {
        request.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String result, int requestCode) {
                // The reply is stored as received, without parsing. An "error" reply is not
                // stored, but the chain still continues.
                if (requestCode == 3){
                    try {
                        if (!result.equalsIgnoreCase("error")) {
                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
                            PrefsHelper.saveString("OFFLINE_OLD_NH_CUSTOMER" + MyHollandApplication.userId,result);
                        }
                        startSalesmanService();
                    }
                    catch (Exception ex) {
                        startSalesmanService();
                    }
                }
            }
            @Override
            public void onError(String error, int requestCode) {
                startSalesmanService();
            }
        });
    }
    void startSalesmanService() {
        startService(new Intent(this, AlarmSalesmanOffline.class));
    }
    @Override
    public void onCreate(){
        super.onCreate();
        // Other business units go straight to the salesman step without any network call.
        if(PrefUtils.getString("buCode", "").equals("AG")) {
            DmsApiService apiService = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject params = new JsonObject();
            params.addProperty("username", PrefUtils.getString("CustomerId", ""));
            // Creating the call Object
            Call<JsonObject> call = apiService.fetchOldNHCustomerDTLList(PrefUtils.getString("securityToken",""),params);
            // Code 3 must match the check in onSuccess. The listener is attached before execute.
            ReportRequest request = new ReportRequest(call,3);
            // Setting the result listeners to the request
            setResultListener(request);
            request.execute();
        }
        else
            startSalesmanService();
    }
}

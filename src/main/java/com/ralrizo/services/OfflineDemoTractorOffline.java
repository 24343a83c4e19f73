/*
 * Fetches the demo tractor list once when the service is created and keeps it for offline use.
 * onCreate builds a getDemoTractors call with the stored securityToken and an empty JSON body,
 * wraps it in a ReportRequest tagged 3, attaches the listener through startSync and then executes
 * it. A usable reply is saved under a per-user preference key and the sync moves on through
 * finishSync. On any failure only a local broadcast is sent, and finishSync is not called.
 */
package com.ralrizo.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.session.OfflineSyncLauncher;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.holland.R;

import retrofit2.Call;

public class OfflineDemoTractorOffline extends IntentService {


    public OfflineDemoTractorOffline() {
        super("AlarmDemoTractorOffline");
    }


    @Override
    protected void onHandleIntent(Intent intent) {

    }

    private void startSync(ReportRequest request){
        request.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String response, int code) {
                // Only responses tagged with the request code 3 given in onCreate are handled; any
                // other tag is ignored.
                if(code == 3){
                    try {
                        // A null response throws here and lands in the catch, which sends the same
                        // broadcast as the literal "error" reply.
                        if(!response.equalsIgnoreCase("error")){
                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
                            // The user id is refreshed from CURRENT_LOGIN_ID first, so the key
                            // OFFLINE_DEMO_TRACTOR plus id belongs to the current login.
                            PrefsHelper.saveString("OFFLINE_DEMO_TRACTOR"+MyHollandApplication.userId, response);
                            finishSync();
                        }
                        else{
                            LocalBroadcastManager.getInstance(OfflineDemoTractorOffline.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
                        }

                    }
                    catch (Exception e){
                        LocalBroadcastManager.getInstance(OfflineDemoTractorOffline.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));

                    }
                }
            }

            @Override
            public void onError(String response, int code) {
                LocalBroadcastManager.getInstance(OfflineDemoTractorOffline.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));

            }
        });
    }

    void finishSync(){
        OfflineSyncLauncher.startFromTehsilVillages(OfflineDemoTractorOffline.this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Call<JsonObject> call = RetrofitClient.createDmsService(DmsApiService.class)
                .getDemoTractors(PrefUtils.getString("securityToken", ""), new JsonObject());
        ReportRequest request = new ReportRequest(call, 3);
        // The listener is attached before execute, so it is in place when the request starts.
        startSync(request);
        request.execute();
    }
}

/*
 * Fetches the revised sources and subsources list, caches it for the logged-in user, then starts
 * AlarmDemonstratorDealerOffline. All the work starts in onCreate, which builds the date string,
 * registers a JsonResponseHandler listener and only then enqueues the request; onHandleIntent does
 * nothing. Success, failure and exceptions all end in startDealerOffline. The one exception is a
 * success carrying a different request code, which is ignored and does not advance the chain.
 */
package com.ralrizo.service_alarm;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.JsonResponseHandler;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;

import java.util.Calendar;

public class AlarmSourceOffline extends IntentService {
    private String date = "";

    int requestCode = 1;
    public AlarmSourceOffline() {
        super("AlarmSourceOffline");
    }

    private void registerCallback() {
        JsonResponseHandler.setListener(new JsonResponseHandler.Listener() {
            @Override
            public void onSuccess(String data, int requestCode) {
                // A reply of exactly "error" (any case) is not cached but still advances the
                // chain. A null data throws inside the try, and the catch advances it too.
                try {
                    if (requestCode == AlarmSourceOffline.this.requestCode) {

                        if (! data.equalsIgnoreCase("error"))
                        {
                            // userId is refreshed from CURRENT_LOGIN_ID first, so the cache key
                            // belongs to the current login.
                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID",""));

                            PrefsHelper.saveString( "OFFLINE_SOURCE" + MyHollandApplication.userId, data);
                        }

                        startDealerOffline();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    startDealerOffline();
                }
            }

            @Override
            public void onError(String errorMessage, int requestCode) {
                startDealerOffline();
            }
        });
    }


    private void updateDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. Parts are not zero-padded, so month index 2
        // and day 5 give a string ending in "-3-5".
        int month = calendar.get(Calendar.MONTH) + 1;
        date = calendar.get(Calendar.YEAR) + "-" + month + "-" + calendar.get(Calendar.DATE);
    }

    // Continues the offline sync chain with the next service.
    void startDealerOffline()
    {
        startService(new Intent(this, AlarmDemonstratorDealerOffline.class));
    }
    @Override
    protected void onHandleIntent( Intent intent) {
    }
    @Override
    public void onCreate() {
        super.onCreate();
        updateDate();
        registerCallback();


        JsonObject jBody = new JsonObject();


        DmsApiService service = RetrofitClient.createDmsService(DmsApiService.class);
        // The body is an empty JSON object; the stored securityToken is the only caller-specific
        // value sent.
        JsonResponseHandler.enqueue(service.getSourcesSubsourcesRevisedList(PrefUtils.getString("securityToken",""), jBody),requestCode);
    }
}

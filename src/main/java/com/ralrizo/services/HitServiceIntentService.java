/*
 * Chooses which background services to start from the time since login: within 25 minutes it
 * starts upload services that are not already running, otherwise it asks the application to log in
 * again, and in every case it starts the offline alarm service.
 */
package com.ralrizo.services;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.service_alarm.AlarmSourceOffline;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;

public class HitServiceIntentService extends IntentService {

    public HitServiceIntentService() {
        super("HitServiceIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // A missing or non-numeric login time throws NumberFormatException, which skips both
            // branches. For example, a login 30 minutes ago gives 1,800,000 ms / 60000 = 30, so
            // re-login is started.
            long before = Long.parseLong(PrefUtils.getString("login_time_milliseconds", ""));
            long now = System.currentTimeMillis();
            long minutes = (now - before) / 60000;
            if (minutes < 25) {
                // The images service is started together with PreLollipop1, and only when
                // PreLollipop1 is not running.
                if (!AppUtils.isServiceRunning(this, PreLollipop1.class)) {
                    Intent intent1 = new Intent(this, PreLollipop1.class);
                    startService(intent1);
                    startService(new Intent(this, ServiceImagesOffline.class));
                }
                if (!AppUtils.isServiceRunning(this, UploadOfflIneFollowUps.class)) {
                    startService(new Intent(this, UploadOfflIneFollowUps.class));
                }
            } else {
                MyHollandApplication.startReLoginService();
            }
        } catch (Exception e) {

        } finally {
            // The offline alarm service is started on every path
            startService(new Intent(this, AlarmSourceOffline.class));
        }
    }
}

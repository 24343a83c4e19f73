/*
 * Declares an intent service whose handler does nothing when an intent arrives.
 */
package com.ralrizo.service_alarm;

import android.app.IntentService;
import android.content.Intent;

public class AlarmDashboardOffline extends IntentService {

    String label = "";

    public AlarmDashboardOffline() {
        super("AlarmDashboardOffline");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
}

/*
 * Schedules the daily alarm through SessionHelper on each broadcast received. The intent's
 * contents are not examined.
 */
package com.ralrizo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrizo.session.SessionHelper;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SessionHelper.scheduleDailyAlarm(context);
    }
}

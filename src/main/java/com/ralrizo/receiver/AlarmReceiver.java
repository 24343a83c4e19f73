/*
 * Handles an alarm broadcast. When the device is online and the local hour is 2 or 4, it starts
 * HitServiceIntentService and AlarmFollowUpOffline. When offline, it starts nothing and schedules
 * the morning alarm through SessionHelper instead. Any exception is logged and not rethrown.
 */
package com.ralrizo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralrizo.service_alarm.AlarmFollowUpOffline;
import com.ralrizo.services.HitServiceIntentService;
import com.ralrizo.session.SessionHelper;
import com.ralrizo.util.AppUtils;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
        if(AppUtils.isNetworkAvailable(context)) {
            Calendar c = Calendar.getInstance();
            // HOUR_OF_DAY runs from 0 to 23, so 02:45 gives 2 and matches. Any hour other than 2
            // or 4 starts nothing while online.
            int timeOfDay = c.get(Calendar.HOUR_OF_DAY);
            Intent mServiceIntent;
            if (timeOfDay == 2) {
                c.get(Calendar.HOUR);
                mServiceIntent = new Intent(context, HitServiceIntentService.class);
                context.startService(mServiceIntent);
                mServiceIntent=new Intent(context, AlarmFollowUpOffline.class);
                context.startService(mServiceIntent);
            }
            else if (timeOfDay == 4) {
                mServiceIntent = new Intent(context, HitServiceIntentService.class);
                context.startService(mServiceIntent);
                mServiceIntent=new Intent(context, AlarmFollowUpOffline.class);
                context.startService(mServiceIntent);
            }
    }
        else{
            // Only the offline path reschedules; an online broadcast never does.
            SessionHelper.scheduleMorningAlarm(context);
        }
        }
        catch(Exception e){
            Log.e("AlarmReceiver", "Failed to handle alarm broadcast", e);
        }
    }
}

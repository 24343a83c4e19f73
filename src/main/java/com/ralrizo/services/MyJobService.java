/*
 * Job-dispatcher entry point that applies the same 25-minute login-age rule as the intent service.
 * Recent logins start the upload services that are not already running, and older logins trigger
 * re-login. All work is handed to started services, so the job reports itself finished at once.
 */
package com.ralrizo.services;

import android.content.Intent;
import android.os.AsyncTask;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {
    private AsyncTask task;


    @Override
    public boolean onStartJob(JobParameters job) {
        try {
            // An unparsable login time is caught, and the job simply ends.
            long before = Long.parseLong(PrefUtils.getString("login_time_milliseconds", ""));
            long now = System.currentTimeMillis();
            long minutes = (now - before) / 60000;
            if (minutes < 25) {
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

        }
        // Returning false tells the dispatcher that no work is still running for this job.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        if (task != null) {
            task.cancel(true);
        }
        // Returning true asks the dispatcher to reschedule the stopped job.
        return true;
    }


}

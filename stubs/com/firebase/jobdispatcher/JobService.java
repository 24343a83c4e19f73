/*
 * Stand-in for com.firebase.jobdispatcher.JobService (firebase-jobdispatcher): a Service started with
 * action com.firebase.jobdispatcher.ACTION_EXECUTE (see GooglePlayDriver) that runs onStartJob on the
 * main thread. A job that reports no work left (false) stops the service.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    static final String EXTRA_TAG = "tag";

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_EXECUTE.equals(intent.getAction())) {
            String tag = intent.getStringExtra(EXTRA_TAG);
            if (!onStartJob(() -> tag)) {
                stopSelf(startId);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

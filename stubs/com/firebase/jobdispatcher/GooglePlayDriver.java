/*
 * Stand-in for com.firebase.jobdispatcher.GooglePlayDriver (firebase-jobdispatcher). Without Play
 * services' scheduler, a scheduled job runs once, at once: its JobService is started through the
 * app Context with action com.firebase.jobdispatcher.ACTION_EXECUTE, as the manifest registers it.
 */
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public final class GooglePlayDriver implements Driver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public int schedule(Job job) {
        context.startService(new Intent(JobService.ACTION_EXECUTE).setClass(context, job.getService())
                .putExtra(JobService.EXTRA_TAG, job.getTag()));
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }
}

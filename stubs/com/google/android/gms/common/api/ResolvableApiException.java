/*
 * Stand-in for com.google.android.gms.common.api.ResolvableApiException (play-services-base): a
 * failure the user can resolve on the screen the resolution Intent opens.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ResolvableApiException extends ApiException {
    private final Intent resolution;

    public ResolvableApiException(int statusCode, Intent resolution) {
        super(statusCode);
        this.resolution = resolution;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(resolution, requestCode);
    }
}

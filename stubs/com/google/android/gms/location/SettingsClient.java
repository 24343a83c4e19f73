/*
 * Stand-in for com.google.android.gms.location.SettingsClient (play-services-location): checks with
 * the framework's LocationManager that the provider of every request is on. If one is off the Task
 * fails with RESOLUTION_REQUIRED, resolved on the system location settings screen.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private final LocationManager locationManager;

    SettingsClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        for (LocationRequest r : request.requests) {
            if (!locationManager.isProviderEnabled(r.provider())) {
                return Tasks.forException(new ResolvableApiException(CommonStatusCodes.RESOLUTION_REQUIRED,
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
            }
        }
        return Tasks.forResult(new LocationSettingsResponse());
    }
}

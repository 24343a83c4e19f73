/*
 * Reads a one-time device location. Although it extends Service, it is built directly with a
 * Context. The constructor at once picks GPS, or else the network provider, starts updates, takes
 * the last known fix, copies its coordinates and stops updates again. Any exception in that step
 * is swallowed, so callers see 0.0 coordinates when no fix was read. It also offers a dialog
 * leading to the location settings and a check that GPS is on.
 */
package com.ralrizo.util;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

public class LocationService extends Service implements LocationListener {
    private final Context context;
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    boolean canGetLocation = false;
    Location location;
    int locationStatus = 1;
    double latitude, longitude;
    protected LocationManager locationManager;
    private String provider;
    private static String TAG = "com.ralrizo.util.c";

    public LocationService(Context context) {
        this.context = context;
        getLocation();
    }

    public void getLocation() {
        try {
            locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);

            gpsEnabled = locationManager.isProviderEnabled(locationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(locationManager.NETWORK_PROVIDER);

            // true when neither fine nor coarse location permission is granted
            boolean lacksPermission = (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED);
            if (gpsEnabled) {
                canGetLocation = true;
                provider = LocationManager.GPS_PROVIDER;
            } else if (networkEnabled) {
                canGetLocation = true;
                provider = LocationManager.NETWORK_PROVIDER;
            }

            // With neither provider enabled, provider is still null here, and this call ends the
            // method through the empty catch, leaving location null.
            if (!provider.isEmpty()) {
                // Without fine or coarse permission nothing is requested and the coordinates keep
                // their earlier values.
                if (lacksPermission) {
                    return;
                }

                // Asks for updates at most every 60,000 ms (1000 * 60) and 10 m apart. They are
                // removed right after the last known fix is read, and onLocationChanged ignores
                // them, so only the last known fix is used.
                locationManager.requestLocationUpdates(provider, 1000 * 60, 10, this);

                if (locationManager != null) {
                    // Can return null when the provider has no cached fix; updateCoordinates then
                    // leaves latitude and longitude unchanged.
                    location = locationManager.getLastKnownLocation(provider);
                    updateCoordinates();
                    locationManager.removeUpdates(this);
                }

            }
        } catch (Exception e) {
        }
    }

    public void updateCoordinates() {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    /**
     * Refreshes from the stored fix when there is one, else returns the last copied value, 0.0 if
     * none was ever read.
     */
    public double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }
        return latitude;
    }

    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }
        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Binding is not supported.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Needs a context that can show a dialog, such as an Activity; Settings opens the system
     * location source screen through that context.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }

    /**
     * Checks only the GPS provider, so a device with just network location on gives false.
     */
    public boolean checkGpsEnabled() {
        locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(locationManager.GPS_PROVIDER);
    }
}

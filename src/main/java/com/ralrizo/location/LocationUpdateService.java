/*
 * Bound Android service that tracks the device's position with the fused location provider and
 * publishes it through static AppConstants fields: latitude and longitude as decimal strings, and
 * currentAddress as a reverse-geocoded line. On creation it reads the cached last fix once, then
 * checks location settings for a high-accuracy request and, when they pass, registers for
 * continuous updates. Each fix overwrites the coordinates and queues a Geocoder lookup on a single
 * background thread. The settings listeners cast AppConstants.appContext to Activity, so that
 * field must hold an Activity before the service is created, and onDestroy unregisters updates and
 * stops the geocode thread.
 */
package com.ralrizo.location;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.ralrizo.util.AppConstants;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// USE
// call fetchLastLocation()  to get user's current coordinates
// call setUpLocationRequest()  to get user's live location
// call startLocationUpdates() to start continuous location updates
public class LocationUpdateService extends Service {
    /**
     * Returned from onBind; its getService hands bound clients this running instance so they can
     * call its methods directly.
     */
    IBinder binder = new LocalBinder();
    Context context;

    /**
     * Created in fetchLastLocation before that method's permission check, so it exists even
     * without permission; startLocationUpdates and onDestroy rely on it having been set there
     * first.
     */
    FusedLocationProviderClient fusedClient;
    /**
     * Holds the fix from fetchLastLocation, which is null when the provider has none cached.
     */
    Location lastLocation;
    LocationRequest locationRequest;
    /**
     * Assigned in onCreate after setUpLocationRequest returns; it is still in place in time
     * because startLocationUpdates is only reached from the settings check's success listener,
     * which fires asynchronously after onCreate finishes.
     */
    LocationCallback locationCallback;
    /**
     * One worker runs geocode jobs one at a time in submission order, so the address for the
     * newest fix is written last and the blocking Geocoder call stays off the main thread.
     */
    ExecutorService geocodeExecutor = Executors.newSingleThreadExecutor();

    /**
     * Built with no looper argument, so it posts to the looper of the thread that creates the
     * service.
     */
    Handler handler = new Handler();
    /**
     * Once posted, it reposts itself every 5000 ms until removed from the handler, forwarding the
     * stored coordinates to listener on each run.
     */
    Runnable periodicUpdater = new Runnable() {
        @Override
        public void run() {
            // Skips the callback while latitude is null or empty, as before the first fix;
            // longitude is written alongside latitude everywhere in this class, so it is present
            // whenever latitude is.
            if(AppConstants.latitude!=null && !AppConstants.latitude.equalsIgnoreCase("")) {
                // Parses back the strings written by the location callbacks, so a latitude stored
                // as "12.5" arrives as the double 12.5.
                listener.onCoordinates(Double.parseDouble(AppConstants.latitude), Double.parseDouble(AppConstants.longitude));
            }

            handler.postDelayed(this, 5000);
        }
    };

    public class LocalBinder extends Binder {
        public LocationUpdateService getService() {
            return LocationUpdateService.this;
        }
    }

    /**
     * Looks up at most one address for the point and stores a one-line summary in
     * AppConstants.currentAddress; on an empty result or an IOException the previous address is
     * kept.
     */
    private void reverseGeocode(double latitude, double longitude) {
        // Locale.ENGLISH fixes the language of the returned address parts regardless of the device
        // locale.
        Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
        try {
            List<Address> address = geocoder.getFromLocation(latitude, longitude, 1);
            if (address.size() > 0) {
                Address place = address.get(0);
                StringBuilder builder = new StringBuilder();
                // Prefers the full first address line, giving "12 Main St. "; when that is null or
                // empty it joins locality, postal code and admin area instead, giving for example
                // "Springfield, 12345, Ohio, ".
                if (place.getAddressLine(0) != null && !place.getAddressLine(0).equals(""))
                    builder.append(place.getAddressLine(0)).append(". ");
                else
                    builder.append(place.getLocality()).append(", ").append(place.getPostalCode()).append(", ").append(place.getAdminArea()).append(", ");

                AppConstants.currentAddress = builder.toString();
            }
        } catch (IOException e) {
            // A network or service failure only prints the trace; there is no retry, so the next
            // fix makes the next attempt.
            e.printStackTrace();
        }

    }

    /**
     * Reads the cached last fix once, and creates fusedClient for later calls before it returns
     * early for lack of permission.
     */
    private void fetchLastLocation() {
        fusedClient = LocationServices.getFusedLocationProviderClient(this);
        // Either fine or coarse permission is enough; with both missing the method returns
        // silently and no coordinates are written.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fusedClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                            public void onSuccess(Location location) {
                        lastLocation = location;
                        // getLastLocation can succeed with null when no fix is cached, so nothing
                        // is written in that case.
                        if (location != null) {
                            // Coordinates are stored as decimal strings, for example 12.5 becomes
                            // "12.5".
                            AppConstants.latitude = "" + location.getLatitude();
                            AppConstants.longitude = "" + location.getLongitude();
                            geocodeExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    reverseGeocode(location.getLatitude(), location.getLongitude());
                                }
                            });
                        }
                    }
                });
    }

    /**
     * call this method to set things to get live location
     * you will need to grant permission in manifest and request permission runtime for android 6 or above
     * call startLocationUpdates() after this to actually start location update
     */
    void setUpLocationRequest() {
        // Asks for high-accuracy fixes about every 3000 ms, accepting them as often as every 1000
        // ms when they are available.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(3000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Checks the device settings against this request; the outcome arrives later through the
        // two listeners below.
        Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        // Both listeners are scoped to the Activity in AppConstants.appContext, so the cast
        // requires an Activity, and the listeners are dropped when that Activity stops.
        result.addOnSuccessListener((Activity) AppConstants.appContext, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                //You had Gps on and now you can start location updates
                startLocationUpdates();
            }
        });

        result.addOnFailureListener((Activity) AppConstants.appContext, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Failures are read as ApiException status codes; only RESOLUTION_REQUIRED gets a
                // response, and for any other code startLocationUpdates is not reached.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Request code 10 marks this dialog's result in the Activity's
                            // onActivityResult; nothing in this service starts updates after the
                            // user accepts.
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            //Show dialog by calling startResolutionForResult() and check the result in onActivityResult().
                            resolvable.startResolutionForResult((Activity) AppConstants.appContext, 10);
                        } catch (IntentSender.SendIntentException sendEx) {
                            //failed to show
                            sendEx.printStackTrace();
                        }
                }
            }
        });

    }

    /**
     * starts continuous location update. make sure you have called setUpLocationRequest() before this
     */
    public void startLocationUpdates() {
        // Repeats the permission check because requestLocationUpdates needs one of the two
        // location permissions; without either, no updates are registered.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Needs fusedClient from fetchLastLocation and locationRequest from setUpLocationRequest;
        // results go to locationCallback on the calling thread's looper, which is the main thread
        // when reached through the settings listener.
        fusedClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        // fetchLastLocation must run before setUpLocationRequest because it creates fusedClient,
        // which startLocationUpdates uses once the settings check succeeds.
        fetchLastLocation();
        setUpLocationRequest();

        // Each result's most recent fix overwrites the stored coordinates, then its address lookup
        // is queued on the executor.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                //Your location in here
                AppConstants.latitude = "" + locationResult.getLastLocation().getLatitude();
                AppConstants.longitude = "" + locationResult.getLastLocation().getLongitude();

                // Copied into finals so the queued job geocodes this fix even if a later result
                // arrives before the job runs.
                final double lat = locationResult.getLastLocation().getLatitude();
                final double lng = locationResult.getLastLocation().getLongitude();
                geocodeExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        reverseGeocode(lat, lng);
                    }
                });
            }
        };
    }

    @Override
    public void onDestroy() {
        // Unregisters the callback so no further fixes write to AppConstants after the service
        // ends.
        if (fusedClient != null && locationCallback != null) {
            fusedClient.removeLocationUpdates(locationCallback);
        }
        // shutdown lets an already queued geocode finish but rejects new submissions, which is why
        // updates are removed before this.
        geocodeExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }




    /**
     * Receives the stored coordinates from periodicUpdater on each of its 5-second runs.
     */
    public interface CoordinateListener {
        public void onCoordinates(double latitude, double longitude);
    }

    /**
     * Called by periodicUpdater with no null check, so it must be set before that runnable is
     * posted.
     */
    CoordinateListener listener;


}

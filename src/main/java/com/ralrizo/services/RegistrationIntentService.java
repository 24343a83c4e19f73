/*
 * Registers the device's Firebase messaging token with a notification hub, running on
 * IntentService's worker thread, and keeps the token and the registration id in preferences. With
 * a stored registration id and an unchanged token nothing is sent. Otherwise the hub is called and
 * both values are stored again. Failures are only logged.
 */
package com.ralrizo.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.ralrizo.notification.NotificationConfig;
import com.ralrizo.util.PrefUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.microsoft.windowsazure.messaging.Registration;

public class RegistrationIntentService extends IntentService {
    /**
     * Set both by the success listener and by the blocking await; the awaited value is the one
     * used for registration.
     */
    String FCM_token = null;

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String resultString = null;
        try {


            // Logs the token when it arrives; the registration below waits for it with Tasks.await.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    FCM_token = instanceIdResult.getToken();
                    Log.d("RegIntentService", "FCM Registration Token: " + FCM_token);

                }



            });



            //wait for the FCM token to be retrieved
            FCM_token = Tasks.await(FirebaseInstanceId.getInstance().getInstanceId()).getToken();

            //Check if this particular Installation ID is already registered with NH and if it is re-register only if a new FCM token has been issued.
            if (((null == PrefUtils.getString("registrationID", null)))) {
                // No stored registration id, so register fresh. FCM_token holds the retrieved token.
                final NotificationHub hub = new NotificationHub(NotificationConfig.hubName,
                        NotificationConfig.connectionString, this);
                Log.d("RegIntentService", "Attempting a new registration with NH using FCM token : " + FCM_token);
                // A blocking network call, which is allowed here because onHandleIntent runs off
                // the main thread.
                Registration regID = hub.register(FCM_token);

                resultString = "New NH Registration Successfully - RegId : " + regID.getRegistrationId();
                Log.d("RegIntentService", resultString);
                // Both values are saved only after register returns, so a failed first attempt
                // stores no registration id and the next run registers fresh.
                PrefUtils.putString("FCM_TOKEN", FCM_token);
                PrefUtils.putString("registrationID", (regID.getRegistrationId()));

            } else if (PrefUtils.getString("FCM_TOKEN", "").equals(FCM_token)) {
                // The token matches the one stored last time, so the existing registration is kept
                // without contacting the hub.
                resultString = "Previously Registered Successfully - RegId : " + PrefUtils.getString("registrationID", null);

            } else {
                // The token differs from the stored one, so the device registers again and the new
                // pair replaces the stored values.
                final NotificationHub hub = new NotificationHub(NotificationConfig.hubName, NotificationConfig.connectionString, this);
                Log.d("RegIntentService", "NH Registration refreshing with token : " + FCM_token);
                Registration regID = hub.register(FCM_token);

                resultString = "New NH Registration Successfully - RegId : " + regID.getRegistrationId();
                Log.d("RegIntentService", resultString);

                PrefUtils.putString("FCM_TOKEN", FCM_token);
                PrefUtils.putString("registrationID", (regID.getRegistrationId()));

            }


        } catch (Exception e) {
            // Any failure, including a failed or interrupted token fetch, ends here with only a
            // log entry.
            Log.e("RegIntentService", "Failed to complete registration", e);
            resultString = "Failed to complete registration";

        }

        Log.d("RegIntentService", "onHandleIntent: " + resultString);

    }


}

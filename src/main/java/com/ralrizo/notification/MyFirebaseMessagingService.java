/*
 * Turns each incoming Firebase message into a local notification that opens MainActivity.
 * onMessageReceived takes the text from the notification payload, or else from the first data
 * value, and then posts it twice. sendNotification builds its notification with this service as
 * the context and no channel id. showNotification builds its own on the shared high-importance
 * channel through the static appContext. Both post under id 1, so the second call replaces the
 * first. createChannel stores appContext and registers the channel on API 26 and above;
 * showNotification calls it when appContext is still null.
 */
package com.ralrizo.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ralrizo.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.holland.R;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private String logTag = "FirebaseService";

    private NotificationManager notificationManager;

    /**
     * Shared by all instances for the life of the process; once it is set, showNotification uses
     * it instead of this service's own context.
     */
    static Context appContext;

    /**
     * Sets appContext, which showNotification reads; showNotification calls this itself while
     * appContext is still null.
     */
    public static void createChannel(Context context) {

        appContext=context;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This id must match the one passed to the builder in showNotification, or those
            // notifications target a channel that was never created.
            String NOTIFICATION_CHANNEL_ID = "nh-example-azurenotification-id";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Notification Hubs Demo Channel", NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setDescription("Notification Hubs Demo Channel");
            notificationChannel.setShowBadge(true);
            // Register the channel with the system.
            NotificationManager notificationManager1 = context.getSystemService(NotificationManager.class);
            notificationManager1.createNotificationChannel(notificationChannel);
        }

    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        Log.d(logTag, "From: " + message.getFrom());

        // The title is always the app name; only the body comes from the message.
        String messageTitle = getString(R.string.app_name);
        String messageBody = null;
        // Check if message contains a notification payload.
        if (message.getNotification() != null) {
            Log.d(logTag, "Message Notification Body: " + message.getNotification().getBody());
            messageBody = message.getNotification().getBody();
        }
        else {

            // This branch runs for data-only messages. The body is the first value in the map's
            // iteration order, and an empty data map makes next() throw NoSuchElementException.
            Map<String, String> messageData = message.getData();
            Collection<String> mdCo = messageData.values();
            Iterator<String> itr = mdCo.iterator();
            messageBody = itr.next();

        }

        sendNotification(messageTitle,messageBody );

        showNotification(messageBody);
    }

    private void sendNotification(String title, String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP closes any activities that sit above an existing MainActivity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once; both methods use request code 0
        // for the same target.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.appicon)
                .setContentText(messageBody)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(1, notificationBuilder.build());

    }

    private void showNotification(String message) {

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // This uses the static appContext rather than this service. In a process where
        // MainActivity has not called createChannel yet, it is called here first.
        if (appContext == null)
            createChannel(getApplicationContext());
        // Read again from appContext on every call and kept in the field.
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext, "nh-example-azurenotification-id")
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.appicon)
                .setAutoCancel(true)
                .setBadgeIconType(1);

        mBuilder.setContentIntent(pendingIntent);

        notificationManager.notify(1, mBuilder.build());

    }
}

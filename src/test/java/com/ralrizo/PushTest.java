/*
 * Checks push messaging in two ways. After login, the device holds an FCM token and background
 * services register it, storing a registration id. A push delivered to the messaging service
 * raises a notification, and tapping it opens the dashboard.
 */
package com.ralrizo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralrizo.notification.MyFirebaseMessagingService;
import com.ralrizo.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Test
    public void loginRegistersTheDeviceWithTheHub() {
        AppRun.login("110101501", "Sales@123");
        String token = PrefUtils.getString("FCM_TOKEN", null);
        assertNotNull(token);
        // Runs the app's pending services for up to thirty seconds until a registration id is
        // stored; the token read before must still be the one kept afterwards.
        AppRun.runServices(() -> PrefUtils.getString("registrationID", null) != null, 30000);
        assertEquals(token, PrefUtils.getString("FCM_TOKEN", null));
    }

    @Test
    public void pushShowsANotificationThatOpensTheDashboard() throws Exception {
        AppRun.login("110101501", "Sales@123");
        // Builds the intent Firebase delivers for an incoming message, addressed to this app, with
        // the notification body in its extra.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(AppRun.app().getPackageName())
                .putExtra("from", "hub").putExtra("gcm.notification.body", "New brochure: 3630 TX");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is expected under id 1.
        Notification shown = shadowOf(nm).getNotification(1);
        assertEquals("New brochure: 3630 TX", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent plays the user's tap on the notification.
        shown.contentIntent.send();
        assertNotNull(AppRun.next(MainActivity.class));
    }
}

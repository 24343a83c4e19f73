/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging): a message read from
 * the extras of the Intent that delivers it. "from" is the sender, "gcm.notification.*" keys form
 * the notification payload, every other string extra is data.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            String value = bundle.getString(key);
            if (value != null && !key.equals("from") && !key.startsWith(NOTIFICATION_PREFIX)) {
                data.put(key, value);
            }
        }
        return data;
    }

    public Notification getNotification() {
        return bundle.containsKey(NOTIFICATION_PREFIX + "body") ? new Notification(bundle.getString(NOTIFICATION_PREFIX + "body")) : null;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}

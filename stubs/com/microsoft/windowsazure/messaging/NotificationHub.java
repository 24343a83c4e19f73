/*
 * Stand-in for com.microsoft.windowsazure.messaging.NotificationHub (Azure Notification Hubs SDK).
 * The hub service can't be reached, so a device registers locally: its registration id is derived
 * from the hub path and the device token, the same token giving the same id.
 */
package com.microsoft.windowsazure.messaging;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class NotificationHub {
    private final String notificationHubPath;

    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
        this.notificationHubPath = notificationHubPath;
    }

    public Registration register(String pnsHandle, String... tags) throws Exception {
        if (pnsHandle == null || pnsHandle.isEmpty()) {
            throw new IllegalArgumentException("pnsHandle");
        }
        String key = notificationHubPath + "/" + pnsHandle;
        return new Registration(UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString());
    }
}

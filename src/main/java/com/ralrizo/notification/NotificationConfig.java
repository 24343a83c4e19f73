/*
 * Holds the notification hub name and its connection string as public static fields that any code
 * can read or reassign.
 */
package com.ralrizo.notification;

public class NotificationConfig {
    public static String hubName = "mobilenotification";

    public static String connectionString = "Endpoint=sb://notification-hub.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=<SHARED_ACCESS_KEY>";
}

package com.ralrizo.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The per-user key-value store behind PrefsHelper: one SharedPreferences file per user id. Each
 * put is written at once: setUserId replaces the instance, also between a put and its commit.
 */
public class UserSession {

    private final SharedPreferences preferences;

    private UserSession(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static UserSession getInstance(Context context, String userId) {
        return new UserSession(context.getSharedPreferences("UserSession_" + userId, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void commit() {
    }
}

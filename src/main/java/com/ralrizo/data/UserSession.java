package com.ralrizo.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The per-user key-value store behind PrefsHelper: one SharedPreferences file per user id. Puts
 * are held until commit.
 */
public class UserSession {

    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    private UserSession(SharedPreferences preferences) {
        this.preferences = preferences;
        this.editor = preferences.edit();
    }

    public static UserSession getInstance(Context context, String userId) {
        return new UserSession(context.getSharedPreferences("UserSession_" + userId, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    public void commit() {
        editor.commit();
    }
}

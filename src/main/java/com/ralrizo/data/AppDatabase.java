package com.ralrizo.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app-wide key-value store behind PrefUtils, kept in the SharedPreferences file of the given
 * name. Every value is stored as text, so a key written as one type reads back as another
 * (CType is written as a string and read as an int). Puts are held until commit.
 */
public class AppDatabase {

    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    private AppDatabase(SharedPreferences preferences) {
        this.preferences = preferences;
        this.editor = preferences.edit();
    }

    public static AppDatabase getInstance(Context context, String name) {
        return new AppDatabase(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public void remove(String key) {
        editor.remove(key);
    }

    public void putBoolean(String key, Boolean value) {
        editor.putString(key, String.valueOf(value));
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = preferences.getString(key, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public void putInt(String key, Integer value) {
        editor.putString(key, String.valueOf(value));
    }

    /**
     * Text that is not a whole number, "" included, gives the default.
     */
    public Integer getInt(String key, int defaultValue) {
        String value = preferences.getString(key, null);
        try {
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void commit() {
        editor.commit();
    }
}

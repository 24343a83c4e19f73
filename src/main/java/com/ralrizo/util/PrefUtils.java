/*
 * Static wrappers over MyHollandApplication.database. Each getter passes its second argument
 * through as the fallback, and each write or removal calls commit() straight after the change.
 */
package com.ralrizo.util;

import android.content.Context;

import com.ralrizo.MyHollandApplication;

public class PrefUtils {

    /**
     * Has an empty body, so calling it does nothing and the context is not kept.
     */
    public static void initialize(Context context) {
    }

    /**
     * FileDownloadTask calls this with a file name as the key once a download ends.
     */
    public static void remove(String key) {
        MyHollandApplication.database.remove(key);
        MyHollandApplication.database.commit();
    }

    public static void putBoolean(String key, boolean value) {
        MyHollandApplication.database.putBoolean(key, Boolean.valueOf(value));
        MyHollandApplication.database.commit();
    }

    public static boolean getBoolean(String key, boolean value) {
        return MyHollandApplication.database.getBoolean(key, value);
    }

    public static void putInt(String key, Integer value) {
        MyHollandApplication.database.putInt(key, value);
        MyHollandApplication.database.commit();
    }

    public static Integer getInt(String key, int value) {
        return MyHollandApplication.database.getInt(key, value);
    }

    public static void putString(String key, String value) {
        MyHollandApplication.database.putString(key, value);
        MyHollandApplication.database.commit();
    }

    public static String getString(String key, String value) {
        return MyHollandApplication.database.getString(key, value);
    }
}

/*
 * Reads and writes string values in MyHollandApplication.userSession, a store apart from
 * PrefUtils, committing right after each save.
 */
package com.ralrizo.util;

import com.ralrizo.MyHollandApplication;

public class PrefsHelper {
    public static String getString(String key, String defaultValue) {
        return MyHollandApplication.userSession.getString(key, defaultValue);
    }

    public static void saveString(String key, String value) {
        MyHollandApplication.userSession.putString(key, value);
        MyHollandApplication.userSession.commit();
    }
}

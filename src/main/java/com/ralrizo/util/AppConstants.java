/*
 * Gathers process-wide values: server URLs taken from the application class, the external folder
 * where app files are stored, preference key names, and public static fields that other classes
 * write and read as shared state.
 */
package com.ralrizo.util;

import android.content.Context;
import android.os.Environment;

import com.ralrizo.BaseDrawerActivity;
import com.ralrizo.MyHollandApplication;

public class AppConstants {
    /**
     * Copied once when this class is first loaded, so later changes to
     * BaseDrawerActivity.appContext are not seen here, and a null at that moment stays null.
     */
    public static Context appContext = BaseDrawerActivity.appContext;
    public static final String baseUrl = MyHollandApplication.dmsServerUrl;
    public static final String secondaryBaseUrl = MyHollandApplication.nhWayApiUrl;
    /**
     * Ends with an empty UserCode parameter, so callers append the user code to the end of this
     * string.
     */
    public static final String versionCheckUrl = MyHollandApplication.dmsServerUrl+"GetAppVersionDetails?Key=NWkzYe67S9BVnK==&UserCode=";
    public static final String appStorageDir = Environment.getExternalStorageDirectory() + "/.NHWay";
    public static String KEY_LATER_COUNT = "LATER_COUNT";
    public static String KEY_LAST_ALARM_DATE = "LAST_ALARM_DATE";
    public static String KEY_UPDATE_APP_TEXT = "UPDATE_APP_TEXT";
    public static String KEY_UPDATE_APP_LINK = "UPDATE_APP_LINK";

    public static String apiKey = "NWkzYe67S9BVnK==";
    public static String KEY_IS_CBU = "isCBU";
    public static String KEY_LOGIN_PERSON = "LOGIN_PERSON";
    public static String KEY_IS_DATA_SYNC = "IS_DATA_SYNC";
    public static String KEY_SALESMAN_LIST = "SALESMAN_LIST";
    public static String sharedText = "";
    public static String sharedLabel = "";
    public static String sharedValue = "";
    public static String KEY_IS_FOLLOW_UP_EXECUTED = "IS_FOLLOW_UP_EXECUTED";
    /**
     * The device position as text, and its address, written by LocationUpdateService; null until
     * it has a fix.
     */
    public static String latitude, longitude, currentAddress;
    public static String geoLocation;
}

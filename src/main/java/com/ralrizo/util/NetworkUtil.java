/*
 * Classifies the active network connection as Wi-Fi (1), mobile (2) or none (0) using
 * ConnectivityManager.
 */
package com.ralrizo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NONE = 0;

    public static int getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The assert is only checked when assertions are enabled; otherwise a null manager fails
        // on the next line.
        assert cm != null;
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network, or any other type such as Ethernet, falls through to TYPE_NONE.
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return TYPE_MOBILE;
            }
        }
        return TYPE_NONE;
    }
}

/* Stand-in for com.google.android.gms.common.api.CommonStatusCodes (play-services-basement). */
package com.google.android.gms.common.api;

/**
 * Defines only RESOLUTION_REQUIRED.
 */
public class CommonStatusCodes {
    public static final int RESOLUTION_REQUIRED = 6;
}

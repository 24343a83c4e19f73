/*
 * Stand-in for com.crashlytics.android.Crashlytics (Crashlytics 2.x, a Fabric kit): no crash
 * reporting server here, so the kit does nothing once Fabric has logged it.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    @Override
    public String toString() {
        return "Crashlytics";
    }
}

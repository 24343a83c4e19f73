/*
 * Stand-in for io.fabric.sdk.android.Fabric (the Fabric SDK, whose service is shut down): with()
 * starts nothing beyond logging the kits it was given.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {
    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            Log.i("Fabric", "Initializing kits " + Arrays.toString(kits));
        }
        return singleton;
    }
}

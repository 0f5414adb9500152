/*
 * Stand-in for Fabric, which no package registry here serves: with() takes the kits and lets the
 * app go on. Nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        // New object each call, unlike Fabric's shared instance.
        return new Fabric();
    }

}

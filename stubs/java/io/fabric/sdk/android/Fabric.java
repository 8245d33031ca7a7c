package io.fabric.sdk.android;

import android.content.Context;

/** Stand-in for the crash-reporting kits' host, which is not served here: it keeps the kits it is given. */
public class Fabric {
    public static Object[] kits;

    public static void with(Context context, Object... given) {
        kits = given;
    }
}

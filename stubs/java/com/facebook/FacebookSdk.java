package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK, which is not served here: it keeps the context it is set up with. */
public class FacebookSdk {
    public static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context;
    }
}

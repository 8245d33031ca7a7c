package com.ironsource.mediationsdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for IronSource (an ad network, not rebuilt): it keeps consent, meta data and the resumed activity. */
public class IronSource {
    public static Boolean consent;
    public static final Map<String, String> metaData = new HashMap<>();
    public static Activity resumed;

    public static void onResume(Activity activity) {
        resumed = activity;
    }

    public static void onPause(Activity activity) {
        resumed = null;
    }

    public static void setConsent(boolean value) {
        consent = value;
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }
}

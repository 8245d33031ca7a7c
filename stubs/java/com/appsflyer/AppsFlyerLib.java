package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the AppsFlyer attribution SDK, which is not served here: it sends nothing and
 * keeps what it is told, so that a run can read it back.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public String devKey;
    public boolean collectIMEI = true;
    public boolean collectAndroidID = true;
    public boolean tracking;
    public final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String key, Object conversionListener, Context context) {
        // The conversion listener is ignored, so no attribution data ever comes back, whereas the
        // real SDK calls it with conversion results.
        devKey = key;
        return this;
    }

    public void setCollectIMEI(boolean collect) {
        collectIMEI = collect;
    }

    public void setCollectAndroidID(boolean collect) {
        collectAndroidID = collect;
    }

    public void startTracking(Application application, String key) {
        devKey = key;
        tracking = true;
    }

    public void trackEvent(Context context, String name, Map<String, Object> values) {
        if (tracking) {
            events.add(new AbstractMap.SimpleEntry<>(name, values));
        }
    }

    /** An id made once for this install and kept. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        if (!prefs.contains("uid")) {
            prefs.edit().putString("uid", UUID.randomUUID().toString()).apply();
        }
        return prefs.getString("uid", "");
    }
}

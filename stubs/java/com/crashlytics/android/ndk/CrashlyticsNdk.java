package com.crashlytics.android.ndk;

/** Stand-in for the crash-reporting kit of native code, which is not served here. */
public class CrashlyticsNdk {
}

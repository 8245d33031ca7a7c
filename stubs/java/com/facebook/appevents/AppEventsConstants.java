package com.facebook.appevents;

/** Stand-in for the Facebook SDK's event names. */
public class AppEventsConstants {
    public static final String EVENT_NAME_ACHIEVED_LEVEL = "fb_mobile_level_achieved";
}

package com.fyber.inneractive.sdk.external;

/** Stand-in for Fyber's ad manager (an ad network, not rebuilt): it keeps the consent flags. */
public class InneractiveAdManager {
    public static Boolean gdprConsent;
    public static String gdprConsentString;
    public static String usPrivacyString;

    public static void setGdprConsent(boolean value) {
        gdprConsent = value;
    }

    public static void setGdprConsentString(String value) {
        gdprConsentString = value;
    }

    public static void setUSPrivacyString(String value) {
        usPrivacyString = value;
    }
}

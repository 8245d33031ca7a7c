package com.facebook;

import android.os.Bundle;

/** Stand-in for the Facebook SDK's access token: the logged-in user's data and its expiry. */
public class AccessToken {
    private static AccessToken current;

    final Bundle user;
    private final long expires;

    /** user holds id, name and email, and expires_in (milliseconds, an hour when absent). */
    public AccessToken(Bundle user) {
        this.user = user;
        // The real token is given its expiry as a Date, not read from a bundle.
        this.expires = System.currentTimeMillis() + user.getLong("expires_in", 3600000L);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}

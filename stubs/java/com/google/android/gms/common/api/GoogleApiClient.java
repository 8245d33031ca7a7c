package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Play services' client (a sign-in service, not served here): it signs in the
 * device's Google account, found with AccountManager.
 */
public class GoogleApiClient {
    public static final String ACCOUNT_TYPE = "com.google";

    private final Context context;
    private String accountName;

    public GoogleApiClient(Context context) {
        this.context = context;
    }

    /** True when a Google account signed in; false when the player must sign in first. */
    public boolean connect() {
        // The real connect() returns void and answers through callbacks; here the device's first
        // Google account signs in at once.
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        accountName = accounts.length > 0 ? accounts[0].name : null;
        return accountName != null;
    }

    public boolean isConnected() {
        return accountName != null;
    }

    public void disconnect() {
        accountName = null;
    }

    public String getAccountName() {
        return accountName;
    }

    /** The sign-in screen: the device's chooser of Google accounts, where one can be added. */
    public Intent getSignInIntent() {
        return AccountManager.newChooseAccountIntent(null, null, new String[] {ACCOUNT_TYPE}, null, null, null, null);
    }
}

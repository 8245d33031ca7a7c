/*
 * Keeps the user's consent answer as one shared instance backed by the private "gdpr" preferences,
 * and starts the GDPR screen for a result. setup loads the stored flag into m_Consent. validate
 * only reads that cached copy, while store, called by GDPRActivity, updates the cache and the
 * preferences together. Both screens use GDPR_ACTIVITY_CODE, so a caller tells them apart by the
 * result code, not the request code.
 */
package com.bradero.gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The user's GDPR answer, stored on the device. setup must run before validate.
 */
public class GDPRConsent {
    public static final int GDPR_ACTIVITY_CODE = 1;
    private static final String KEY_CONSENT = "consent";

    private static GDPRConsent instance;

    private SharedPreferences m_Prefs;
    /**
     * A missing key also reads as false in setup, so no stored answer means no consent.
     */
    private boolean m_Consent = false;

    public static synchronized GDPRConsent getInstance() {
        if (instance == null) {
            instance = new GDPRConsent();
        }
        return instance;
    }

    public void setup(Context context) {
        m_Prefs = context.getSharedPreferences("gdpr", Context.MODE_PRIVATE);
        m_Consent = m_Prefs.getBoolean(KEY_CONSENT, false);
    }

    /** True once the user has accepted. */
    public boolean validate() {
        return m_Consent;
    }

    void store(boolean consent) {
        m_Consent = consent;
        // apply writes in the background, but m_Consent already holds the new value, so validate
        // sees it at once.
        m_Prefs.edit().putBoolean(KEY_CONSENT, consent).apply();
    }

    public void requestConsent(Activity activity) {
        activity.startActivityForResult(new Intent(activity, GDPRActivity.class), GDPR_ACTIVITY_CODE);
    }

    public void showUserDeclinedDialog(Activity activity) {
        Intent intent = new Intent(activity, GDPRActivity.class).putExtra(GDPRActivity.EXTRA_DECLINED, true);
        activity.startActivityForResult(intent, GDPR_ACTIVITY_CODE);
    }
}

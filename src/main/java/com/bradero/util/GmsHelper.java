/*
 * Drives one GoogleApiClient for whichever activity is current and reports the outcome to a
 * GameHelperListener. setup must run before onStart, onStop or any sign-in call, because it
 * creates m_Client and sets the listener. onStart connects on its own only while automatic sign-in
 * is on and fewer cancels than m_MaxAutoSignInAttempts are stored. A failed connect opens the
 * sign-in screen under RC_SIGN_IN, so the host activity must pass its results to onActivityResult.
 * There, OK retries the connect, and anything else adds a cancel and reports failure.
 */
package com.bradero.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import org.bradero.delicious9_android.R;

/**
 * Play Games sign-in for an activity. A connection that needs the player starts the sign-in
 * screen; a cancel there counts one automatic attempt, and that count is kept across restarts.
 */
public class GmsHelper {
    private static final String TAG = "GmsHelper";
    private static final int RC_SIGN_IN = 9001;
    private static final String KEY_CANCELS = "auto_sign_in_cancels";

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private Activity m_Activity;
    private GoogleApiClient m_Client;
    private GameHelperListener m_Listener;
    private boolean m_Debug = false;
    private boolean m_ShowErrorDialogs = true;
    /**
     * Compared with the stored cancel count using "<". With the default 3, the start after the
     * third cancel no longer connects on its own.
     */
    private int m_MaxAutoSignInAttempts = 3;
    private boolean m_ConnectOnStart = true;

    /** clients: 1 is the games client, the only one there is. */
    public GmsHelper(Activity activity, int clients) {
        m_Activity = activity;
    }

    public void enableDebugLog(boolean enabled) {
        m_Debug = enabled;
    }

    public void setup(GameHelperListener listener) {
        m_Listener = listener;
        m_Client = new GoogleApiClient(m_Activity);
    }

    public void setShowErrorDialogs(boolean show) {
        m_ShowErrorDialogs = show;
    }

    public void setMaxAutoSignInAttempts(int max) {
        m_MaxAutoSignInAttempts = max;
    }

    public void setConnectOnStart(boolean connect) {
        m_ConnectOnStart = connect;
    }

    public void onStart(Activity activity) {
        // Each start takes the activity passed in, so later dialogs and sign-in screens open over
        // the one now showing.
        m_Activity = activity;
        // Example: with a maximum of 2 and two stored cancels, 2 < 2 fails and nothing starts.
        // beginUserInitiatedSignIn still connects regardless of the count.
        if (m_ConnectOnStart && cancels().getInt(KEY_CANCELS, 0) < m_MaxAutoSignInAttempts) {
            connect();
        }
    }

    public void onStop() {
        m_Client.disconnect();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, such as the GDPR screen's code 1, are left alone here.
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            connect();
        } else {
            SharedPreferences prefs = cancels();
            // The count only grows here and nothing in this class lowers it. Because it lives in
            // preferences, it carries over into later processes.
            prefs.edit().putInt(KEY_CANCELS, prefs.getInt(KEY_CANCELS, 0) + 1).apply();
            if (m_ShowErrorDialogs) {
                new AlertDialog.Builder(m_Activity).setMessage(R.string.gms_helper_sign_in_failed).show();
            }
            // The listener hears of the failure after the optional dialog has been shown.
            m_Listener.onSignInFailed();
        }
    }

    public GoogleApiClient getApiClient() {
        return m_Client;
    }

    public void beginUserInitiatedSignIn() {
        connect();
    }

    /** Signs out; the player is then signed in again only when asking for it. */
    public void signOut() {
        m_Client.disconnect();
        // With m_ConnectOnStart false, later onStart calls of this helper skip the automatic
        // connect.
        m_ConnectOnStart = false;
    }

    public boolean isSignedIn() {
        return m_Client.isConnected();
    }

    private void connect() {
        // When connect reports true, the listener is told at once. Otherwise the player must
        // choose an account on the sign-in screen, whose result returns through onActivityResult.
        if (m_Client.connect()) {
            debug("connected");
            m_Listener.onSignInSucceeded();
        } else {
            debug("sign-in needed");
            m_Activity.startActivityForResult(m_Client.getSignInIntent(), RC_SIGN_IN);
        }
    }

    private SharedPreferences cancels() {
        // The file is named after TAG and opened private to the app, through whichever activity is
        // current.
        return m_Activity.getSharedPreferences(TAG, Activity.MODE_PRIVATE);
    }

    private void debug(String message) {
        if (m_Debug) {
            Log.d(TAG, message);
        }
    }
}

/*
 * Hosts the native game library and connects it to Android services: the consent flow, ad-network
 * privacy flags, and Play Games sign-in and achievements through GmsHelper. onCreate either starts
 * tracking at once or opens the consent screen, whose answer comes back through onActivityResult.
 * Sign-in results reach the native side through the two static native callbacks. The achievement
 * methods and lifecycle forwarding all use the m_GmsHelper built in onCreate, so they depend on
 * that having run first.
 */
package com.bradero.game;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.bradero.gdpr.GDPRActivity;
import com.bradero.gdpr.GDPRConsent;
import com.bradero.util.GmsHelper;
import com.google.android.gms.games.Games;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.ads.VunglePrivacySettings;

import org.bradero.lib.GF2Activity;
import org.bradero.util.AppsFlyer;

public class GameActivity extends GF2Activity implements GmsHelper.GameHelperListener {
    /**
     * Request code for the achievements screen; its result goes only to GmsHelper.
     */
    private static final int REQUEST_ACHIEVEMENTS = 2001;

    private GmsHelper m_GmsHelper;
    /**
     * Stays false until the first sign-in callback; both success and failure set it to true.
     */
    private boolean m_isGameCircleInitialized = false;

    /**
     * Taken in the constructor so it is ready before onCreate validates consent.
     */
    private GDPRConsent m_GDPR;

    static {
        // Runs when the class loads, so the native methods below are bound before any instance
        // calls them.
        System.loadLibrary("delicious9_phone");
    }

    protected static native void nativeOnGameCenterLoginFailed();

    /**
     * Receives the signed-in player ID, or an empty string when none is available, never null.
     */
    protected static native void nativeOnGameCenterLoginSucceed(String playerID);

    public GameActivity() {
        super();
        m_GDPR = GDPRConsent.getInstance();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If consent is already valid, tracking starts at once. Otherwise the consent activity
        // opens, and its answer arrives in onActivityResult with GDPR_ACTIVITY_CODE.
        boolean validateResult = m_GDPR.validate();
        Log.d("D8", "onCreate() - m_GDPR.validate(): " + validateResult);

        if(validateResult) {
            StartTracking();
        } else {
            m_GDPR.requestConsent(this);
        }

        // Built after the consent step; onStart, onStop and onActivityResult call it without a
        // null check, so it must exist before they run.
        m_GmsHelper = new GmsHelper(this, 1);
        m_GmsHelper.enableDebugLog(false);
        m_GmsHelper.setup(this);
        m_GmsHelper.setShowErrorDialogs(false);
        m_GmsHelper.setMaxAutoSignInAttempts(2);
        m_GmsHelper.setConnectOnStart(true);
    }

    /**
     * Automatic activity life cycle management
     */

    @Override
    protected void onStart() {
        super.onStart();
        m_GmsHelper.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        m_GmsHelper.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Consent is checked again on every resume and pause, so a consent granted after onCreate
        // takes effect here without a restart.
        if (m_GDPR.validate()) {
            IronSource.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (m_GDPR.validate()) {
            IronSource.onPause(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to GmsHelper first, including consent results, so it can pick out its
        // own request codes.
        m_GmsHelper.onActivityResult(requestCode, resultCode, data);

        // Results for any other request code only reach GmsHelper; result codes matching none of
        // the three branches are ignored.
        if(requestCode == GDPRConsent.GDPR_ACTIVITY_CODE) {
            Log.d("D8", "onActivityResult() - requestCode: GDPR_ACTIVITY_CODE");

            if (resultCode == GDPRActivity.GDPR_CONSENT_OK) {
                Log.d("D8", "onActivityResult() - resultCode: GDPR_CONSENT_OK");
                // Consent OK, mark as accepted.
                StartTracking();
            } else if (resultCode == GDPRActivity.GDPR_CONSENT_NOK) {
                Log.d("D8", "onActivityResult() - resultCode: GDPR_CONSENT_NOK");
                // Consent NOK, mark as denied.
                m_GDPR.showUserDeclinedDialog(this);
            } else if (resultCode == GDPRActivity.GDPR_ASK_AGAIN_OK) {
                Log.d("D8", "onActivityResult() - resultCode: GDPR_ASK_AGAIN_OK");
                // Ask again was selected in the warning, show the regular dialog.
                m_GDPR.requestConsent(this);
            }
        }
    }

    /**
     * Returns true only when the launch was started. getLaunchIntentForPackage returns null when
     * the package is not installed or has no launcher activity; addFlags then throws a
     * NullPointerException, which is caught here and turns into false.
     */
    public static boolean TryOpenGHOSApp(){
        PackageManager manager = mainActivity.get().getPackageManager();
        Intent i = manager.getLaunchIntentForPackage("com.bradero.gca");
        try {
            // NEW_TASK lets the other app open in its own task instead of inside this one.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivity.get().startActivity(i);
        }catch (Exception e){
            e.printStackTrace();
            Log.d("D8", "Unable to open GHOS App");
            return false;
        }
        return true;
    }

    /**
     * Sets consent-granted flags on every ad SDK and starts AppsFlyer. It is called from onCreate
     * when consent is already valid, or after GDPR_CONSENT_OK. It reads the activity from
     * mainActivity, so that reference must be set before the call.
     */
    public static void StartTracking() {
        GF2Activity activity = mainActivity.get();

        // Starting AppsFlyer tracker
        AppsFlyer.Init(activity);

        // Setting AppLovin GDPR flags
        AppLovinPrivacySettings.setHasUserConsent(true, activity);
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, activity);
        AppLovinPrivacySettings.setDoNotSell(true, activity);

        // Setting Fyber GDPR flags
        InneractiveAdManager.setGdprConsent(true);
        InneractiveAdManager.setGdprConsentString("yes");
        InneractiveAdManager.setUSPrivacyString("1YNN");

        // Setting IronSource GDPR flags
        IronSource.setConsent(true);
        IronSource.setMetaData("do_not_sell", "true");

        // Setting Unity GDPR flags
        MetaData metaData = new MetaData(activity);
        metaData.set("gdpr.consent", true);
        metaData.commit();
        // Each MetaData instance is filled with one key and committed separately.
        MetaData metaData2 = new MetaData(activity);
        metaData2.set("privacy.consent", true);
        metaData2.commit();

        // Setting Vungle GDPR and CCPA flags
        VunglePrivacySettings.setGDPRStatus(true, "1.0.0");
        VunglePrivacySettings.setCCPAStatus(true);
    }

    /**
     * GmsHelper Callbacks
     */

    @Override
    public void onSignInFailed() {
        // A failed sign-in still counts as initialized, so the game can tell "tried and failed"
        // apart from "not tried yet".
        m_isGameCircleInitialized = true;
        nativeOnGameCenterLoginFailed();
    }

    @Override
    public void onSignInSucceeded() {
        m_isGameCircleInitialized = true;
        // A null player ID is sent as an empty string.
        String id = Games.Players.getCurrentPlayerId(m_GmsHelper.getApiClient());
        nativeOnGameCenterLoginSucceed(id == null ? "" : id);
    }

    /**
     * GameCircle controller
     */

    @Override
    protected void postStartSignIn() {
        // Starts a sign-in the user asked for; the outcome arrives in onSignInSucceeded or
        // onSignInFailed.
        m_GmsHelper.beginUserInitiatedSignIn();
    }

    @Override
    protected void postStartSignOut() {
        m_GmsHelper.signOut();
    }

    @Override
    protected boolean gameCircleIsInitialized() {
        Log.d("D8", "GameActivity::gameCircleIsInitialized() = true");
        return m_isGameCircleInitialized;
    }

    @Override
    protected boolean gameCircleIsConnected() {
        Log.d("D8", "GameActivity::gameCircleIsConnected() = " + m_GmsHelper.isSignedIn());
        return m_GmsHelper.isSignedIn();
    }

    /**
     * Achievement
     */

    @Override
    protected void unlockAchievement(String achievementId) {
        Log.d("D8", "GameActivity::unlockAchievement(" + achievementId + ")");
        // When the user is not signed in, the unlock is dropped and not retried later.
        if (gameCircleIsConnected()) {
            Games.Achievements.unlock(m_GmsHelper.getApiClient(), achievementId);
        }
    }

    @Override
    protected void openAchievementsUI() {
        Log.d("D8", "GameActivity::openAchievementsUI()");
        // Without a sign-in, the request does nothing and no screen opens.
        if (gameCircleIsConnected()) {

            Intent achintent = Games.Achievements.getAchievementsIntent(m_GmsHelper.getApiClient());
            // Code 2001 stays clear of GDPR_ACTIVITY_CODE, so closing this screen never
            // triggers the consent branch.
            startActivityForResult(achintent, REQUEST_ACHIEVEMENTS);
        }
    }
}

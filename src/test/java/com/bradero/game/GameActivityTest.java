/*
 * Robolectric tests of GameActivity for GDPR consent, Play Games sign-in and opening another app.
 * Before each test a Google account is added and every library consent flag is cleared, so
 * assertTracking sees only what the activity itself set. answer plays the GDPR round trip by hand:
 * it takes the started intent, builds GDPRActivity from it, clicks a button and feeds the result
 * code back to the game.
 */
package com.bradero.game;

import static org.bradero.delicious9_android.StartApp.engine;
import static org.bradero.delicious9_android.StartApp.resetAppsFlyer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.appsflyer.AppsFlyerLib;
import com.bradero.gdpr.GDPRActivity;
import com.bradero.gdpr.GDPRConsent;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.android.gms.games.Games;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.ads.VunglePrivacySettings;

import java.util.List;
import java.util.Map;

import org.bradero.delicious9_android.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private static final String PLAYER = "player@example.com";

    private final Context context = RuntimeEnvironment.getApplication();
    private final AccountManager accounts = AccountManager.get(context);

    @Before
    public void googleAccountAndNoFlagsYet() throws Exception {
        // The "com.google" account type is the same one the account chooser filters on in the
        // sign-in test.
        shadowOf(accounts).addAccount(new Account(PLAYER, "com.google"));
        resetAppsFlyer();
        AppLovinPrivacySettings.hasUserConsent = null;
        InneractiveAdManager.gdprConsent = null;
        IronSource.consent = null;
        IronSource.resumed = null;
        MetaData.committed.clear();
        VunglePrivacySettings.gdprStatus = null;
    }

    private static ActivityController<GameActivity> start() {
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    private static ShadowActivity.IntentForResult next(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Shows the requested GDPR screen, presses one of its buttons and gives its result back. */
    private static void answer(GameActivity game, int button) {
        ShadowActivity.IntentForResult request = next(game);
        assertEquals(GDPRActivity.class.getName(), request.intent.getComponent().getClassName());
        // 1 is GDPRConsent.GDPR_ACTIVITY_CODE, shared by the first-time screen and the warning.
        assertEquals(1, request.requestCode);
        GDPRActivity screen = Robolectric.buildActivity(GDPRActivity.class, request.intent).setup().get();
        screen.findViewById(button).performClick();
        // receiveResult delivers the GDPR screen's result code to the game's onActivityResult, as
        // the system would after finish.
        shadowOf(game).receiveResult(request.intent, shadowOf(screen).getResultCode(), null);
    }

    private static void giveConsent() {
        // Built without EXTRA_DECLINED, so the click stores consent, and later game starts find it
        // already given.
        Robolectric.buildActivity(GDPRActivity.class).setup().get().findViewById(R.id.gdpr_yes).performClick();
    }

    private static void assertTracking(boolean on) {
        // "Off" means a flag was never set (null), not set to false. Only AppsFlyer's tracking is
        // a plain boolean, so it is compared with false.
        assertEquals(on ? true : null, AppLovinPrivacySettings.hasUserConsent);
        assertEquals(on ? true : null, InneractiveAdManager.gdprConsent);
        assertEquals(on ? true : null, IronSource.consent);
        assertEquals(on ? Map.of("gdpr.consent", true, "privacy.consent", true) : Map.of(), MetaData.committed);
        assertEquals(on ? true : null, VunglePrivacySettings.gdprStatus);
        assertEquals(on, AppsFlyerLib.getInstance().tracking);
    }

    @Test
    public void acceptedConsentStartsTrackingNowAndAfterRestart() throws Exception {
        GameActivity first = start().get();
        assertTracking(false);
        assertNull(IronSource.resumed);

        answer(first, R.id.gdpr_yes);
        assertTracking(true);
        assertEquals(false, AppLovinPrivacySettings.isAgeRestrictedUser);
        assertEquals("1YNN", InneractiveAdManager.usPrivacyString);
        assertEquals("true", IronSource.metaData.get("do_not_sell"));
        assertEquals(true, VunglePrivacySettings.ccpaStatus);

        // Running the @Before again clears every flag, so what follows checks only what the
        // restarted activity sets from the stored consent.
        googleAccountAndNoFlagsYet();
        // Reloads the answer from preferences, as a new process would, before the restart.
        GDPRConsent.getInstance().setup(context);
        ActivityController<GameActivity> restarted = start();
        assertTracking(true);
        // No screen is started, because stored consent means the question is not asked again.
        assertNull(next(restarted.get()));
        // resumed follows the activity's lifecycle: it is set on resume and cleared on pause.
        assertEquals(restarted.get(), IronSource.resumed);
        restarted.pause();
        assertNull(IronSource.resumed);
    }

    @Test
    public void declinedConsentWarnsAndAsksAgain() {
        GameActivity game = start().get();

        answer(game, R.id.gdpr_no);
        assertFalse(GDPRConsent.getInstance().validate());
        // The decline leads the game to start the warning screen, marked with EXTRA_DECLINED.
        assertTrue(shadowOf(game).peekNextStartedActivityForResult().intent.hasExtra(GDPRActivity.EXTRA_DECLINED));
        answer(game, R.id.gdpr_yes);
        // "Ask again" brings back the first-time screen without the extra. Tracking stays off
        // because no consent has been stored yet.
        assertFalse(shadowOf(game).peekNextStartedActivityForResult().intent.hasExtra(GDPRActivity.EXTRA_DECLINED));
        assertTracking(false);
    }

    @Test
    public void googleAccountSignsInAndKeepsAchievements() {
        giveConsent();
        GameActivity[] game = new GameActivity[1];

        // engine captures stdout while the activity starts. The login message must carry the
        // account's name.
        assertTrue(engine(() -> game[0] = start().get()).contains("nativeOnGameCenterLoginSucceed(\"" + PLAYER + "\")"));
        assertTrue(game[0].gameCircleIsInitialized() && game[0].gameCircleIsConnected());
        game[0].unlockAchievement("a1");
        game[0].openAchievementsUI();
        ShadowActivity.IntentForResult achievements = next(game[0]);
        // The achievements screen is started with request code 2001 and carries the unlocked ids.
        assertEquals(2001, achievements.requestCode);
        assertEquals(List.of("a1"), achievements.intent.getStringArrayListExtra("unlocked"));

        game[0].postStartSignOut();
        game[0].unlockAchievement("a2");
        assertFalse(game[0].gameCircleIsConnected());
        // After sign-out, a2 is not recorded for the player, so only a1 stays.
        assertEquals(List.of("a1"), Games.Achievements.unlocked.get(PLAYER));
    }

    @Test
    public void withoutAccountTwoCancelsEndAutomaticSignIn() {
        giveConsent();
        shadowOf(accounts).removeAllAccounts();
        // Each round starts a fresh activity, gets the sign-in screen and cancels it. Each cancel
        // adds one to the stored count and must reach the engine as a failed login.
        for (int attempt = 0; attempt < 2; attempt++) {
            GameActivity game = start().get();
            ShadowActivity.IntentForResult signIn = next(game);
            assertTrue(engine(() -> shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null))
                    .contains("nativeOnGameCenterLoginFailed()"));
            assertTrue(game.gameCircleIsInitialized());
        }

        GameActivity game = start().get();
        // After two cancels the third start opens nothing on its own.
        assertNull(next(game));
        game.postStartSignIn();
        // Signing in by hand then opens the system account chooser for Google accounts. Only the
        // action is compared.
        assertEquals(AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, null, null, null, null)
                .getAction(), next(game).intent.getAction());
    }

    @Test
    public void ghosAppOpensOnlyWhenInstalled() {
        GameActivity game = start().get();
        // Nothing resolves before the launcher entry is registered, so the call gives false.
        assertFalse(GameActivity.TryOpenGHOSApp());

        // Registers a launcher entry for that package only, which is what TryOpenGHOSApp has to
        // find.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.bradero.gca");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.bradero.gca";
        app.activityInfo.name = "com.bradero.gca.Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(launcher, app);

        assertTrue(GameActivity.TryOpenGHOSApp());
        assertEquals("com.bradero.gca", shadowOf(game).getNextStartedActivity().getComponent().getPackageName());
    }
}

package org.bradero.util;

import static org.bradero.delicious9_android.StartApp.engine;
import static org.bradero.delicious9_android.StartApp.launch;
import static org.bradero.delicious9_android.StartApp.resetAppsFlyer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
    /** Calls Facebook.LoginJni as the engine does, and gives the login screen's answer. */
    private static String login(Activity activity, int resultCode, Intent user) throws Exception {
        // The 7 and 8 passed to LoginJni are the numbers the returned text must echo in
        // nativeLoginCallback(7, 8, ...).
        Method loginJni = Facebook.class.getDeclaredMethod("LoginJni", long.class, long.class);
        loginJni.setAccessible(true);
        loginJni.invoke(null, 7L, 8L);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, screen.intent.getAction());
        return engine(() -> {
            // Idling the main looper runs work posted there, such as the stub GraphRequest's
            // answer; without it that callback would not run before engine returns.
            shadowOf(activity).receiveResult(screen.intent, resultCode, user);
            shadowOf(Looper.getMainLooper()).idle();
        });
    }

    @Test
    public void facebookLoginReportsTheUser() throws Exception {
        Activity activity = launch();
        // These extras become the stub AccessToken's user bundle; with no expires_in the token
        // lasts an hour, so IsLoggedIn is still true below.
        Intent user = new Intent().putExtra("id", "42").putExtra("name", "Ann").putExtra("email", "ann@example.com");

        String printed = login(activity, Activity.RESULT_OK, user);

        assertTrue(printed.contains("Facebook.nativeLoginCallback(7, 8, true)"));
        // The expected order is id, email, name, not the order in which the extras were added.
        assertArrayEquals(new String[] {"42", "ann@example.com", "Ann"}, Facebook.GetUserData());
        assertTrue(Facebook.IsLoggedIn());
        Facebook.Logout();
        assertFalse(Facebook.IsLoggedIn());
    }

    @Test
    public void facebookLoginCancelAndNetworkErrorReportFailure() throws Exception {
        Activity activity = launch();

        // RESULT_CANCELED goes to the stub's onCancel, which never reads the data, so a null user
        // is fine.
        assertTrue(login(activity, Activity.RESULT_CANCELED, null).contains("Facebook.nativeLoginCallback(7, 8, false)"));
        // With no active network the stub GraphRequest answers with a null object, so even a
        // RESULT_OK login that carries a user must report false.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertTrue(login(activity, Activity.RESULT_OK, new Intent().putExtra("id", "42"))
                .contains("Facebook.nativeLoginCallback(7, 8, false)"));
    }

    @Test
    public void facebookEventsFollowTheirRules() throws Exception {
        launch();
        AppEventsLogger.logged.clear();

        Facebook.TrackLevelCompleted(0);
        assertTrue(AppEventsLogger.logged.isEmpty());
        Facebook.TrackLevelCompleted(3);
        assertEquals("fb_mobile_level_achieved", AppEventsLogger.logged.get(0)[0]);
        assertEquals("3", ((Bundle) AppEventsLogger.logged.get(0)[1]).getString("fb_level"));
        Facebook.TrackPurchase("sku", 0.99, "EUR");
        // BigDecimal.equals compares scale, so 0.99 must arrive as exactly 0.99 with two decimals;
        // "EURO" is not an ISO 4217 code, so Currency.getInstance throws IllegalArgumentException.
        assertArrayEquals(new Object[] {new BigDecimal("0.99"), Currency.getInstance("EUR")}, AppEventsLogger.logged.get(1));
        assertThrows(IllegalArgumentException.class, () -> Facebook.TrackPurchase("sku", 0.99, "EURO"));
    }

    @Test
    public void appsFlyerTracksEachEventWithTheManifestKey() throws Exception {
        resetAppsFlyer();
        launch();
        AppsFlyerLib sdk = AppsFlyerLib.getInstance();

        AppsFlyer.TrackAppOpened("Ann");
        AppsFlyer.TrackLevelStarted(1, 2, "story");
        // Score, timestamp and the flags are expected as strings (300 as "300", 1.5f as "1.5",
        // true as "true"), while level, episode and chapter stay integers.
        AppsFlyer.TrackLevelCompleted(1, 2, "story", 300, 1.5f, true, "hard", false, 3);
        AppsFlyer.TrackLevelFailed(1, 2, "story");
        AppsFlyer.TrackStorySkipped(1, 2, "story");
        AppsFlyer.TrackPlayerName("Ann");
        AppsFlyer.TrackChapterCompleted(4);
        AppsFlyer.TrackShopItemBought("cakes");
        AppsFlyer.TrackPaywallShow("menu");

        // The stub starts both collection flags as true, so each must have been switched off
        // during launch.
        assertEquals("YOUR_APPSFLYER_DEV_KEY", sdk.devKey);
        assertFalse(sdk.collectIMEI || sdk.collectAndroidID);
        Map<String, Object> level = Map.of("level", 2, "level_type", "story", "episode", 1);
        // Map.equals ignores key order, but the list fixes the event order; level_failed and
        // story_skipped reuse the level_started parameters.
        assertEquals(List.of(Map.entry("app_opened", Map.of("player_name", "Ann")), Map.entry("level_started", level),
                Map.entry("level_completed", Map.of("level", 2, "episode", 1, "level_type", "story", "score", "300",
                        "timestamp", "1.5", "mouse_found", "true", "difficulty", "hard", "event_achieved", "false",
                        "stars_achieved", "3")),
                Map.entry("level_failed", level), Map.entry("story_skipped", level), Map.entry("player_name", Map.of("name", "Ann")),
                Map.entry("chapter_completed", Map.of("chapter", 4)), Map.entry("shop_item_bought", Map.of("item_group", "cakes")),
                Map.entry("paywall_show", Map.of("from", "menu"))), sdk.events);
        // The stub keeps its uid in the appsflyer preferences once it is made, so repeated calls
        // agree.
        assertEquals(sdk.getAppsFlyerUID(RuntimeEnvironment.getApplication()), AppsFlyer.GetId());
    }

    @Test
    public void appsFlyerWithoutKeyTracksNothing() throws Exception {
        resetAppsFlyer();
        Context context = RuntimeEnvironment.getApplication();
        // Removing the dev key from the app's meta-data before launch leaves the bridge without a
        // key; the stub records only after startTracking, so an empty list shows tracking never
        // started.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.remove("com.appsflyer.sdk.devkey");
        launch();

        AppsFlyer.TrackLevelStarted(1, 2, "story");

        assertTrue(AppsFlyerLib.getInstance().events.isEmpty());
        assertEquals("", AppsFlyer.GetId());
    }
}

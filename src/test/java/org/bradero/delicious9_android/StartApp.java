/*
 * Test helper and runnable entry point. launch reproduces a device start: it sets the GL version
 * on the activity manager, reads the launcher activity from the manifest, runs it through full
 * setup and drains the main looper, so posted work and dialogs are in place. engine returns what
 * was printed to System.out while a Runnable ran, which is where the tests read the engine's
 * calls. resetAppsFlyer returns the AppsFlyer wrapper and library to their first-start state.
 * start prints the application, consent, view tree and any showing dialog.
 */
package org.bradero.delicious9_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.appsflyer.AppsFlyerLib;
import com.bradero.gdpr.GDPRConsent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.bradero.util.AppsFlyer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric, its host here (mvn test -Dtest=StartApp), and prints what it
 * shows. The device's part only: it reports OpenGL ES 2.0 and starts the manifest's launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        // Set before the activity is built. GF2ActivityTest shows the phone activity finishing
        // when it is created without this.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);

        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher is not an Activity.
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
        // Runs everything posted to the main looper, such as handler messages and runOnUiThread
        // work, before the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** What the engine stand-in prints while run runs. */
    public static String engine(Runnable run) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on, so everything printed is in the buffer before toString.
        System.setOut(new PrintStream(printed, true));
        try {
            run.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    /** AppsFlyer as before its first Init, with nothing tracked. */
    public static void resetAppsFlyer() throws Exception {
        // The private static flag is cleared by reflection, so the next Init acts as on a fresh
        // start.
        Field inited = AppsFlyer.class.getDeclaredField("_inited");
        inited.setAccessible(true);
        inited.set(null, false);
        AppsFlyerLib.getInstance().tracking = false;
        AppsFlyerLib.getInstance().events.clear();
    }

    @Test
    public void start() throws Exception {
        // Sends Log output to stdout, so it appears next to the printed report.
        ShadowLog.stream = System.out;
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", consent: " + GDPRConsent.getInstance().validate()
                + ", AppsFlyer SDK key: " + AppsFlyerLib.getInstance().devKey);
        Activity activity = launch();
        System.out.println("activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog still showing is printed, followed by its visible buttons in positive,
        // negative, neutral order.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getMessage());
            for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                if (dialog.getButton(button).getVisibility() == View.VISIBLE) {
                    System.out.println("  [" + dialog.getButton(button).getText() + "]");
                }
            }
        }
    }

    /**
     * Walks the tree depth first, indenting two more spaces for each level.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

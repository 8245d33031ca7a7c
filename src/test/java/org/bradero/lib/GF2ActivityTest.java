/*
 * Robolectric tests of the game's start through launch: the screen's views, the check for the
 * expansion file, the network and storage dialogs before a download, the download from a local
 * HTTP server, and the renderer and input calls into the engine. The @Before mounts storage with
 * 100 free blocks and runs AsyncTask work on the calling thread, so DownloadFile ends within
 * launch. Dialogs are checked through the latest AlertDialog's message.
 */
package org.bradero.lib;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.bradero.delicious9_android.StartApp.engine;
import static org.bradero.delicious9_android.StartApp.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.google.android.vending.expansion.downloader.Helpers;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.bradero.delicious9_android.Delicious9_phone;
import org.bradero.delicious9_android.R;
import org.bradero.util.AppsFlyer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class GF2ActivityTest {
    private static final byte[] DATA = "expansion data".getBytes();
    private static final String FILE_NAME = "main.46.org.bradero.delicious9_android.obb";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built with the same Helpers.generateSaveFileName call the download and the renderer use, so
     * it names the file they write and pass on.
     */
    private final File dataFile = new File(Helpers.generateSaveFileName(context, FILE_NAME));
    private HttpServer server;

    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
        // Runnable::run executes each task on the calling thread, so the download runs during
        // launch instead of on a pool thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves every path at base_url with the given HTTP status. */
    private void serve(int status) throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 8346), 0);
        server.createContext("/", exchange -> {
            // For 200 the exact length (14 bytes) is sent as Content-Length. For any other status,
            // -1 sends no body.
            exchange.sendResponseHeaders(status, status == 200 ? DATA.length : -1);
            exchange.getResponseBody().write(status == 200 ? DATA : new byte[0]);
            exchange.close();
        });
        server.start();
    }

    private void network(boolean wifi, boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null removes that network type, so each test picks Wi-Fi only, mobile only, or no
        // network.
        shadowOf(cm).setNetworkInfo(TYPE_WIFI, wifi ? connected(TYPE_WIFI) : null);
        shadowOf(cm).setNetworkInfo(TYPE_MOBILE, mobile ? connected(TYPE_MOBILE) : null);
    }

    private static NetworkInfo connected(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    private void assertDialog(int message) {
        assertEquals(context.getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling after the click lets the dialog's handler, and any dialog it opens next, run
        // before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherBuildsTheGameScreenAndAsksBeforeMobileDownload() throws Exception {
        GF2Activity activity = (GF2Activity) launch();

        assertEquals("com.bradero.game.Application", activity.getApplication().getClass().getName());
        assertEquals(FILE_NAME, activity.m_DataFileName);
        assertEquals(AppsFlyer.GetId(), Crashlytics.userIdentifier);
        assertFalse(AppsFlyer.GetId().isEmpty());
        ViewGroup screen = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup main = (ViewGroup) screen.getChildAt(0);
        assertTrue(main.getChildAt(0) instanceof GF2EditText);
        assertTrue(main.getChildAt(1) instanceof GF2GLSurfaceView);
        // No Wi-Fi is set in this test, so the activity asks before downloading over mobile data
        // and has not started yet.
        assertDialog(R.string.text_no_wifi);
        assertFalse(activity.downloadingDone);
    }

    @Test
    public void withoutOpenGlEsTheActivityFinishes() {
        // Built with create only, without launch's GL setup, so the activity finishes during
        // onCreate.
        assertTrue(Robolectric.buildActivity(Delicious9_phone.class).create().get().isFinishing());
    }

    @Test
    public void presentDataFileNeedsNoDownload() throws Exception {
        dataFile.getParentFile().mkdirs();
        // With the file already at the target path, launch asks nothing and marks the data ready.
        Files.write(dataFile.toPath(), DATA);

        GF2Activity activity = (GF2Activity) launch();

        assertTrue(activity.downloadingDone);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void wifiDownloadsTheDataFileFromBaseUrl() throws Exception {
        serve(200);
        network(true, false);

        GF2Activity activity = (GF2Activity) launch();

        // The final name holds exactly the served bytes, so the .part file was renamed after a
        // complete read.
        assertArrayEquals(DATA, Files.readAllBytes(dataFile.toPath()));
        assertTrue(activity.downloadingDone);
        assertNull(activity.progressDialog);
    }

    @Test
    public void mobileDataYesDownloadsAndNoQuits() throws Exception {
        serve(200);
        GF2Activity accepted = (GF2Activity) launch();
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(accepted.downloadingDone);
        assertTrue(dataFile.exists());

        // Deleted so the second launch finds no file and asks about mobile data again.
        dataFile.delete();
        GF2Activity declined = (GF2Activity) launch();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(declined.isFinishing());
        // ShadowProcess records the kill instead of ending the test's process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void noNetworkRetryChecksAgain() throws Exception {
        network(false, false);
        launch();
        assertDialog(R.string.text_no_connection);

        network(false, true);
        // The negative button of the no-connection dialog checks again. It now finds mobile data
        // and asks the Wi-Fi question.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertDialog(R.string.text_no_wifi);
    }

    @Test
    public void unmountedStorageOrTooLittleSpaceStopsTheDownload() throws Exception {
        serve(200);
        network(true, false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        launch();
        assertDialog(R.string.text_not_mounted);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With 0 available blocks, the 14-byte Content-Length is more than the free space, so the
        // check fails before any file is made.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);
        GF2Activity activity = (GF2Activity) launch();
        assertDialog(R.string.text_not_enough_space);
        assertFalse(dataFile.exists());
        assertFalse(activity.downloadingDone);
    }

    @Test
    public void missingFileOnTheServerShowsItsMessage() throws Exception {
        serve(404);
        network(true, false);

        GF2Activity activity = (GF2Activity) launch();

        assertDialog(R.string.error_message_file_not_found);
        assertFalse(activity.downloadingDone);
        assertFalse(dataFile.exists());
    }

    @Test
    public void rendererStartsTheEngineOnceTheDataIsReady() throws Exception {
        GF2Activity activity = (GF2Activity) launch();
        GF2Renderer renderer = new GF2Renderer(activity);

        String waiting = engine(() -> {
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, 800, 480);
            renderer.onDrawFrame(null);
        });
        assertTrue(waiting.contains("nativeSurfaceChanged(800, 480)"));
        assertTrue(waiting.contains("nativeDrawFrame()"));
        assertFalse(waiting.contains("nativeStartGame"));

        activity.downloadingDone = true;
        String started = engine(() -> {
            renderer.onDrawFrame(null);
            renderer.onDrawFrame(null);
        });
        String start = "nativeStartGame(\"" + dataFile.getPath() + "\", \"org.bradero.delicious9_android\")";
        // Equal first and last positions mean the start appears at most once across the two
        // frames. The contains check below makes it exactly once.
        assertEquals(started.indexOf(start), started.lastIndexOf(start));
        assertTrue(started.contains(start));
        // "Starting setup." is expected under GF2Activity's TAG from the launch.
        assertTrue(ShadowLog.getLogsForTag(GF2Activity.TAG).stream().anyMatch(log -> log.msg.equals("Starting setup.")));
    }

    @Test
    public void touchesAndTypedTextGoToTheEngine() throws Exception {
        ViewGroup main = (ViewGroup) ((ViewGroup) launch().findViewById(android.R.id.content)).getChildAt(0);

        String printed = engine(() -> {
            ((GF2EditText) main.getChildAt(0)).setText("Ann");
            // A single pointer gets id 0, so the engine sees action 0 (ACTION_DOWN), pointer 0, at
            // 10.0, 20.0.
            main.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        });

        assertTrue(printed.contains("nativeTextChanged(\"Ann\")"));
        assertTrue(printed.contains("nativeTouch(0, 0, 10.0, 20.0)"));
    }
}

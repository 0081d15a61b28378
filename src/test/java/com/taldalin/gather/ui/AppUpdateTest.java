/*
 * Drives MainActivity's update check end to end against an UpdateServer on a loopback port, whose
 * address reaches the app through the gather.update.url system property. Each test calls serve to
 * write a JSON data file and restart the server. showMain then builds a MainActivity, calls its
 * showMain and polls the main looper until either an activity was started or mCsjHolder is set.
 * The tests check three outcomes: the update dialog with its download request, the install offer
 * for an APK already downloaded, and the interstitial when no dialog is due. tearDown stops the
 * server and puts the property back as it was before the test.
 */
package com.taldalin.gather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravan.update.UpdateServer;
import com.sun.net.httpserver.HttpServer;
import com.taldalin.gather.app.MyApplication;
import com.taldalin.gather.FreshProcess;
import com.taldalin.gather.utils.DataPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

/**
 * The update check as MainActivity runs it once the main screen shows, against the update
 * server's stand-in (stubs/server) on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    private Context app;
    /**
     * Set by serve, and stopped before each restart and in tearDown; null when no server runs.
     */
    private HttpServer server;
    /**
     * The property's value before the test, so tearDown can restore it; null means it was unset
     * and is cleared again.
     */
    private String url;
    /** A file with the app's own package, as a downloaded APK would be (the linked resource APK). */
    private File apk;

    @Before
    public void setUp() throws Exception {
        // Reset comes before the disclaimer flag is stored and before init, so the test's own
        // setup is what MainActivity later sees.
        FreshProcess.reset();
        app = RuntimeEnvironment.getApplication();
        // As on a device, the public Download directory lies in the external storage (Robolectric
        // keeps them apart).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // The privacy disclaimer was accepted at an earlier start: the SDKs start with the app.
        DataPref.getInstance(app).setPrivacyDisclaimer();
        ((MyApplication) app).init();
        // Saved before serve overwrites the property for this test.
        url = System.getProperty("gather.update.url");
        Properties config = new Properties();
        // The resource APK's path comes from the test config on the classpath; its length is both
        // the SIZE the server reports and the size an earlier download must have to be offered.
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        apk = new File(config.getProperty("android_resource_apk"));
    }

    @After
    public void tearDown() {
        if (server != null) {
            // stop(0) closes the server at once, without waiting for open exchanges.
            server.stop(0);
        }
        if (url == null) {
            System.clearProperty("gather.update.url");
        } else {
            System.setProperty("gather.update.url", url);
        }
    }

    @Test
    public void newerVersionShowsTheDialogWhoseButtonDownloadsAndReturnsOk() throws Exception {
        // Version code 2 counts as newer here, while version 1 in the third test does not.
        serve(2, "YOUR_APP_SECRET");
        MainActivity main = showMain();
        // The dialog is started for a result, with request code 111 and without the
        // silent-download flag, and the interstitial is held back while the dialog is due.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AppUpdateDialog.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(111, started.requestCode);
        assertFalse(started.intent.hasExtra(AppUpdateDialog.EXTRA_SILENT_DOWNLOADED));
        assertNull(main.mCsjHolder);

        // The dialog is built from the very intent MainActivity started, so it reads the same
        // extras.
        AppUpdateDialog dialog = Robolectric.buildActivity(AppUpdateDialog.class, started.intent).setup().get();
        String shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("发现新版本"));
        assertTrue(shown, shown.contains("版本：1.1"));
        // The size line is SIZE formatted by Formatter.formatFileSize, which is why serve writes
        // apk.length() and why the expected text is formatted the same way.
        assertTrue(shown, shown.contains("大小：" + Formatter.formatFileSize(app, apk.length())));
        assertTrue(shown, shown.contains("修复已知问题\n视频更流畅"));

        MainScreen.findText(dialog.getWindow().getDecorView(), "立即更新").performClick();
        // The click enqueues the download and stores its id in DataPref; that id is how the test
        // finds the request in the shadow DownloadManager.
        long id = DataPref.getInstance(app).getDownloadId();
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        assertEquals(Uri.parse("http://127.0.0.1/apk/gather_2.apk"), shadowOf(request).getUri());
        // The file goes to the public Downloads directory under the URL's last path segment.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "gather_2.apk"),
                new File(shadowOf(request).getDestination().getPath()));
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        // Handing the dialog's result back to main and then draining the looper makes MainActivity
        // go on to create the interstitial.
        shadowOf(main).receiveResult(started.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.mCsjHolder);
    }

    @Test
    public void anApkDownloadedBeforeOfTheRightSizeIsOfferedForInstall() throws Exception {
        serve(2, "YOUR_APP_SECRET");
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric numbers downloads from 0, a device from 1 (AppManager reads 0 as none).
        downloads.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/other.apk")));
        // This second request's id is the one stored as the app's download id; its destination is
        // the file whose length the check compares with SIZE.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://127.0.0.1/apk/gather_2.apk"));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "gather_2.apk");
        DataPref.getInstance(app).setDownloadId(downloads.enqueue(request));
        File downloaded = new File(shadowOf(request).getDestination().getPath());
        downloaded.getParentFile().mkdirs();

        // A download of another size than the server gives is not offered.
        Files.write(downloaded.toPath(), new byte[]{1, 2, 3});
        // Three bytes do not match apk.length(), so MainActivity starts the dialog without the
        // silent flag, as for a fresh download.
        assertFalse(shadowOf(showMain()).getNextStartedActivity().hasExtra(AppUpdateDialog.EXTRA_SILENT_DOWNLOADED));

        // With the file now as long as SIZE, a fresh MainActivity sets the flag and passes the
        // downloaded file in APK_PATH.
        Files.copy(apk.toPath(), downloaded.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Intent started = shadowOf(showMain()).getNextStartedActivity();
        assertTrue(started.getBooleanExtra(AppUpdateDialog.EXTRA_SILENT_DOWNLOADED, false));
        assertEquals(downloaded, started.getSerializableExtra(AppUpdateDialog.APK_PATH));

        AppUpdateDialog dialog = Robolectric.buildActivity(AppUpdateDialog.class, started).setup().get();
        // The install button starts a view intent for the APK through the FileProvider content
        // URI, with read permission granted on it.
        MainScreen.findText(dialog.getWindow().getDecorView(), "立即安装").performClick();
        Intent install = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.parse("content://com.taldalin.gather.fileprovider/download/gather_2.apk"), install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
    }

    @Test
    public void noNewerVersionAWrongAuthkeyOrNoServerLoadTheInterstitialInstead() throws Exception {
        // Each case uses a new MainActivity: version 1 is not newer, version 2 is served with a
        // different secret, and the last has no server at all.
        serve(1, "YOUR_APP_SECRET");
        assertInterstitialWithoutDialog(showMain());

        serve(2, "ANOTHER_SECRET");
        assertInterstitialWithoutDialog(showMain());

        // Nulling server after stopping it keeps tearDown from stopping it a second time.
        server.stop(0);
        server = null;
        assertInterstitialWithoutDialog(showMain());
    }

    private static void assertInterstitialWithoutDialog(MainActivity main) {
        // No started activity together with a set interstitial holder is the state showMain's loop
        // stops on when no dialog is due.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(main.mCsjHolder);
    }

    /** Starts the update server with a data file of that version, the APK's size, and that secret. */
    private void serve(int versionCode, String secret) throws Exception {
        if (server != null) {
            // A server from an earlier call in the same test is stopped before the new one takes a
            // fresh port.
            server.stop(0);
        }
        File data = File.createTempFile("update", ".json");
        data.deleteOnExit();
        // For example, serve(2, s) with a 1000-byte APK writes VC 2 and SIZE 1000; the escaped \n
        // is a JSON newline, so INFO reaches the dialog as two lines.
        Files.write(data.toPath(), ("{\"VC\": " + versionCode + ", \"VN\": \"1.1\", \"SIZE\": " + apk.length()
                + ", \"URL\": \"http://127.0.0.1/apk/gather_2.apk\", \"INFO\": \"修复已知问题\\n视频更流畅\"}")
                .getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system choose a free port, which the next line reads back to build the
        // URL with UpdateServer.PATH.
        server = UpdateServer.start(0, data.toPath(), secret);
        System.setProperty("gather.update.url", "http://127.0.0.1:" + server.getAddress().getPort() + UpdateServer.PATH);
    }

    /**
     * Shows a new MainActivity's main screen and waits for its update check, which runs off the
     * main thread: it either starts the update dialog or creates the interstitial on the main thread.
     */
    private static MainActivity showMain() throws InterruptedException {
        // setup takes the activity through create, start and resume before showMain starts the
        // check.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showMain();
        // The check runs off the main thread, so each pass sleeps briefly and then idles the main
        // looper to run what it posted; after 20 s the assertion fails the test.
        long deadline = System.currentTimeMillis() + 20000;
        // peek leaves the started intent in place, so the test can still take it with
        // getNextStartedActivity.
        while (shadowOf(main).peekNextStartedActivity() == null && main.mCsjHolder == null) {
            assertTrue("the update check did not end", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return main;
    }

    /**
     * Walks every TextView, shown or not, and joins their texts each followed by a newline, so one
     * contains check can match any view's text; an empty TextView adds a lone newline.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}

package com.taldalin.gather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in Robolectric as a launcher would (README, Start): the application from the
 * manifest, the activity of the package's LAUNCHER intent. It draws the screen it reached into
 * target/screen.png and prints the texts on it. With -Dgather.accept=true it taps the privacy
 * dialog's button, allows the permissions asked for and waits out the splash ad; -Dgather.tab=<title>
 * then switches the main screen to that tab. An activity the main screen starts (the update dialog)
 * is drawn over it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = ManagedDialogShadow.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent of the manifest's LAUNCHER activity, as a launcher would use.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // The launch intent is passed on, so the activity sees the intent a launcher would give
        // it.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        idle(0);

        if (Boolean.getBoolean("gather.accept")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The button is tapped only if a dialog is still showing.
            if (dialog != null && dialog.isShowing()) {
                findText(dialog.getWindow().getDecorView(), "我知道了").performClick();
                idle(0);
            }
            // Only the last request is answered; earlier ones stay unanswered.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
                // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every permission
                // reads as granted.
                int[] results = new int[request.requestedPermissions.length];
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            // Ten simulated seconds let the splash screen move on to the main screen.
            idle(10);
        }
        String tab = System.getProperty("gather.tab");
        // Without the property no tabs are looked for; otherwise the first TabLayout in
        // depth-first order.
        TabLayout tabs = tab == null ? null : findTabs(activity.getWindow().getDecorView());
        if (tabs != null) {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                // Only an exact title match switches; with no match the current tab stays.
                if (tab.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                    tabs.getTabAt(i).select();
                }
            }
            idle(1);
        }
        // The main screen's update check runs off the main thread: an update it finds starts
        // AppUpdateDialog (README, Update server), shown here over the screen.
        Activity started = null;
        if (Boolean.getBoolean("gather.accept")) {
            // Each poll sleeps a real second, so this waits about five polls for the update check.
            Intent next = awaitStartedActivity(activity, 5);
            if (next != null) {
                started = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                idle(0);
            }
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A first frame starts the images' fade-ins; the screen is drawn once they are done.
        screen.draw(canvas);
        idle(1);
        screen.draw(canvas);
        printTexts(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (started != null || (dialog != null && dialog.isShowing())) {
            View window = (started != null ? started.getWindow() : dialog.getWindow()).getDecorView();
            // A translucent black layer dims the screen under the overlaid window.
            canvas.drawColor(0x99000000);
            // Centres the started activity's or the dialog's window on the screen.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            printTexts(window);
        }
        // Relative to the working directory the tests run in.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private static void idle(int seconds) throws InterruptedException {
        // Background work such as image loads runs in real time, the main looper in simulated time.
        Thread.sleep(1000);
        // Zero seconds runs only the tasks already due; a larger value also moves simulated time
        // forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The next screen of the app that the activity starts (Android's permission request aside). */
    private static Intent awaitStartedActivity(Activity activity, int seconds) throws InterruptedException {
        // The deadline is on the wall clock, since each idle(0) sleeps in real time.
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < deadline) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                idle(0);
            } else if (next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        // A hidden view, or one with no part on screen, is skipped together with its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static View findText(View view, String text) {
        // contentEquals compares the characters of any CharSequence; the first match in
        // depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TabLayout findTabs(View view) {
        if (view instanceof TabLayout) {
            return (TabLayout) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TabLayout found = findTabs(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

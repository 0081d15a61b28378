package com.taldalin.gather.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldalin.gather.FreshProcess;
import com.taldalin.gather.ManagedDialogShadow;
import com.taldalin.gather.utils.DataPref;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts MainActivity from the package's LAUNCHER intent, as AppLauncher does. Each test begins
 * from a fresh process's state (FreshProcess).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = ManagedDialogShadow.class)
abstract class AppStartCase {

    Application app;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test so that state an earlier test left behind in the application's
        // singletons does not carry over.
        FreshProcess.reset();
    }

    /** The disclaimer was accepted in an earlier run: the flag is stored when the process starts. */
    void acceptedBefore() {
        DataPref.getInstance(app).setPrivacyDisclaimer();
        // onCreate runs again after the flag is stored, so start-up code that reads the flag sees
        // the disclaimer as accepted, as on a later launch.
        app.onCreate();
    }

    MainActivity start() {
        // getLaunchIntentForPackage returns null if the manifest declares no LAUNCHER activity, so
        // this intent also checks that declaration.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs whatever falls due, so delayed posts
        // fire without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The texts shown in the view, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts, null);
        return texts;
    }

    /** The shown TextView whose text starts with the prefix, or null. */
    static TextView find(View view, String prefix) {
        List<TextView> found = new ArrayList<>();
        // The text list is thrown away. Views are gathered depth-first, so the first match in tree
        // order wins.
        collect(view, new ArrayList<>(), found);
        for (TextView text : found) {
            if (text.getText().toString().startsWith(prefix)) {
                return text;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts, List<TextView> views) {
        // A hidden view, or one lying wholly outside the 360x640 dp window, is skipped together
        // with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty TextViews are left out, so neither list holds blank entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
            // views is null when only the texts are wanted.
            if (views != null) {
                views.add((TextView) view);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts, views);
        }
    }
}

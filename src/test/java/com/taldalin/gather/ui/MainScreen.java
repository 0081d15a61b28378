package com.taldalin.gather.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldalin.gather.FreshProcess;
import com.taldalin.gather.app.MyApplication;
import com.taldalin.gather.utils.DataPref;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/**
 * Brings the app to its main screen as a user would, with the privacy disclaimer accepted: the
 * launcher activity shows its splash and a back press on it goes to the main screen. The update
 * check that showMain starts asks this machine (gather.update.url, set for the tests), where no
 * update server runs, so it fails at once and MainActivity goes on to its interstitial.
 */
class MainScreen {

    ActivityController<MainActivity> controller;

    /** The privacy disclaimer accepted, as after its button, and no activity or dialog open. */
    void setUp() throws Exception {
        // Clears what earlier tests left before the disclaimer flag is stored.
        FreshProcess.reset();
        DataPref.getInstance(RuntimeEnvironment.getApplication()).setPrivacyDisclaimer();
        // Starts the app's SDKs now that the flag is set, as the disclaimer's button would.
        MyApplication.getApplication().init();
    }

    /**
     * The main screen, reached by a back press on the splash, after the update check has failed
     * and the interstitial is loaded.
     */
    MainActivity start() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Lets the splash finish setting up before the back press.
        idle();
        back(activity);
        // Up to 500 × 10 ms = 5 s of real time for the update check, which fails off the main
        // thread, to lead to the interstitial.
        for (int i = 0; i < 500 && activity.mCsjHolder == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull("the interstitial follows the failed update check", activity.mCsjHolder);
        // Runs what creating the interstitial posted, so its dialog shows.
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A back key press and release, dispatched as the window hands them to the activity. */
    static void back(Activity activity) {
        // Both key events are sent, because a back handled on release needs the tracked press
        // before it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    static TextView findText(View view, String text) {
        // The whole text must match, unlike the prefix in AppStartCase.find, and hidden views are
        // searched too. contentEquals also matches styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

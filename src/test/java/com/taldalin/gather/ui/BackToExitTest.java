package com.taldalin.gather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taldalin.gather.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * MainActivity's back handling, the exit prompt it starts and the interstitial it loads after
 * showMain, run from the launcher activity as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class BackToExitTest {

    private final MainScreen mMain = new MainScreen();

    @Before
    public void setUp() throws Exception {
        mMain.setUp();
    }

    /** The exit prompt that MainActivity's back press started. */
    private static CSJExitADDialog startPrompt(MainActivity main) {
        // The next activity MainActivity started must be the exit prompt, or the back press went
        // somewhere else.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CSJExitADDialog.class.getName(), intent.getComponent().getClassName());
        return startPrompt(intent);
    }

    private static CSJExitADDialog startPrompt(long lastPressTime) {
        // Starts a prompt directly, with the time of the back press that opened it. The back
        // interval is measured from this value.
        return startPrompt(new Intent().putExtra(CSJExitADDialog.EXTRA_LASTPRESSTIME, lastPressTime));
    }

    private static CSJExitADDialog startPrompt(Intent intent) {
        CSJExitADDialog prompt = Robolectric.buildActivity(CSJExitADDialog.class, intent).setup().get();
        // Runs what the prompt posts during setup before the test acts on it.
        MainScreen.idle();
        return prompt;
    }

    @Test
    public void backOnSplashShowsMainAndTwoBacksLeaveTheApp() throws Exception {
        MainActivity main = mMain.start();
        // The back press on the splash went to the main screen, not to the exit prompt.
        assertTrue(main.isLogoClose());
        assertNull(shadowOf(main).getNextStartedActivity());
        // A device starts the prompt in milliseconds; Robolectric's first one can take seconds of
        // the 3 s interval, so one is started and closed before the presses are timed.
        ActivityController<CSJExitADDialog> warm = Robolectric.buildActivity(CSJExitADDialog.class).setup();
        warm.get().finish();
        warm.pause().stop().destroy();

        MainScreen.back(main);
        // The first back shows the toast and starts the prompt.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        CSJExitADDialog prompt = startPrompt(main);
        // A second back within the interval, now on the prompt, finishes both the prompt and
        // MainActivity.
        MainScreen.back(prompt);
        assertTrue(prompt.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitPromptShowsAnAdAndItsButtonsCloseOrExit() throws Exception {
        MainActivity main = mMain.start();
        MainScreen.back(main);
        CSJExitADDialog prompt = startPrompt(main);
        View window = prompt.getWindow().getDecorView();
        assertNotNull(MainScreen.findText(window, prompt.getString(R.string.exit_dialog_title)));
        assertNotNull(MainScreen.findText(window, prompt.getString(R.string.exit_dialog_msg)));
        ViewGroup ads = prompt.getDialogView().getAdsContainer();
        assertNotNull(MainScreen.findText(ads, "AD"));
        // The prompt counts as a showing dialog activity until it closes.
        assertEquals(1, DialogActivity.getShowingDialogActivityCount());

        MainScreen.findText(window, prompt.getString(R.string.cancel)).performClick();
        assertTrue(prompt.isFinishing());
        assertFalse(main.isFinishing());
        assertEquals(0, DialogActivity.getShowingDialogActivityCount());

        // A new prompt with the current press time, since cancel closed the first one.
        prompt = startPrompt(System.currentTimeMillis());
        MainScreen.findText(prompt.getWindow().getDecorView(), prompt.getString(R.string.ok)).performClick();
        assertTrue(prompt.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void interstitialShowsOverTheMainScreenAndCloses() throws Exception {
        MainActivity main = mMain.start();
        // The interstitial that start() loaded is the latest dialog shown.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        View adWindow = ad.getWindow().getDecorView();
        assertNotNull(MainScreen.findText(adWindow, "AD"));

        // Its close button dismisses only the ad and leaves the main screen open.
        MainScreen.findText(adWindow, "关闭").performClick();
        MainScreen.idle();
        assertFalse(ad.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void interstitialIsReleasedWithTheMainScreen() throws Exception {
        mMain.start();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Destroying MainActivity dismisses the interstitial, so no dialog outlives its window.
        mMain.controller.pause().stop().destroy();
        assertFalse(ad.isShowing());
    }

    @Test
    public void backIntervalHasTwoSides() throws Exception {
        MainActivity main = mMain.start();
        MainScreen.back(main);
        startPrompt(main);

        // After the interval the prompt's back only closes the prompt...
        CSJExitADDialog late = startPrompt(System.currentTimeMillis() - MainActivity.BACK_INTERVAL - 1);
        MainScreen.back(late);
        assertTrue(late.isFinishing());
        assertFalse(main.isFinishing());

        // ...and the main screen's next back starts over with a new prompt.
        java.lang.reflect.Field last = MainActivity.class.getDeclaredField("lastBackPressedTime");
        last.setAccessible(true);
        last.setLong(main, System.currentTimeMillis() - MainActivity.BACK_INTERVAL - 1);
        MainScreen.back(main);
        assertNotNull(startPrompt(main));
        assertFalse(main.isFinishing());

        // Within the interval a back that reaches the main screen finishes it.
        MainScreen.back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancelledOrUntrackedBackDoesNothing() throws Exception {
        MainActivity main = mMain.start();
        // A press followed by a release flagged as cancelled, as when the gesture is aborted.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(KeyEvent.changeFlags(up, KeyEvent.FLAG_CANCELED));
        // A release with no press before it is not tracked.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        MainScreen.idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        // Neither release counted as a back press, so no toast was shown.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}

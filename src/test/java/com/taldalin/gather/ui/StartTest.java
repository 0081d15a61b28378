/*
 * Drives the app's start screen under Robolectric through the helpers inherited from AppStartCase:
 * start() gives a running MainActivity, idle with a millisecond count moves time on, and
 * acceptedBefore() stands for an earlier acceptance. On a first start the privacy dialog shows.
 * Accepting it stores the flag, sets the SDK flag and asks for two permissions with request code
 * 1, and the splash waits for the answer. Back or cancel on the dialog finishes the activity
 * instead. After acceptance a start goes straight to the splash, which hands over to the main
 * screen on timeout, skip or back.
 */
package com.taldalin.gather.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.taldalin.gather.R;
import com.taldalin.gather.app.MyApplication;
import com.taldalin.gather.utils.DataPref;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class StartTest extends AppStartCase {

    /**
     * Order matters: assertArrayEquals compares the requested array in order, and the denial
     * test's grant results line up with it, so index 1 is storage.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void aFirstStartShowsThePrivacyDialogWithItsPolicyLink() {
        MainActivity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = app.getString(R.string.privacy_disclaimer_msg);
        // The dialog's texts are compared as an ordered list: title, message, then the button
        // label.
        assertEquals(Arrays.asList(app.getString(R.string.privacy_disclaimer_title), message, "我知道了"),
                texts(dialog.getWindow().getDecorView()));

        TextView messageView = find(dialog.getWindow().getDecorView(), message);
        Spanned text = (Spanned) messageView.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // Exactly one clickable span exists, and it covers only the policy name inside the
        // message.
        assertEquals("《集趣隐私政策》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        TextPaint paint = new TextPaint();
        // A fresh TextPaint is handed to the span, so the colour read back afterwards is the one
        // the span sets.
        links[0].updateDrawState(paint);
        assertEquals(app.getColor(R.color.general_rule_c_7), paint.getColor());

        ShadowActivity shadow = shadowOf(activity);
        links[0].onClick(messageView);
        Intent policy = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http", policy.getData().getScheme());
        // A second tap 900 ms after an opened link starts nothing, while one 2000 ms after it
        // starts the link again, so quick repeated taps are dropped.
        idle(900);
        links[0].onClick(messageView);
        assertNull(shadow.getNextStartedActivity());
        idle(1100);
        links[0].onClick(messageView);
        assertNotNull(shadow.getNextStartedActivity());
    }

    @Test
    public void acceptStoresTheFlagInitsTheSdksAndAsksForPermissions() {
        MainActivity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), "我知道了").performClick();
        // idle(0) lets the work posted by the click run without moving the clock, so the checks
        // below see its effects.
        idle(0);

        assertFalse(dialog.isShowing());
        assertTrue(DataPref.getInstance(app).isPrivacyDisclaimer());
        assertTrue(MyApplication.sCSJInited);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // The splash waits for the answer.
        assertNull(activity.findViewById(R.id.splash_bottom_logo));
    }

    @Test
    public void backOnTheDialogClosesAllAndCancelFinishes() {
        MainActivity back = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back on the dialog closes it and finishes the activity within the dispatch, with no
        // idle, whereas cancel needs idle(0) before the activity finishes.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertTrue(back.isFinishing());

        MainActivity cancel = start();
        ShadowDialog.getLatestDialog().cancel();
        idle(0);
        assertTrue(cancel.isFinishing());
    }

    @Test
    public void aStorageDenialIsRecordedAndToastedAndTheSplashFollows() {
        MainActivity activity = start();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了").performClick();
        idle(0);

        // The results follow PERMISSIONS: the phone state is granted and storage is denied.
        activity.onRequestPermissionsResult(1, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        idle(0);
        assertFalse(MyApplication.sExternalStorageGrant);
        assertEquals("未授权存储访问权限，可能导致部分功能无法运行。", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.splash_bottom_logo).isShown());
    }

    @Test
    public void aStartAfterAcceptanceGoesStraightToTheSplashAd() {
        // The SDK flag is already set before start(), so a start after acceptance never waits for
        // the dialog.
        acceptedBefore();
        assertTrue(MyApplication.sCSJInited);
        MainActivity activity = start();

        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        View strip = activity.findViewById(R.id.splash_bottom_logo);
        // The view whose text is "AD" is found, and its parent is taken as the ad's container.
        View ad = (View) find(activity.getWindow().getDecorView(), "AD").getParent();
        assertTrue(strip.isShown());
        // The logo strip's height is 34% of its width, truncated as the int cast does: a width of
        // 1080 gives 367.2, so 367.
        assertEquals((int) (strip.getWidth() * 0.34), strip.getHeight());
        // The ad container ends exactly where the strip begins, so the two stack with no gap.
        assertEquals(strip.getTop(), ad.getBottom());
    }

    @Test
    public void theSplashGoesToTheMainScreenOnTimeOverSkipAndBack() {
        acceptedBefore();
        MainActivity timeOver = start();
        // At 4000 ms the splash is still up; by 6000 ms in total the main screen's bottom tabs
        // exist.
        idle(4000);
        assertNull(timeOver.findViewById(R.id.grid_bottom_tab));
        idle(2000);
        assertNotNull(timeOver.findViewById(R.id.grid_bottom_tab));

        MainActivity skip = start();
        find(skip.getWindow().getDecorView(), "跳过").performClick();
        assertNotNull(skip.findViewById(R.id.grid_bottom_tab));

        MainActivity back = start();
        // Both the down and the up event are sent, as a real back press would send them.
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNotNull(back.findViewById(R.id.grid_bottom_tab));
    }
}

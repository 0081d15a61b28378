/*
 * Builds and shows MarketDialog instances from a CSJExitADDialog prompt, which acts as the
 * MarketBaseActivity host, and checks the dialog registry's counts and the listener calls. setUp
 * accepts the disclaimer through MainScreen and builds the prompt. record returns a listener that
 * appends each button's which code to mClicks, so one list captures the click order across
 * dialogs. The second test checks that work queued with doAfterAllDialogDismiss waits until both
 * the last MarketDialog and the prompt itself, a dialog activity, have closed.
 */
package com.taldalin.gather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taldalin.gather.R;
import com.taldalin.gather.ui.widget.MarketDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * MarketDialog built as LogoView builds the disclaimer and MarketBaseActivity its confirm dialog,
 * shown from the exit prompt (the app's MarketBaseActivity) through its dialog registry.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketDialogTest {

    /**
     * Shared by every listener that record makes; empty at the start of each test, since JUnit
     * builds a new instance per test.
     */
    private final List<Integer> mClicks = new ArrayList<>();
    private CSJExitADDialog mPrompt;

    @Before
    public void setUp() throws Exception {
        new MainScreen().setUp();
        // The prompt built here is the host whose showDialogSafe, dialog count and pending work
        // the tests use.
        mPrompt = Robolectric.buildActivity(CSJExitADDialog.class, new Intent()).setup().get();
        MainScreen.idle();
    }

    private DialogInterface.OnClickListener record() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mClicks.add(which);
            }
        };
    }

    @Test
    public void dialogShowsItsPartsAndEachButtonReportsAndCloses() {
        mPrompt.showCommonConfirmDialog(MarketBaseActivity.DIALOG_COMMON_CONFIRM, "标题", "消息",
                "好", record(), "不", record());
        // showCommonConfirmDialog shows the dialog itself, so the test fetches it as the latest
        // dialog ShadowDialog saw.
        MarketDialog dialog = (MarketDialog) ShadowDialog.getLatestDialog();
        View window = dialog.getWindow().getDecorView();
        assertTrue(dialog.isShowing());
        assertEquals(1, MarketBaseActivity.getShowingDialogCount());
        assertNotNull(MainScreen.findText(window, "标题"));
        assertNotNull(MainScreen.findText(window, "消息"));
        // The negative click calls its listener and also dismisses, which brings the count back to
        // 0.
        MainScreen.findText(window, "不").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, MarketBaseActivity.getShowingDialogCount());

        TextView content = new TextView(mPrompt);
        content.setText("内容");
        // The positive button keeps its default text, which is why it is found below by
        // R.string.ok.
        dialog = new MarketDialog.Builder(mPrompt)
                .setTitle(R.string.privacy_disclaimer_title)
                .setContentView(content)
                .setNeutralButtonVisible(true)
                .setNeutralButtonText("稍后")
                .setPositiveButtonListener(record())
                .setNeutralButtonListener(record())
                .create();
        mPrompt.showDialogSafe(dialog);
        window = dialog.getWindow().getDecorView();
        // setContentView places the given view at dlg_content.
        assertEquals(content, window.findViewById(R.id.dlg_content));
        MainScreen.findText(window, "稍后").performClick();
        assertFalse(dialog.isShowing());
        // The same dialog is shown again after its dismissal, so one instance can be reused.
        mPrompt.showDialogSafe(dialog);
        MainScreen.findText(window, mPrompt.getString(R.string.ok)).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, MarketBaseActivity.getShowingDialogCount());

        // Negative from the first dialog, then neutral and positive from the second, in click
        // order.
        List<Integer> expected = new ArrayList<>();
        expected.add(DialogInterface.BUTTON_NEGATIVE);
        expected.add(DialogInterface.BUTTON_NEUTRAL);
        expected.add(DialogInterface.BUTTON_POSITIVE);
        assertEquals(expected, mClicks);
    }

    @Test
    public void pendingWorkRunsWhenTheLastDialogAndDialogActivityClose() {
        MarketDialog dialog = new MarketDialog.Builder(mPrompt).setTextContent("消息").create();
        mPrompt.showDialogSafe(dialog);
        final List<String> ran = new ArrayList<>();
        mPrompt.doAfterAllDialogDismiss(new Runnable() {
            @Override
            public void run() {
                ran.add("done");
            }
        });

        // dismissSafe takes the MarketDialog count to 0, yet the runnable still waits.
        dialog.dismissSafe();
        MainScreen.idle();
        // The prompt itself is a dialog still open.
        assertTrue(ran.isEmpty());
        assertEquals(0, MarketBaseActivity.getShowingDialogCount());

        // Cancelling the prompt closes the last dialog activity, and the runnable has run exactly
        // once by then, with no looper idle needed.
        MainScreen.findText(mPrompt.getWindow().getDecorView(), mPrompt.getString(R.string.cancel)).performClick();
        assertEquals(0, DialogActivity.getShowingDialogActivityCount());
        assertEquals(1, ran.size());
    }
}

/*
 * Tests PopupMenu shown inside a frame 300 px wide, with two rows: "Share" and "Copy", then
 * "Delete". The click listener gets a flat position that counts across rows. A show or hide
 * without animation changes visibility at once. An animated show reports its end once to the
 * animation listener. An animated hide clears isShown at once but keeps the view VISIBLE until the
 * animation is over. A show called from another thread takes effect only when the main looper
 * runs.
 */
package com.priravan.common.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupMenuTest {

    private PopupMenu menu;
    /**
     * Flat positions from the click listener: Share is 0, Copy is 1 and Delete is 2.
     */
    private final List<Integer> clicked = new ArrayList<>();
    /**
     * Counts the calls to the popup animation listener.
     */
    private int popupEnds;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        menu = new PopupMenu(activity);
        menu.setColumnSpacing(10);
        menu.setItemTextColor(0xff336699);
        menu.newRow().addItem("Share").addItem("Copy");
        menu.newRow().addItem("Delete");
        menu.setOnItemClickListener(position -> clicked.add(position));
        menu.setOnPopupAnimationListener(() -> popupEnds++);
        FrameLayout frame = new FrameLayout(activity);
        // The menu is 300 px wide and wraps its content in height.
        frame.addView(menu, new FrameLayout.LayoutParams(300, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(frame);
        // idle(0) runs only the tasks already due and does not advance the clock.
        idle(0);
    }

    @Test
    public void showsRowsOfItemsAndTellsWhichOneWasClicked() {
        // The menu starts GONE until show is called.
        assertEquals(View.GONE, menu.getVisibility());
        menu.show(false);
        idle(0);
        assertTrue(menu.isShown());
        assertEquals(View.VISIBLE, menu.getVisibility());
        // There is one child per row.
        assertEquals(2, menu.getChildCount());
        TextView copy = item(0, 1);
        assertEquals("Copy", copy.getText().toString());
        assertEquals(0xff336699, copy.getCurrentTextColor());
        // Items in the same row do not touch.
        assertTrue(item(0, 0).getRight() < copy.getLeft());
        // A lone item fills its row except for the 10 px column spacing.
        assertEquals(menu.getWidth(), item(1, 0).getWidth() + 10);

        copy.performClick();
        item(1, 0).performClick();
        // Copy is second in row 0, so it is 1. Delete is first in row 1, after the two items of
        // row 0, so it is 2.
        assertEquals(List.of(1, 2), clicked);

        menu.hide(false);
        // hide(false) takes effect without idling.
        assertFalse(menu.isShown());
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void animatedShowTellsItsEndAndAnimatedHideGoesAwayAfterIt() {
        menu.show(true);
        // A second animated show while the first one runs still produces only one end callback.
        menu.show(true);
        idle(1);
        assertEquals(1, popupEnds);

        menu.hide(true);
        assertFalse(menu.isShown());
        // isShown is false at once, but the view stays VISIBLE while the hide animation runs.
        assertEquals(View.VISIBLE, menu.getVisibility());
        idle(1);
        assertEquals(View.GONE, menu.getVisibility());
        // The end of the hide animation is not counted in popupEnds.
        assertEquals(1, popupEnds);

        menu.show(true);
        idle(1);
        menu.hide(true);
        // A show without animation during a running hide wins: after the hide animation's time has
        // passed, the menu is still shown and VISIBLE.
        menu.show(false);
        idle(1);
        assertTrue(menu.isShown());
        assertEquals(View.VISIBLE, menu.getVisibility());
    }

    @Test
    public void itemVisibilityIgnoresUnknownPositionsAndAShowFromAnotherThreadIsPosted() throws Exception {
        menu.setItemVisible(1, false);
        // Position 5 is past the three items and is ignored without an error.
        menu.setItemVisible(5, false);
        // Position 1 is Copy, in row 0, column 1.
        assertEquals(View.GONE, item(0, 1).getVisibility());

        Thread thread = new Thread(() -> menu.show(false));
        thread.start();
        thread.join();
        // The show from the other thread has not run yet. It waits on the main looper.
        assertFalse(menu.isShown());
        idle(0);
        assertTrue(menu.isShown());
    }

    private TextView item(int row, int column) {
        return (TextView) ((ViewGroup) menu.getChildAt(row)).getChildAt(column);
    }

    private static void idle(int seconds) {
        // idleFor advances the paused main looper's clock by the given time and runs every task
        // that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}

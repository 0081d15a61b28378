/*
 * Robolectric tests of SlidingMenu. menu() builds a fresh 400 x 300 widget with a 200 px menu and
 * a content TextView, and records item taps and open/close callbacks in the shared events list.
 * Each test toggles the menu, either animated (with frames driving the slide) or at once. It then
 * checks isMenuShowing, the content's screen x and the order of events.
 */
package com.priravan.common.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

    /**
     * Holds "open", "close" and "item" in call order. JUnit makes a new instance for each test, so
     * every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set by menu(), so menu() must run before contentX() reads it.
     */
    private TextView content;
    private TextView items;

    /** A 200 px menu under a 400 px content. */
    private SlidingMenu menu() {
        Activity activity = Widgets.activity();
        SlidingMenu menu = new SlidingMenu(activity);
        items = new TextView(activity);
        items.setText("menu");
        items.setOnClickListener(v -> events.add("item"));
        menu.setMenu(items);
        // The open content's expected x: both tests assert 200 once the menu is open.
        menu.setMenuWidth(200);
        content = new TextView(activity);
        content.setText("content");
        menu.addSlidingView(content);
        menu.setOnMenuStateChangeListener(new SlidingView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen() {
                events.add("open");
            }

            @Override
            public void onMenuClose() {
                events.add("close");
            }
        });
        // Widgets.show also idles 100 ms, so the menu is laid out before the tests read positions.
        return Widgets.show(menu, 400, 300);
    }

    /**
     * Draws a frame each 16 ms for a second: the content slides in computeScroll, which drawing
     * calls (Robolectric's window draws nothing itself).
     */
    private static void frames(SlidingMenu menu) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        // Runs for t = 0, 16, …, 992, which is 63 frames. Each frame first moves the simulated
        // clock and runs due main-looper tasks, then draws.
        for (int t = 0; t < 1000; t += 16) {
            Widgets.idle(16);
            menu.draw(canvas);
        }
    }

    /**
     * The test expects 0 while closed and the menu width while open.
     */
    private int contentX() {
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        return location[0];
    }

    @Test
    public void toggleSlidesTheContentAsideForTheMenuAndBack() {
        SlidingMenu menu = menu();
        assertFalse(menu.isMenuShowing());

        // Toggling alone leaves the content where it is until frames() drives computeScroll.
        menu.toggle();
        frames(menu);
        assertTrue(menu.isMenuShowing());
        assertEquals(200, contentX());

        menu.toggle();
        frames(menu);
        assertFalse(menu.isMenuShowing());
        assertEquals(0, contentX());
        assertEquals("[open, close]", events.toString());
    }

    @Test
    public void toggleWithoutAnimationOpensAtTheSamePlace() {
        SlidingMenu menu = menu();
        // With no animation, the state and position change at once and no frames are drawn.
        menu.toggle(false);
        assertTrue(menu.isMenuShowing());
        assertEquals(200, contentX());
        // The open menu's items take taps.
        Widgets.drag(menu, 50, 50, 50);
        // Gives time for any posted click to run before the menu closes.
        Widgets.idle(100);
        menu.toggle(false);
        assertEquals(0, contentX());
        assertEquals("[open, item, close]", events.toString());
    }
}

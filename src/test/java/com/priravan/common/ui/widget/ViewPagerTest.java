/*
 * Tests ViewPager over three label pages P0–P2 in a 300 x 200 box. The listener logs selected and
 * docked positions. The tests check page layout, animated selection, and that a backward drag from
 * the first page wraps only when repeatable. They also cover calculatePosition, right-key
 * navigation after the ring has turned, and a switch to a shorter adapter.
 */
package com.priravan.common.ui.widget;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerTest {

    private final List<String> events = new ArrayList<>();

    private ViewPager pager(boolean repeatable) {
        ViewPager pager = new ViewPager(Widgets.activity());
        pager.setRepeatable(repeatable);
        // A side of 0 gives labels no fixed size, so each page takes the pager's size (200 px
        // high, as asserted).
        pager.setAdapter(Widgets.labels(0, "P0", "P1", "P2"));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                events.add("selected " + position);
            }

            @Override
            public void onPageDocked(int position, boolean dragging) {
                events.add("docked " + position);
            }
        });
        return Widgets.show(pager, 300, 200);
    }

    @Test
    public void laysOutAPageAnItemAndSelectPageScrollsToIt() {
        ViewPager pager = pager(true);
        // Children are in adapter order before any wrap.
        assertEquals("P0,P1,P2", Widgets.texts(pager));
        // Pages sit one pager width apart: child 1 starts at 300.
        assertEquals(300, pager.getChildAt(1).getLeft());
        assertEquals(200, pager.getChildAt(1).getHeight());
        // Drops the events logged while setting up, so only the selection below is checked.
        events.clear();

        pager.selectPage(2, true);
        Widgets.idle(1000);

        // 600 = page 2 × 300 px.
        assertEquals(600, pager.getScrollX());
        assertEquals("P2", Widgets.text(pager.getCurrentPage()));
        // When selecting by call, selected comes before docked.
        assertEquals("[selected 2, docked 2]", events.toString());
    }

    @Test
    public void aDragBackFromTheFirstPageWrapsToTheLastOnlyWhenRepeatable() {
        ViewPager pager = pager(true);
        events.clear();
        // A 200 px drag to the right, toward the page before P0. Widgets.drag holds the finger
        // still before lifting, so there is no fling.
        Widgets.drag(pager, 50, 250, 100);
        Widgets.idle(1000);
        assertEquals("P2", Widgets.text(pager.getCurrentPage()));
        // The ring turned: P2 became the first child and the scroll stayed at 0, instead of
        // scrolling to 600.
        assertEquals("P2", Widgets.text(pager.getChildAt(0)));
        assertEquals(0, pager.getScrollX());
        assertEquals("[selected 2, docked 2]", events.toString());

        // A whole turn back is the same page, and a page past the last is the last when not
        // repeatable.
        assertEquals(0, pager.calculatePosition(0, -3));

        pager = pager(false);
        Widgets.drag(pager, 50, 250, 100);
        Widgets.idle(1000);
        // The same drag without repeat leaves the pager on page 0.
        assertEquals(0, pager.getSelection());
        assertEquals(0, pager.getScrollX());
        // Three steps forward from 0 is clamped to the last index, 2.
        assertEquals(2, pager.calculatePosition(0, 3));
    }

    @Test
    public void aRightKeyAfterTheRingTurnedFocusesAndSelectsTheNextPage() {
        ViewPager pager = pager(true);
        Widgets.drag(pager, 50, 250, 100);
        Widgets.idle(1000);
        // P2 is now the first child, then P0 and P1.
        for (int i = 0; i < 3; i++) {
            pager.getChildAt(i).setFocusableInTouchMode(true);
        }
        // Child 0 is P2, the current page after the wrap.
        pager.getChildAt(0).requestFocus();
        events.clear();
        // Right from P2 goes to the next child, P0, and the selection follows focus.
        pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        Widgets.idle(1000);
        assertEquals(0, pager.getSelection());
        assertEquals("P0", Widgets.text(pager.getCurrentPage()));
        assertEquals("[selected 0, docked 0]", events.toString());
    }

    @Test
    public void aShorterAdapterLeavesThePagerOnItsLastPage() {
        ViewPager pager = pager(false);
        // Jumps straight to page 2 so the shorter adapter below no longer has that index.
        pager.selectPage(2, false);
        events.clear();
        pager.setAdapter(Widgets.labels(0, "Q0", "Q1"));
        Widgets.idle(100);
        // The selection is clamped to the new last index, 1, and the scroll to 1 × 300.
        assertEquals(1, pager.getSelection());
        assertEquals(300, pager.getScrollX());
        assertEquals("Q1", Widgets.text(pager.getCurrentPage()));
        // Here docked comes before selected, the reverse of the selectPage order.
        assertEquals("[docked 1, selected 1]", events.toString());
    }
}

/*
 * Tests PagerTabBar with four non-repeating tabs over a four-page pager. The bar() helper builds
 * each fixture, keeps the pager in a field and records every position reported to the select
 * listener in tabs. The tests cover a tap that moves the pager and a page change that moves the
 * selection, one-tab slots, and selectTab acting at once on a laid-out bar. They also cover a data
 * change that rebuilds the tabs and clamps the selection, and a selector that wraps a whole bar
 * width back to the first tab.
 */
package com.priravan.common.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagerTabBarTest {

    /**
     * JUnit makes a new instance for each test, so this list holds only the positions reported
     * during the current test, in order.
     */
    private final List<Integer> tabs = new ArrayList<>();
    /**
     * Set by bar(), so a test can check which page the bar moved to.
     */
    private ViewPager pager;

    /** Four tabs of 100 px, not repeating, over their pager. */
    private PagerTabBar bar() {
        Activity activity = Widgets.activity();
        PagerTabBar bar = new PagerTabBar(activity);
        bar.setRepeat(false);
        bar.setAdapter(Widgets.labels(0, "T0", "T1", "T2", "T3"));
        pager = Widgets.pager(activity, "P0", "P1", "P2", "P3");
        bar.setViewPager(pager);
        bar.setOnTabSelectListener(tabs::add);
        Widgets.showWithPager(bar, pager, 400);
        return bar;
    }

    @Test
    public void aTappedTabMovesThePagerAndThePagerMovesTheSelection() {
        PagerTabBar bar = bar();
        assertEquals("T0,T1,T2,T3", Widgets.texts(bar));
        // Tab 3 starts at 300 px, which is 3 × 100.
        assertEquals(300, bar.getChildAt(3).getLeft());
        assertEquals(0, bar.getSelection());

        // A press and release at x 350 falls inside tab 3, which spans 300 to 400.
        Widgets.drag(bar, 350, 350, 25);
        Widgets.idle(1000);

        assertEquals("[3]", tabs.toString());
        assertEquals(3, bar.getSelection());
        assertTrue(bar.getChildAt(3).isSelected());
        // 1200 is 3 × 400, the width passed to showWithPager.
        assertEquals(1200, pager.getScrollX());
        assertEquals("P3", Widgets.text(pager.getCurrentPage()));

        pager.selectPage(1, true);
        Widgets.idle(1000);

        assertEquals(1, bar.getSelection());
        assertTrue(bar.getChildAt(1).isSelected());
    }

    @Test
    public void aSlotIsOneTabAndSelectTabMovesALaidOutBarAtOnce() {
        PagerTabBar bar = bar();
        bar.scrollSlots(1, true);
        Widgets.idle(1000);
        assertEquals(1, bar.getSelection());
        assertEquals("P1", Widgets.text(pager.getCurrentPage()));

        bar.selectTab(3, true);
        // No idle ran before these checks, so a laid-out bar moves its selection and the pager
        // synchronously. The earlier scrollSlots move to tab 1 left no entry in tabs.
        assertEquals("[3]", tabs.toString());
        assertEquals(3, bar.getSelection());
        assertEquals(1200, pager.getScrollX());
        assertEquals("P3", Widgets.text(pager.getCurrentPage()));
        assertEquals(3, bar.calculatePosition(0, 4));
    }

    @Test
    public void aDataChangeRebuildsTheTabsAndASelectionPastThemGoesToTheLast() {
        PagerTabBar bar = bar();
        // The selection is set to 3 before the data shrinks to two tabs.
        bar.selectTab(3, false);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(bar.getContext(),
                android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList("T0", "T1")));
        bar.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Widgets.idle(100);
        assertEquals("T0,T1", Widgets.texts(bar));
        // Selection 3 is past the new last index 1, so it clamps to 1.
        assertEquals(1, bar.getSelection());
        assertTrue(bar.getChildAt(1).isSelected());
    }

    @Test
    public void theSelectorWrapsAWholeWidthBackToTheFirstTab() {
        PagerTabBar bar = bar();
        ColorDrawable selector = new ColorDrawable(0xff336699);
        bar.setSelector(selector);
        // Half a tab before the first tab's centre and a whole width more: the selector is half a
        // tab left of the first tab.
        bar.scrollUsingDistance(-450, false);
        // The selector's bounds are read after drawing into a bitmap of the bar's 400 px width.
        bar.draw(new Canvas(Bitmap.createBitmap(400, 50, Bitmap.Config.ARGB_8888)));
        // A scroll by distance without the flag leaves the selection at 0.
        assertEquals(0, bar.getSelection());
        // −450 is −400, one whole width that wraps away, plus −50, half of a 100 px tab.
        assertEquals(-50, selector.getBounds().left);
    }
}

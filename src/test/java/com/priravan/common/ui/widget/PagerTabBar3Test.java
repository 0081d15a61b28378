/*
 * Robolectric tests of PagerTabBar3 linked to a ViewPager. A tap on a tab selects it, moves the
 * pager and fires the select listener and then the click listener. A page change made on the pager
 * moves the bar's selection and scrolls the bar. A selectTab past the end selects the last tab.
 * Focus asked of the bar goes to the selected tab once the focused tab has scrolled out of view.
 */
package com.priravan.common.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagerTabBar3Test {

    @Test
    public void aTappedTabMovesThePagerAndThePagerMovesTheSelection() {
        Activity activity = Widgets.activity();
        PagerTabBar3 bar = new PagerTabBar3(activity);
        bar.setAdapter(Widgets.labels(0, "A", "B", "C", "D"));
        ViewPager pager = Widgets.pager(activity, "A", "B", "C", "D");
        bar.setViewPager(pager);
        List<String> events = new ArrayList<>();
        bar.setOnTabSelectListener(position -> events.add("tab " + position));
        bar.setOnItemClickListener((position, view) -> events.add("click " + Widgets.text(view)));
        Widgets.showWithPager(bar, pager, 300);
        // Events fired while the bar is set up are dropped, so the assertion below sees only the
        // tap's events.
        events.clear();

        Widgets.drag(bar, 250, 250, 25);
        Widgets.idle(1000);

        // The order is part of the contract: the tab select listener fires before the item click
        // listener.
        assertEquals("[tab 2, click C]", events.toString());
        assertTrue(bar.getChildAt(2).isSelected());
        // Page 2 sits at 600 px, which is 2 × 300, the width passed to showWithPager.
        assertEquals(600, pager.getScrollX());
        assertEquals("C", Widgets.text(pager.getCurrentPage()));

        pager.selectPage(3, true);
        Widgets.idle(1000);

        assertEquals(3, bar.getSelection());
        // Following the pager, the bar scrolls as well as reselecting.
        assertEquals(100, bar.getScrollX());

        // A tab past the last selects the last.
        bar.selectTab(4, true);
        Widgets.idle(1000);
        assertEquals(3, bar.getSelection());
        assertTrue(bar.getChildAt(3).isSelected());
        assertEquals("D", Widgets.text(pager.getCurrentPage()));
    }

    @Test
    public void focusGoesToTheSelectedTabWhenTheFocusedOneIsScrolledAway() {
        PagerTabBar3 bar = new PagerTabBar3(Widgets.activity());
        bar.setAdapter(Widgets.labels(0, "A", "B", "C", "D", "E", "F"));
        Widgets.show(bar, 300, 50);
        bar.setFocusable(true);
        bar.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // FOCUS_BEFORE_DESCENDANTS lets the bar take the request first, and the assertion requires
        // it to pass focus on to the selected tab, tab 0 here.
        bar.requestFocus();
        assertTrue(bar.getChildAt(0).isFocused());

        bar.selectTab(5, false);
        // Without animation the scroll is done at once, so the focused tab 0 is now out of view.
        assertEquals(300, bar.getScrollX());
        bar.requestFocus();
        assertTrue(bar.getChildAt(5).isFocused());
    }
}

/*
 * Pairs a PagerTabBar2 with a ViewPager and checks that each follows the other. Selecting a tab
 * pages the pager, paging moves the bar's selection and scroll, and taps and drags on the bar
 * select tabs. Focus moves to the selected tab when the focused one scrolls away. bar() clears the
 * listener log after setup, so each test sees only the selections it causes.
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
public class PagerTabBar2Test {

    private final List<Integer> tabs = new ArrayList<>();
    private ViewPager pager;

    /** Three tabs of 100 px show at a time. */
    private PagerTabBar2 bar(String... tabTexts) {
        Activity activity = Widgets.activity();
        PagerTabBar2 bar = new PagerTabBar2(activity);
        bar.setAdapter(Widgets.labels(0, tabTexts));
        pager = Widgets.pager(activity, tabTexts);
        bar.setViewPager(pager);
        bar.setOnTabSelectListener(tabs::add);
        Widgets.showWithPager(bar, pager, 300);
        // Selections reported during setup are discarded, so later checks count only the test's
        // own actions.
        tabs.clear();
        return bar;
    }

    @Test
    public void selectTabMovesThePagerAndThePagerMovesTheSelection() {
        PagerTabBar2 bar = bar("A", "B", "C", "D");
        assertEquals(100, bar.getChildAt(1).getLeft());

        bar.selectTab(3, true);
        Widgets.idle(1000);

        assertEquals(3, bar.getSelection());
        assertTrue(bar.getChildAt(3).isSelected());
        // The strip scrolls so the last tab shows.
        assertEquals(100, bar.getScrollX());
        // Page 3 at 300 px per page gives a scroll of 900.
        assertEquals(900, pager.getScrollX());
        assertEquals("D", Widgets.text(pager.getCurrentPage()));

        pager.selectPage(1, true);
        Widgets.idle(1000);

        assertEquals(1, bar.getSelection());
        // Tab B fits in view again, so the strip scrolls back to 0.
        assertEquals(0, bar.getScrollX());
        assertEquals(1, (int) tabs.get(tabs.size() - 1));

        // A tab past the last selects the last.
        bar.selectTab(4, true);
        Widgets.idle(1000);
        assertEquals(3, bar.getSelection());
        assertTrue(bar.getChildAt(3).isSelected());
        assertEquals("D", Widgets.text(pager.getCurrentPage()));
        // Asked for 4, it returns 3, the last tab.
        assertEquals(3, bar.calculatePosition(0, 4));
    }

    @Test
    public void aTapBesideTheTabsKeepsTheSelectionAndATapOnATabSelectsIt() {
        PagerTabBar2 bar = bar("A", "B");
        // x 250 lies past both tabs (0 to 200). Nothing is selected and the listener is not
        // called.
        Widgets.drag(bar, 250, 250, 25);
        Widgets.idle(1000);
        assertEquals(0, bar.getSelection());
        assertTrue(bar.getChildAt(0).isSelected());
        assertEquals("[]", tabs.toString());

        // x 150 lies inside tab B.
        Widgets.drag(bar, 150, 150, 25);
        Widgets.idle(1000);
        assertEquals(1, bar.getSelection());
        assertEquals("B", Widgets.text(pager.getCurrentPage()));
        assertEquals("[1]", tabs.toString());
    }

    @Test
    public void aDragSelectsTheTabItSnapsToAndThePagerStaysThere() {
        PagerTabBar2 bar = bar("A", "B", "C", "D");
        // The finger goes 170 px left: the selector goes 170 px right and snaps onto tab 2.
        Widgets.drag(bar, 250, 80, 25);
        // A 170 px move is nearer tab 2 at 200 than tab 1 at 100, so the selector snaps to tab 2.
        Widgets.idle(1000);
        assertEquals(2, bar.getSelection());
        assertTrue(bar.getChildAt(2).isSelected());
        assertEquals("C", Widgets.text(pager.getCurrentPage()));
    }

    @Test
    public void focusGoesToTheSelectedTabWhenTheFocusedOneIsScrolledAway() {
        PagerTabBar2 bar = bar("A", "B", "C", "D", "E", "F");
        bar.setFocusable(true);
        bar.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        bar.requestFocus();
        // The bar is focusable and asks for focus before its children, yet focus lands on the
        // selected tab 0.
        assertTrue(bar.getChildAt(0).isFocused());

        bar.selectTab(5, false);
        // Six tabs take 600 px in 300 px, so 300 is the furthest scroll, and tab A is now out of
        // view.
        assertEquals(300, bar.getScrollX());
        bar.requestFocus();
        // Asking again moves focus to the selected tab F.
        assertTrue(bar.getChildAt(5).isFocused());
    }
}

/*
 * Tests TabBar with three TagView tabs in a 300 x 50 bar. The listener logs each pre-select and
 * selection and vetoes tab 2 by returning false. The tests cover selection on click and where the
 * selector lands, what a veto falls back to (the current tab or tab 0), and how hiding, showing
 * and removing tabs treats dividers. The last test checks tab order after removeAllTabs when a
 * footer divider is set.
 */
package com.priravan.common.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabBarTest {

    /**
     * Shared by all bars a test builds. Only tests that build one bar assert on it.
     */
    private final List<String> events = new ArrayList<>();

    /** Three tabs in 300 px; tab 2 may not be selected. */
    private TabBar bar(Integer divider) {
        Activity activity = Widgets.activity();
        TabBar bar = new TabBar(activity);
        bar.setDivider(divider);
        for (String text : new String[] {"A", "B", "C"}) {
            TagView tag = new TagView(activity, TagView.STYLE_HORIZONTAL, false);
            tag.setTagText(text);
            bar.addTab(tag);
        }
        bar.setOnTabSelectListener(new TabBar.OnTabSelectListener() {
            @Override
            public boolean onTabPreSelect(int index) {
                events.add("pre " + index);
                // The veto: false for index 2 stops that selection.
                return index != 2;
            }

            @Override
            public void onTabSelected(int index) {
                events.add("selected " + index);
            }
        });
        return Widgets.show(bar, 300, 50);
    }

    @Test
    public void aClickedTabIsSelectedUnderTheSelectorAndAVetoKeepsIt() {
        TabBar bar = bar(null);
        ShapeDrawable selector = new ShapeDrawable();
        // Narrower than a 100 px tab, so its placement shows how it is centred.
        selector.setIntrinsicWidth(40);
        selector.setIntrinsicHeight(4);
        bar.setSelector(selector);
        // 300 px split over three tabs gives 100 px each, so tab 1 spans 100 to 200.
        assertEquals(100, bar.getTabIndicator(1).getLeft());
        assertEquals(100, bar.getTabIndicator(1).getWidth());

        bar.getTabIndicator(1).performClick();
        // Lets any selector movement finish on the simulated clock before drawing.
        Widgets.idle(1000);
        // The selector's bounds are read only after this draw.
        bar.draw(new Canvas(Bitmap.createBitmap(300, 50, Bitmap.Config.ARGB_8888)));

        assertTrue(bar.getTabIndicator(1).isSelected());
        // 130 = 100 + (100 − 40) / 2: the 40 px selector centred on tab 1.
        assertEquals(130, selector.getBounds().left);
        assertEquals("[pre 1, selected 1]", events.toString());

        events.clear();
        // Asking for vetoed tab 2 while tab 1 is selected: the log shows the bar asks again for
        // tab 1 and reselects it.
        bar.selectTab(2, false);
        assertFalse(bar.getTabIndicator(2).isSelected());
        assertTrue(bar.getTabIndicator(1).isSelected());
        assertEquals("[pre 2, pre 1, selected 1]", events.toString());
    }

    @Test
    public void aVetoBeforeAnySelectionFallsBackToTheFirstTab() {
        TabBar bar = bar(null);
        // With nothing selected yet, the fallback after the veto is tab 0.
        bar.selectTab(2, false);
        assertTrue(bar.getTabIndicator(0).isSelected());
        assertEquals("[pre 2, pre 0, selected 0]", events.toString());
    }

    @Test
    public void tabsHideShowAndGoWithOrWithoutDividers() {
        // One pass with no dividers and one with a divider drawable, each on a fresh bar.
        for (Integer divider : new Integer[] {null, android.R.drawable.divider_horizontal_bright}) {
            TabBar bar = bar(divider);
            // Three tabs alone give 3 children; with dividers between them there are 5.
            int children = bar.getChildCount();
            bar.hideTab(0);
            assertEquals(View.GONE, bar.getTabIndicator(0).getVisibility());
            // The divider after the tab goes with it.
            assertEquals(divider == null ? 2 : 3, visibleChildren(bar));
            bar.showTab(0);
            assertEquals(children, visibleChildren(bar));

            bar.removeTab(0);
            assertEquals(2, bar.getTabCount());
            // Removal drops one divider along with the tab, leaving tab, divider, tab.
            assertEquals(divider == null ? 2 : 3, bar.getChildCount());
        }
    }

    @Test
    public void tabsAddedAfterRemoveAllTabsGoInOrderBeforeANewFooter() {
        TabBar bar = bar(android.R.drawable.divider_horizontal_bright);
        bar.setFooterDivider(android.R.drawable.divider_horizontal_bright);
        // Both tabs and their dividers go; the count of 4 below shows none of the old dividers are
        // left.
        bar.removeAllTabs();
        bar.addTab(new TagView(bar.getContext(), TagView.STYLE_HORIZONTAL, false));
        bar.addTab(new TagView(bar.getContext(), TagView.STYLE_HORIZONTAL, false));
        // Tab, divider, tab, footer.
        assertEquals(4, bar.getChildCount());
        assertEquals(bar.getTabIndicator(0), bar.getChildAt(0));
        assertEquals(bar.getTabIndicator(1), bar.getChildAt(2));
    }

    /**
     * Counts only VISIBLE children, so GONE and INVISIBLE ones are both left out.
     */
    private static int visibleChildren(TabBar bar) {
        int n = 0;
        for (int i = 0; i < bar.getChildCount(); i++) {
            n += bar.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }
}

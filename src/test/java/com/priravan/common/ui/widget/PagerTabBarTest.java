package com.priravan.common.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagerTabBarTest {

    @Test
    public void aTappedTabMovesThePagerAndThePagerMovesTheSelection() {
        Activity activity = Widgets.activity();
        PagerTabBar bar = new PagerTabBar(activity);
        bar.setRepeat(false);
        bar.setAdapter(Widgets.labels(0, "T0", "T1", "T2", "T3"));
        ViewPager pager = Widgets.pager(activity, "P0", "P1", "P2", "P3");
        bar.setViewPager(pager);
        List<Integer> tabs = new ArrayList<>();
        bar.setOnTabSelectListener(tabs::add);
        Widgets.showWithPager(bar, pager, 400);
        assertEquals("T0,T1,T2,T3", Widgets.texts(bar));
        assertEquals(300, bar.getChildAt(3).getLeft());
        assertEquals(0, bar.getSelection());

        Widgets.drag(bar, 350, 350, 25);
        Widgets.idle(1000);

        assertEquals("[3]", tabs.toString());
        assertEquals(3, bar.getSelection());
        assertTrue(bar.getChildAt(3).isSelected());
        assertEquals(1200, pager.getScrollX());
        assertEquals("P3", Widgets.text(pager.getCurrentPage()));

        pager.selectPage(1, true);
        Widgets.idle(1000);

        assertEquals(1, bar.getSelection());
        assertTrue(bar.getChildAt(1).isSelected());
    }
}

/*
 * Launches the app from the launcher intent with the disclaimer accepted, lets the splash run out
 * in virtual time, and checks the main screen. The checks cover the bottom tabs with their texts,
 * icons and default selection, and the kind of page behind each tab. On the news tab, the like and
 * favour controls add their item to NewsCache and take it out again.
 */
package com.taldalin.gather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.dp.DPWidget;
import com.bytedance.sdk.dp.IDPNativeData;
import com.google.android.material.tabs.TabLayout;
import com.taldalin.gather.R;

import org.junit.Test;

import java.util.List;

public class MainScreenTest extends AppStartCase {

    /** Accepted before; the splash ad's time runs out. */
    private MainActivity startToMain() {
        // acceptedBefore stores the flag and reruns app.onCreate before start, so the launch takes
        // the accepted path.
        acceptedBefore();
        MainActivity activity = start();
        // idleFor advances Robolectric's clock by 6000 ms, past the splash, without real waiting.
        idle(6000);
        return activity;
    }

    @Test
    public void theMainScreenHasFourTabsOverTheContentWidgetsAndTheOnlineTab() {
        MainActivity activity = startToMain();
        TabLayout tabs = activity.findViewById(R.id.grid_bottom_tab);
        ViewPager pager = activity.findViewById(R.id.grid_view_pager);
        String[] titles = {"新闻", "小视频", "视频", "在线玩"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        // Index 2, the third title, is the default tab, and the pager shows the same page.
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(2, pager.getCurrentItem());

        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        // The first three pages are the content SDK's widget pages; the fourth is the app's own
        // fragment.
        for (int i = 0; i < 3; i++) {
            assertTrue(pages.getItem(i) instanceof DPWidget.Page);
        }
        assertTrue(pages.getItem(3) instanceof GridStyleOtherFragment);
    }

    @Test
    public void aLikeAndAFavourOnTheNewsPageSaveAndRemoveTheItemInNewsCache() {
        MainActivity activity = startToMain();
        TabLayout tabs = activity.findViewById(R.id.grid_bottom_tab);
        tabs.getTabAt(0).select();
        // idle(0) runs only tasks already due, so the tab switch and page show settle.
        idle(0);
        // Only the news widget's items have a like and a favour control.
        View news = activity.findViewById(R.id.grid_view_pager);

        // find gives the first shown TextView, in tree order, whose text starts with the prefix.
        View like = find(news, "赞");
        like.performClick();
        List<IDPNativeData> likes = NewsCache.getInstance().getLikeNews();
        assertEquals(1, likes.size());
        assertTrue(likes.get(0).isLike());
        like.performClick();
        // A second click removes the item; once none are left the cache returns null rather than
        // an empty list.
        assertNull(NewsCache.getInstance().getLikeNews());

        View favour = find(news, "收藏");
        favour.performClick();
        List<IDPNativeData> favours = NewsCache.getInstance().getFavorNews();
        assertEquals(1, favours.size());
        assertTrue(favours.get(0).isFavor());
        favour.performClick();
        assertNull(NewsCache.getInstance().getFavorNews());
    }
}

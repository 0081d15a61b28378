/*
 * Drives the main screen's online-play tab under Robolectric: setUp starts the app as it runs
 * after the privacy disclaimer, selects the tab and keeps the section list inside GameView; each
 * test scrolls a section into view with section(), then checks its views, or clicks and reads the
 * started GameScreenActivity intent and the newest entries of the CubeReport and GameListReporter
 * report lists. The main looper runs only when idle() or idleFor advances it.
 */
package com.cmcm.cmgame.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.cmcm.cmgame.GameScreenActivity;
import com.cmcm.cmgame.GameView;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.holder.BaseViewHolder;
import com.cmcm.cmgame.report.CubeReport;
import com.cmcm.cmgame.report.GameListReporter;
import com.taldalin.gather.FreshProcess;
import com.taldalin.gather.app.MyApplication;
import com.taldalin.gather.ui.MainActivity;
import com.taldalin.gather.utils.DataPref;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineTabTest {

    private RecyclerView sections;
    /**
     * Count of CubeReport entries before this test's setUp, so visibleReports skips reports that
     * other tests left in the list.
     */
    private int reportsBefore;

    @Before
    public void setUp() throws Exception {
        // Taken before the app starts, so exposure reports made while the tab opens fall after it
        // and are counted.
        reportsBefore = CubeReport.getReports().size();
        // A start after the privacy disclaimer was accepted: the application's init(), the splash ad's
        // time-over, then the main screen switched to its 在线玩 tab (GridStyleOtherFragment).
        FreshProcess.reset();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        DataPref.getInstance(app).setPrivacyDisclaimer();
        app.init();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ten seconds of main-looper time let the delayed steps of the start run before the tab
        // bar is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TabLayout tabs = activity.findViewById(com.taldalin.gather.R.id.grid_bottom_tab);
        tabs.getTabAt(3).select();
        idle();
        GameView gameView = activity.findViewById(com.taldalin.gather.R.id.gameView);
        // The section list is expected as GameView's first child; the cast fails otherwise.
        sections = (RecyclerView) gameView.getChildAt(0);
    }

    @Test
    public void showsTheSectionsWithTheirGamesVideoCardsAndAnAdOnceLoaded() {
        View games = section(0);
        assertShownText("热门游戏", games.findViewById(R.id.cmgame_sdk_tvTitle));
        assertShownText("每日精选", games.findViewById(R.id.cmgame_sdk_right_text));
        assertTrue(games.findViewById(R.id.cmgame_sdk_right_img).isShown());
        RecyclerView rows = games.findViewById(R.id.cmgame_sdk_item_recyclerview);
        assertEquals(3, rows.getChildCount());
        assertShownText("方块消除", rows.getChildAt(1).findViewById(R.id.game_title_tv));
        assertShownText("消除", rows.getChildAt(1).findViewById(R.id.game_tag_tv));
        assertShownText("休闲 | 益智", rows.getChildAt(0).findViewById(R.id.game_tag_tv));
        // The third row is the last one, and its divider is hidden.
        assertFalse(rows.getChildAt(2).findViewById(R.id.divider_view).isShown());

        View videos = section(1);
        assertShownText("游戏视频", videos.findViewById(R.id.cmgame_sdk_tvTitle));
        RecyclerView cards = videos.findViewById(R.id.cmgame_sdk_item_recyclerview);
        assertEquals(2, cards.getChildCount());
        assertShownText("方块消除连消", cards.getChildAt(1).findViewById(R.id.title_tv));
        View player = cards.getChildAt(0).findViewById(R.id.video_player_container);
        // The delta of 1 allows for integer division: a 1000-pixel width gives an expected 562, so
        // any height from 561 to 563 passes.
        assertEquals(player.getWidth() * 9 / 16, player.getHeight(), 1);

        // The ad section takes no room until its ad is loaded; the list then scrolls to it.
        sections.scrollToPosition(2);
        idle();
        FrameLayout adContainer = section(2).findViewById(R.id.cmgame_sdk_ad_container);
        // The loaded ad's view is read as a TextView showing AD.
        assertShownText("AD", adContainer.getChildAt(0));
        assertTrue(adContainer.getHeight() > 0);
    }

    @Test
    public void aTapOnAGameStartsItAndReportsTheClick() {
        RecyclerView rows = section(0).findViewById(R.id.cmgame_sdk_item_recyclerview);
        // Row 1 is 方块消除, and the started intent must carry its game id.
        rows.getChildAt(1).performClick();
        assertEquals("blocks", startedGameId());
        GameListReporter.Report click = last(GameListReporter.getInstance().getReports());
        assertEquals(GameListReporter.EVENT_CLICK, click.event);
        assertEquals("blocks", click.gameId);
        assertEquals("search_page", click.params.pageName);
        // The reported position is the row's index in the list, which is 1 here.
        assertEquals(1, click.params.position);
        CubeReport report = last(CubeReport.getReports());
        assertEquals(2, report.getAction());
        assertEquals("方块消除", report.getGameName());
    }

    @Test
    public void aVideoCardOpensItsGame() {
        RecyclerView cards = section(1).findViewById(R.id.cmgame_sdk_item_recyclerview);
        cards.getChildAt(0).performClick();
        assertEquals("jumpball", startedGameId());
        assertEquals(17, last(CubeReport.getReports()).getAction());
    }

    @Test
    public void theRightTextAndImageOpenTheirLinkAndReportAction21() {
        // Both views lead to the same game; each pass reads its own intent, since
        // getNextStartedActivity takes one intent from the queue, and its own newest report.
        for (int id : new int[]{R.id.cmgame_sdk_right_text, R.id.cmgame_sdk_right_img}) {
            section(0).findViewById(id).performClick();
            assertEquals("snake", startedGameId());
            CubeReport report = last(CubeReport.getReports());
            assertEquals(21, report.getAction());
            assertEquals("t_game_list", report.getTemplateId());
        }
    }

    @Test
    public void openingTheTabReportsTheRowsOnScreenAndASettledScrollNotAgain() {
        // setUp opened the tab, laid out off screen until then: its three rows are on screen.
        for (String game : new String[]{"跳跳球", "方块消除", "贪吃蛇"}) {
            assertEquals(1, visibleReports(game));
        }
        // A 20-pixel scroll keeps the rows on screen; two seconds let it settle to idle, after
        // which 跳跳球 must still have exactly one report.
        sections.smoothScrollBy(0, 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, sections.getScrollState());
        assertEquals(1, visibleReports("跳跳球"));
    }

    @Test
    public void aSectionReusedForAnotherKeepsNoOldTitle() throws Exception {
        // Rebinding the holder at position 0 by hand checks that bind resets views a previous bind
        // filled in; org.json accepts the unquoted names and values in these strings.
        BaseViewHolder<?> holder = (BaseViewHolder<?>) sections.findViewHolderForAdapterPosition(0);
        // A section with no title, right text or image hides the title bar; the next one shows it.
        holder.bind(new CubeLayoutInfo(new JSONObject("{id: t3, view: game_list, data: {games: []}}")),
                () -> "online_play", 0);
        assertFalse(holder.itemView.findViewById(R.id.title_container).isShown());
        holder.bind(new CubeLayoutInfo(new JSONObject("{id: t2, view: game_list, data: {rightText: 更多,"
                + " target: 'cmgame://game?gameid=jumpball', games: []}}")), () -> "online_play", 0);
        // The second layout has right text but no title, so the 热门游戏 shown earlier must not
        // remain.
        assertFalse(holder.itemView.findViewById(R.id.cmgame_sdk_tvTitle).isShown());
        assertFalse(holder.itemView.findViewById(R.id.cmgame_sdk_right_img).isShown());
        assertShownText("更多", holder.itemView.findViewById(R.id.cmgame_sdk_right_text));
    }

    @After
    public void tearDown() {
        // Recycling the sections drops their rows' exposure listeners, which outlive the test.
        sections.setAdapter(null);
    }

    private View section(int position) {
        sections.scrollToPosition(position);
        idle();
        // Scrolling and idling first binds the position; for a position that is not laid out,
        // findViewHolderForAdapterPosition returns null and this line throws.
        return sections.findViewHolderForAdapterPosition(position).itemView;
    }

    private String startedGameId() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails unless the next started activity is the game screen; if nothing was started, the
        // intent is null and the test errors.
        assertEquals(GameScreenActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(GameScreenActivity.EXTRA_GAME_ID);
    }

    private int visibleReports(String gameName) {
        int count = 0;
        List<CubeReport> reports = CubeReport.getReports();
        for (CubeReport report : reports.subList(reportsBefore, reports.size())) {
            // A report with action 6 and the game's name is what this test counts as the row being
            // reported on screen.
            if (report.getAction() == 6 && gameName.equals(report.getGameName())) {
                count++;
            }
        }
        return count;
    }

    private static void assertShownText(String text, View view) {
        // isShown requires the view and all its ancestors to be visible, up to an attached window.
        assertTrue(view.isShown());
        assertEquals(text, ((TextView) view).getText().toString());
    }

    private static <T> T last(List<T> list) {
        // Throws on an empty list.
        return list.get(list.size() - 1);
    }

    private static void idle() {
        // A hundred milliseconds run what is posted now plus short delays, such as the layout
        // after a scroll or tab change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}

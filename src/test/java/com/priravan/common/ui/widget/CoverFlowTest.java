/*
 * Drives CoverFlow, a looping carousel, through the Widgets helpers. flow() builds a flat flow of
 * 100 px items, logs click and selection events, and lays it out at the given width. The tests
 * check which items fill the slots around the selection, tap selection, auto play, stopping a
 * scroll, part-show snapping and wrap-content measuring. Widgets.idle runs between an action and
 * its checks, so that scrolls can settle first.
 */
package com.priravan.common.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoverFlowTest {

    /**
     * Events are logged in the order they fire.
     */
    private final List<String> events = new ArrayList<>();

    private CoverFlow flow(int width, String... items) {
        CoverFlow flow = new CoverFlow(Widgets.activity());
        flow.setFlowStyle(CoverFlow.STYLE_FLAT);
        flow.setItemSize(100, 100);
        flow.setAdapter(Widgets.labels(100, items));
        flow.setOnSelectedChangeListener((pos, view) -> events.add("selected " + pos + " " + Widgets.text(view)));
        flow.setOnItemClickListener((pos, view, e) -> events.add("click " + pos + " " + Widgets.text(view)));
        return Widgets.show(flow, width, 100);
    }

    @Test
    public void showsItemsAroundTheSelectionAndATapSelectsTheTappedItem() {
        CoverFlow flow = flow(300, "A", "B", "C", "D", "E");
        // Item 0 in the middle, the ring goes on to the left with the last item.
        assertEquals("E,A,B", Widgets.texts(flow));
        assertEquals(0, flow.getSelection());

        // The drag starts and ends at x 250, inside the right slot (200 to 300) that holds B.
        Widgets.drag(flow, 250, 250, 50);
        Widgets.idle(1000);

        assertEquals(1, flow.getSelection());
        View center = flow.getChildAt(1);
        assertEquals("B", Widgets.text(center));
        // Once the scroll settles, B's centre is at 150, the middle of 300.
        assertEquals(150, (int) CarouselView.getCenterXOf(center));
        assertTrue(center.isSelected());
        // The click fires before the selection change.
        assertEquals("[click 1 B, selected 1 B]", events.toString());
    }

    @Test
    public void aTapOnAnItemAWholeRingAwayGivesItsPosition() {
        // Seven slots for three items: the leftmost slot is item 0 again, three slots left of it.
        CoverFlow flow = flow(700, "A", "B", "C");
        // 700 px gives seven slots. Item 0 sits in the centre slot, and the three items repeat on
        // both sides.
        assertEquals("A,B,C,A,B,C,A", Widgets.texts(flow));

        // A tap at x 50 lands in the leftmost slot. The click reports adapter position 0, and the
        // selection stays at 0.
        Widgets.drag(flow, 50, 50, 50);
        Widgets.idle(1000);

        assertEquals("click 0 A", events.get(0));
        assertEquals(0, flow.getSelection());
    }

    @Test
    public void autoPlayScrollsOneItemPerIntervalAndTellsTheScrollListener() {
        CoverFlow flow = flow(300, "A", "B", "C");
        final int[] moved = new int[2];
        flow.setOnScrollListener(new CarouselView.OnScrollListener() {
            @Override
            public void onScrollUpdate(int distance) {
                moved[0] += distance;
            }

            @Override
            public void onScrollEnd() {
                moved[1]++;
            }
        });
        flow.setAutoPlayInterval(1000);
        flow.setAutoPlayEnabled(true);

        // 1500 ms covers one 1000 ms interval and its scroll. The items move one 100 px slot to
        // the left, so the updates add up to -100.
        Widgets.idle(1500);
        assertEquals(1, flow.getSelection());
        assertEquals(-100, moved[0]);
        assertTrue(moved[1] > 0);

        // PLAY_LEFT reverses the direction. The next step scrolls back +100, bringing the
        // selection to 0 and the running total to 0.
        flow.setAutoPlayOrientation(CarouselView.PLAY_LEFT);
        Widgets.idle(1000);
        assertEquals(0, flow.getSelection());
        assertEquals(0, moved[0]);
    }

    @Test
    public void stopScrollEndsARunningScrollWhereItIs() {
        CoverFlow flow = flow(300, "A", "B", "C");
        final int[] ends = new int[1];
        flow.setOnScrollListener(new CarouselView.OnScrollListener() {
            @Override
            public void onScrollUpdate(int distance) {
            }

            @Override
            public void onScrollEnd() {
                ends[0]++;
            }
        });
        flow.scrollSlots(-1, true);
        // This starts an animated one-slot scroll and lets it run only 50 ms, so it is still
        // moving.
        Widgets.idle(50);
        // stopScroll ends the scroll where it is. onScrollEnd fires exactly once, and the centre
        // item does not move even after more time passes.
        flow.stopScroll();
        float stoppedAt = CarouselView.getCenterXOf(flow.getChildAt(1));
        Widgets.idle(1000);
        assertEquals(1, ends[0]);
        assertEquals(stoppedAt, CarouselView.getCenterXOf(flow.getChildAt(1)), 0);
    }

    @Test
    public void flatPartShowScrollsAndSnapsOneItemAndGapASlot() {
        CoverFlow flow = new CoverFlow(Widgets.activity());
        flow.setFlowStyle(CoverFlow.STYLE_FLAT);
        flow.setPartShowEnable(true);
        flow.setItemMargin(30);
        // One 300 px column with a 20 px gap: items 200 px wide, a slot of 220 px.
        flow.setAdjustItemSize(true, 2f, 1, 1, 20);
        flow.setAdapter(Widgets.labels(0, "A", "B", "C", "D"));
        Widgets.show(flow, 300, 100);

        // This jumps straight to item 2 with no animation, putting C in the centre.
        flow.scrollToPosition(2, false);
        assertEquals(2, flow.getSelection());
        assertEquals("B,C,D", Widgets.texts(flow));
        assertEquals(150, (int) CarouselView.getCenterXOf(flow.getChildAt(1)));

        // A fling to the left from 30 px short of the slot snaps on to the next item.
        flow.scrollUsingDistance(-30, false);
        // A fling of -1 snaps one slot further in the drag's direction. D is centred, and the ring
        // wraps A in on its right.
        flow.scrollIntoSlots(-1f, false);
        assertEquals(3, flow.getSelection());
        assertEquals("C,D,A", Widgets.texts(flow));
        assertEquals(150, (int) CarouselView.getCenterXOf(flow.getChildAt(1)));
    }

    @Test
    public void wrapContentSizingTakesTheMostHeightItMay() {
        CoverFlow flow = new CoverFlow(Widgets.activity());
        flow.setAdjustItemSize(true, CoverFlow.FIX_HEIGHT_WRAP_CONTENT, 3, 3, 10);
        flow.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        // The height follows the AT_MOST limit, 100, rather than anything smaller.
        assertEquals(100, flow.getMeasuredHeight());
    }
}

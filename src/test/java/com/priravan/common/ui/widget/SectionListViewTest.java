/*
 * Tests SectionListView in a 240 × 300 view with four sections, one of them empty. Every row and
 * the pinned header are 50 px tall, with no dividers. The positions are: A at 0 (A0–A1 at 1–2), B
 * at 3 (B0–B2 at 4–6), C at 7 with no items, and D at 8 (D0–D2 at 9–11), which makes 12. As rows
 * scroll, the adapter is told the top row's position and an alpha. The pinned header is pushed up
 * and fades as a section's last row leaves. The tests also cover taps on the pinned header, a top
 * overlay that moves the pinning line, and over-scroll past the bottom. row() builds the 50 px
 * TextViews that the grid test also uses.
 */
package com.priravan.common.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SectionListViewTest {

    /** Sections A (2 items), B (3), C (0), D (3); every row and the pinned header are 50 px tall. */
    static class Adapter extends SectionListAdapter {
        final String[] sections = {"A", "B", "C", "D"};
        final int[] counts = {2, 3, 0, 3};
        /**
         * The view the list pins. The adapter relabels it for the top section.
         */
        final TextView pinned;
        /**
         * −1 until onConfigurePinnedHeader is first called.
         */
        int pinnedPosition = -1;
        /**
         * The last alpha given: 255 is opaque, and lower values mean the header is fading as it is
         * pushed out.
         */
        int pinnedAlpha;

        Adapter(Context context) {
            super(context);
            pinned = row(context, "");
        }

        @Override
        public Object[] getSections() {
            return sections;
        }

        @Override
        public int getItemCount(int section) {
            return counts[section];
        }

        @Override
        public Object getItem(int position, int section, int offset) {
            return sections[section] + offset;
        }

        @Override
        public View getPinnedHeaderView() {
            return pinned;
        }

        @Override
        protected ImageItem getSectionHeader(int position, int section, ImageItem reuse) {
            return holder(reuse, sections[section]);
        }

        @Override
        protected ImageItem getHolder(int position, int section, int offset, ImageItem reuse) {
            return holder(reuse, sections[section] + offset);
        }

        @Override
        public void onConfigurePinnedHeader(View header, int position, int alpha) {
            // The text comes from the section that holds the top row's position.
            pinned.setText(sections[getSectionForPosition(position)]);
            pinnedPosition = position;
            pinnedAlpha = alpha;
        }

        private ImageItem holder(ImageItem reuse, String text) {
            // Reuses the list's holder when one is passed in, or else builds a new 50 px row.
            ImageItem item = reuse != null ? reuse : new ImageItem(row(pinned.getContext(), ""));
            ((TextView) item.itemView).setText(text);
            return item;
        }
    }

    static TextView row(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        // AbsListView layout params fix each row at 50 px, which every pixel assertion here
        // depends on.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 50));
        return view;
    }

    private SectionListView list;
    private Adapter adapter;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        list = new SectionListView(context);
        // With no dividers, row n starts at n × 50 px.
        list.setDividerHeight(0);
        adapter = new Adapter(context);
        list.setAdapter(adapter);
        adapter.setListView(list);
        list.measure(MeasureSpec.makeMeasureSpec(240, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        list.layout(0, 0, 240, 300);
    }

    @Test
    public void showsSectionsUnderTheirHeadersAndPinsTheHeaderOfTheTopSection() {
        // 12 is the four headers plus 2 + 3 + 0 + 3 items.
        assertEquals(12, list.getCount());
        assertEquals("A", text(0));
        assertEquals("A1", text(2));
        assertEquals("B", text(3));
        assertEquals("B0", text(4));
        // At the top the first header row shows itself: the pinned copy stays hidden.
        assertEquals(-1, adapter.pinnedPosition);

        // At 60 px, A0 (50–100) is the top row at −10 to 40, so its position 1 is pinned, fully
        // opaque and at 0.
        list.scrollListBy(60);
        assertEquals(1, adapter.pinnedPosition);
        assertEquals("A", adapter.pinned.getText().toString());
        assertEquals(255, adapter.pinnedAlpha);
        assertEquals(0, adapter.pinned.getTop());

        // A's last row leaves 20 px: the header is pushed up by 30 px and fades.
        list.scrollListBy(70);
        assertEquals(2, adapter.pinnedPosition);
        assertEquals(-30, adapter.pinned.getTop());
        assertEquals(255 * 20 / 50, adapter.pinnedAlpha);

        // At 210 px, B0 (200–250) is on top and B's header is pinned back at 0.
        list.scrollListBy(80);
        assertEquals(4, adapter.pinnedPosition);
        assertEquals("B", adapter.pinned.getText().toString());
        assertEquals(0, adapter.pinned.getTop());
    }

    @Test
    public void positionsMapToSectionsHeadersAndItems() {
        // An empty section keeps its header row.
        assertEquals("C", adapter.getItem(7));
        // D's header comes right after C's lone header.
        assertEquals("D", adapter.getItem(8));
        assertEquals("D2", adapter.getItem(11));
        // Position 12 is past the end.
        assertNull(adapter.getItem(12));
        assertEquals(8, adapter.getPositionForSection(3));
        assertEquals(-1, adapter.getPositionForSection(4));
        // Position 7, C's header, belongs to section 2.
        assertEquals(2, adapter.getSectionForPosition(7));
        assertEquals(-1, adapter.getSectionForPosition(12));
        // Header rows are not enabled, item rows are, and a position past the end is not.
        assertFalse(adapter.isEnabled(3));
        assertTrue(adapter.isEnabled(4));
        assertFalse(adapter.isEnabled(12));
        // Headers and items report different view types.
        assertEquals(4, adapter.getItemViewType(0));
        assertEquals(3, adapter.getItemViewType(1));
        // Even past the end, the view type stays below the type count.
        assertTrue(adapter.getItemViewType(12) < adapter.getViewTypeCount());
    }

    @Test
    public void aTapOnThePinnedHeaderTellsTheRowItStandsFor() {
        List<Integer> taps = new ArrayList<>();
        list.setOnPinnedHeaderClickListener((header, position) -> taps.add(position));
        // At 110 px, A1 spans −10 to 40 and the header is pushed up by 10, to −10 through 40.
        list.scrollListBy(110);
        long now = SystemClock.uptimeMillis();
        // y 20 falls on the pinned header, and the tap reports A1's position, 2.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 20, 0));
        assertEquals(List.of(2), taps);
    }

    @Test
    public void underATopOverlayThePinnedHeaderStandsForTheFirstRowBelowIt() {
        TextView overlay = row(list.getContext(), "");
        overlay.measure(MeasureSpec.makeMeasureSpec(240, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
        // The overlay is measured 50 px tall, so the pinned header sits below it, at 50.
        list.setTopOverlay(overlay);
        list.setPinnedBelowOverlay(true);
        // A0 is under the overlay; A1, the last row of A, is below it and pushes the header up.
        list.scrollListBy(70);
        assertEquals(2, adapter.pinnedPosition);
        assertEquals(30, adapter.pinned.getTop());
    }

    @Test
    public void overScrollPastTheEndOfAListWithTopPaddingShowsTheBottom() {
        List<Boolean> bottom = new ArrayList<>();
        list.setOnScrollBottomNotifyListener(bottom::add);
        list.setFooterOverscrollable(true);
        // The top padding is set before the list is measured and laid out again, so the new layout
        // includes it.
        list.setPadding(0, 10, 0, 0);
        list.measure(MeasureSpec.makeMeasureSpec(240, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        list.layout(0, 0, 240, 300);
        // To the end, a step at a time: one step moves less than the list's height.
        for (int i = 0; i < 10; i++) {
            list.scrollListBy(100);
        }
        // Moving the finger up by 100 px pulls past the bottom.
        drag(list, 200, 100);
        assertTrue(bottom.contains(true));
        // A positive scroll offset shows the list has over-scrolled beyond its last row.
        assertTrue(list.getScrollY() > 0);

        // With no rows there is nothing to over-scroll, and a touch is the list's own.
        SectionListView empty = new SectionListView(list.getContext());
        empty.setFooterOverscrollable(true);
        // This list has no adapter and is laid out without being measured.
        empty.layout(0, 0, 240, 300);
        drag(empty, 200, 100);
        assertEquals(0, empty.getScrollY());
    }

    /** A finger put down at y1, moved to y2 in two steps and lifted there. */
    private static void drag(View view, int y1, int y2) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 100, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 100, y2, 0));
    }

    private String text(int position) {
        // Converts an adapter position to a child index, so it only works for rows that are shown.
        return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition())).getText().toString();
    }
}

/*
 * Tests SectionGridView with three columns in a 300 × 150 view, whose rows are 50 px tall because
 * they use SectionListViewTest.row. Each section is a header row of three cells, with only the
 * first cell named, followed by its items padded with "-" cells to a full row. The counts 4, 5 and
 * 3 give 9 + 9 + 6 = 24 positions. A at 0–8 has 3–6 as items and 7–8 as padding. B at 9–17 has
 * 12–16 as items and 17 as padding. C is at 18–23. As the grid scrolls, the adapter's
 * onConfigurePinnedHeader sets the pinned view's text from the top row's position.
 */
package com.priravan.common.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SectionGridViewTest {

    /** Sections of the given item counts; the header's first cell names the section. */
    static class Adapter extends SectionGridAdapter {
        /**
         * Section names, also returned by getSections.
         */
        final String[] sections;
        /**
         * Items per section, indexed like sections.
         */
        final int[] counts;
        /**
         * A 50 px row that the grid pins and the adapter relabels.
         */
        final TextView pinned = SectionListViewTest.row(RuntimeEnvironment.getApplication(), "");
        /**
         * −1 until onConfigurePinnedHeader is first called.
         */
        int pinnedPosition = -1;

        Adapter(String[] sections, int[] counts) {
            super(RuntimeEnvironment.getApplication());
            this.sections = sections;
            this.counts = counts;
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
        protected ImageItem getSectionHeader(int position, int section, int localPosition, ImageItem reuse) {
            // Only the header row's first cell names the section. The other header cells are
            // blank.
            return holder(reuse, localPosition == 0 ? sections[section] : "");
        }

        @Override
        protected ImageItem getHolder(int position, int section, int offset, ImageItem reuse) {
            return holder(reuse, sections[section] + offset);
        }

        @Override
        protected ImageItem getEmptyHolder(int position, int section, int offset, ImageItem reuse) {
            // Padding cells that fill out a section's last row show "-".
            return holder(reuse, "-");
        }

        @Override
        public void onConfigurePinnedHeader(View header, int position, int alpha) {
            // Looks up the section of the top row's position, so the pinned text follows whichever
            // section is at the top.
            pinned.setText(sections[getSectionForPosition(position)]);
            pinnedPosition = position;
        }

        private ImageItem holder(ImageItem reuse, String text) {
            // Reuses the grid's holder when it passes one in, or else builds a new 50 px row.
            ImageItem item = reuse != null ? reuse : new ImageItem(SectionListViewTest.row(pinned.getContext(), ""));
            ((TextView) item.itemView).setText(text);
            return item;
        }
    }

    private SectionGridView grid;
    private Adapter adapter;

    @Before
    public void setUp() {
        grid = new SectionGridView(RuntimeEnvironment.getApplication());
        grid.setNumColumns(3);
        adapter = new Adapter(new String[]{"A", "B", "C"}, new int[]{4, 5, 3});
        grid.setAdapter(adapter);
        // Children exist only after measure and layout, which shownCells and performItemClick
        // need.
        layout();
    }

    @Test
    public void showsEachSectionAsAHeaderRowAndItsItemsPaddedToFullRows() {
        assertEquals(24, grid.getCount());
        // 150 px shows three 50 px rows: A's header row, then A0–A2, then A3 with two padding
        // cells.
        assertEquals(cells("A", "", "", "A0", "A1", "A2", "A3", "-", "-"), shownCells());
        // At scroll 0, A's header row is itself at the top, so nothing has been pinned.
        assertEquals(-1, adapter.pinnedPosition);

        List<Object> clicked = new ArrayList<>();
        grid.setOnItemClickListener((parent, view, position, id) -> clicked.add(adapter.getItem(position)));
        // Child 4 is A1 in the second row, and position 4 maps to it through getItem.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        assertEquals(cells("A1"), clicked);

        // One row and 10 px up: A's items are at the top, under A's pinned header.
        grid.scrollListBy(60);
        assertEquals(3, adapter.pinnedPosition);
        assertEquals("A", adapter.pinned.getText().toString());
        // At 210 px, row 4 (B's items, starting at 12) is at the top, under B's header.
        grid.scrollListBy(150);
        assertEquals(12, adapter.pinnedPosition);
        assertEquals("B", adapter.pinned.getText().toString());
    }

    @Test
    public void aPinnedHeaderWithNoListenerIsStillPushedUp() {
        grid.setOnPinnedHeaderChangeListener(null);
        // A's last row ends 40 px down: the header is pushed 10 px up.
        grid.scrollListBy(110);
        assertEquals(-10, adapter.pinned.getTop());
        // Without the listener, onConfigurePinnedHeader is not called.
        assertEquals(-1, adapter.pinnedPosition);
    }

    @Test
    public void headerAndPaddingCellsAreNotEnabledAndPositionsMapToSections() {
        // 1 is a header cell, 6 is A3, 7 is padding and 24 is past the end.
        assertFalse(adapter.isEnabled(1));
        assertTrue(adapter.isEnabled(6));
        assertFalse(adapter.isEnabled(7));
        assertFalse(adapter.isEnabled(24));
        // A padding cell has no item, and a header cell's item is its section name.
        assertNull(adapter.getItem(7));
        assertEquals("B", adapter.getItem(10));
        assertEquals(9, adapter.getPositionForSection(1));
        // Section 3 does not exist, and neither does position 24, so both lookups give −1.
        assertEquals(-1, adapter.getPositionForSection(3));
        assertEquals(-1, adapter.getSectionForPosition(24));
    }

    @Test
    public void aSecondAdapterReplacesTheFirst() {
        Adapter second = new Adapter(new String[]{"C"}, new int[]{3});
        grid.setAdapter(second);
        layout();
        // C alone has 3 header cells and 3 items.
        assertEquals(6, grid.getCount());
        assertEquals(cells("C", "", "", "C0", "C1", "C2"), shownCells());
    }

    @Test
    public void aColumnCountBelowOneIsIgnored() {
        grid.setNumColumns(0);
        assertEquals(3, grid.getNumColumns());
        // The count stays 24, as laid out with three columns.
        assertEquals(24, adapter.getCount());
    }

    private void layout() {
        grid.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(150, MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 150);
    }

    private List<Object> shownCells() {
        List<Object> texts = new ArrayList<>();
        // Only the shown children are read, in layout order.
        for (int i = 0; i < grid.getChildCount(); i++) {
            texts.add(((TextView) grid.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static List<Object> cells(Object... texts) {
        List<Object> list = new ArrayList<>();
        for (Object text : texts) {
            list.add(text);
        }
        return list;
    }
}

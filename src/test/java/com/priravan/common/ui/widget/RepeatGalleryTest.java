/*
 * Tests RepeatGallery laid out as three square 100 px columns in a 300 × 100 view. With repeat on,
 * items wrap into a ring. A drag of 200 px moves the view by two columns and lands on whole
 * columns. The selection listener reports the leftmost and rightmost shown items by item position
 * and text. With repeat off, a drag stops at the first or last item.
 */
package com.priravan.common.ui.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RepeatGalleryTest {

    /**
     * Each entry reads "<left position><left text>-<right position><right text>". The last entry
     * is the current state.
     */
    private final List<String> selections = new ArrayList<>();

    /** Three columns of 100 x 100 in 300 px. */
    private RepeatGallery gallery(boolean repeat, String... items) {
        RepeatGallery gallery = new RepeatGallery(Widgets.activity());
        gallery.setAdjustItemSize(true);
        gallery.setPortraitColumnCount(3);
        gallery.setLandscapeColumnCount(3);
        gallery.setItemAspectRatio(1f);
        gallery.setRepeat(repeat);
        gallery.setAdapter(Widgets.labels(0, items));
        gallery.setOnSelectionChangeListener((left, leftView, right, rightView) ->
                selections.add(left + Widgets.text(leftView) + "-" + right + Widgets.text(rightView)));
        return Widgets.show(gallery, 300, 100);
    }

    @Test
    public void showsAPageOfItemsAndADragShowsTheNextOnes() {
        RepeatGallery gallery = gallery(true, "A", "B", "C", "D", "E");
        assertEquals("A,B,C", Widgets.texts(gallery));
        assertEquals(100, gallery.getChildAt(1).getLeft());
        // At rest, A at position 0 is on the left and C at position 2 is on the right.
        assertEquals("0A-2C", selections.get(selections.size() - 1));

        // Moving from x 250 to 50 is 200 px, two columns, so C becomes the leftmost item.
        Widgets.drag(gallery, 250, 50, 50);
        Widgets.idle(500);

        assertEquals("C,D,E", Widgets.texts(gallery));
        assertEquals("2C-4E", selections.get(selections.size() - 1));

        // The ring goes on past the last item.
        Widgets.drag(gallery, 250, 50, 50);
        Widgets.idle(500);
        assertEquals("E,A,B", Widgets.texts(gallery));
        // Positions wrap to item indexes, so the B after E reports 1.
        assertEquals("4E-1B", selections.get(selections.size() - 1));
    }

    @Test
    public void aDragBackByAWholeRingGivesItemPositions() {
        RepeatGallery gallery = gallery(true, "A", "B");
        // Two items repeat to fill the three columns.
        assertEquals("A,B,A", Widgets.texts(gallery));

        // 200 px to the right is a whole ring of two 100 px items, which gives back the same
        // layout.
        Widgets.drag(gallery, 50, 250, 50);
        Widgets.idle(500);

        assertEquals("A,B,A", Widgets.texts(gallery));
        // Left and right are both A at position 0.
        assertEquals("0A-0A", selections.get(selections.size() - 1));
    }

    @Test
    public void withoutRepeatADragStopsAtTheEnds() {
        RepeatGallery gallery = gallery(false, "A", "B", "C", "D");
        // At the first item, a drag to the right does not move the items: A stays at left 0.
        Widgets.drag(gallery, 50, 250, 50);
        Widgets.idle(500);
        assertEquals("A,B,C", Widgets.texts(gallery));
        assertEquals(0, gallery.getChildAt(0).getLeft());

        // 280 px to the left is more than the one column left to show, so the drag stops with D's
        // right edge at 300.
        Widgets.drag(gallery, 290, 10, 50);
        Widgets.idle(500);
        assertEquals("B,C,D", Widgets.texts(gallery));
        assertEquals(300, gallery.getChildAt(2).getRight());
    }
}

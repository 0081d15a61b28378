/*
 * Lays out FlowLayoutSimple inside an activity and checks child bounds on a 300 px line. A
 * TextView that overflows is cut to the room left, and the tags after it get none. Centre style
 * spreads the leftover width as equal gaps, and fill style widens each tag. The line is as tall as
 * its tallest tag, with the others centred vertically. layout() attaches the view on its first
 * call and reruns layout on later calls, so a style change takes effect.
 */
package com.priravan.common.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutSimpleTest {

    private FlowLayoutSimple flow;

    @Before
    public void setUp() {
        flow = new FlowLayoutSimple(RuntimeEnvironment.getApplication());
    }

    @Test
    public void placesTagsOnOneLineAndDropsWhatOverflows() {
        // 100 + 120 = 220, which leaves 80 for the 90 px tag. The 50 and 70 px tags get no room.
        addTags(100, 120, 90, 50, 70);
        layout(300);
        // One line of 40 px tags with no padding gives a height of 40.
        assertEquals(40, flow.getMeasuredHeight());
        assertBounds(0, 0, 100, 40, 0);
        assertBounds(100, 0, 220, 40, 1);
        // The tag that overflows is cut to the room left; the ones after it get none.
        assertBounds(220, 0, 300, 40, 2);
        assertTrue(flow.getChildAt(3).getLeft() >= 300);
        assertEquals(0, flow.getChildAt(4).getWidth());
    }

    @Test
    public void centreSharesTheRoomLeftAsGapsAndFillWidensEachTag() {
        addTags(60, 60, 60);
        flow.setStyle(FlowLayoutSimple.STYLE_CENTER);
        layout(300);
        // 120 px left, 4 gaps of 30.
        assertBounds(30, 0, 90, 40, 0);
        assertBounds(210, 0, 270, 40, 2);

        flow.setStyle(FlowLayoutSimple.STYLE_FILL);
        layout(300);
        // Fill splits 300 evenly into three 100 px tags with no gaps.
        assertBounds(0, 0, 100, 40, 0);
        assertBounds(200, 0, 300, 40, 2);
    }

    @Test
    public void aLineWiderThanTheLayoutIsPackedFromTheLeftWhenCentred() {
        addTags(100, 120);
        // Not a TextView, so it is not cut to the room left and overflows the line.
        LinearLayout box = new LinearLayout(flow.getContext());
        TextView wide = new TextView(flow.getContext());
        wide.setWidth(90);
        wide.setHeight(40);
        box.addView(wide);
        flow.addView(box);
        flow.setStyle(FlowLayoutSimple.STYLE_CENTER);
        layout(300);
        assertBounds(0, 0, 100, 40, 0);
        assertBounds(100, 0, 220, 40, 1);
        // 100 + 120 + 90 = 310, which leaves -10. Instead of centring, the line packs from the
        // left, so the box starts at 220 and runs past the right edge.
        assertEquals(220, box.getLeft());
    }

    @Test
    public void theLineIsAsTallAsItsTallestTagAndCentresTheOthers() {
        addTags(60, 60);
        ((TextView) flow.getChildAt(1)).setHeight(60);
        flow.setPadding(0, 5, 0, 5);
        layout(300);
        // Padding of 5 + 5 around a 60 px line gives 70.
        assertEquals(70, flow.getMeasuredHeight());
        // The 40 px tag is centred in the 60 px line: (60 - 40) / 2 = 10 below the top padding of
        // 5, giving top 15 and bottom 55.
        assertBounds(0, 15, 60, 55, 0);
        assertBounds(60, 5, 120, 65, 1);
    }

    @Test
    public void noTagsTakeNoHeightWhateverTheSpacing() {
        flow.setVerticalSpacing(20);
        layout(300);
        // With no children the height is 0, and the vertical spacing of 20 adds nothing.
        assertEquals(0, flow.getMeasuredHeight());
    }

    private void addTags(int... widths) {
        for (int width : widths) {
            TextView tag = new TextView(flow.getContext());
            tag.setWidth(width);
            tag.setHeight(40);
            flow.addView(tag);
        }
    }

    private void layout(int width) {
        // The view is attached only once. Later calls just request a new layout of the same view.
        if (flow.getParent() == null) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout frame = new FrameLayout(activity);
            // The width is fixed and the height wraps, so the measured height comes from the
            // layout itself.
            frame.addView(flow, new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
            activity.setContentView(frame);
        }
        flow.requestLayout();
        // Idling the main looper runs the pending measure and layout pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertBounds(int left, int top, int right, int bottom, int child) {
        TextView tag = (TextView) flow.getChildAt(child);
        assertEquals(left + "," + top + "," + right + "," + bottom,
                tag.getLeft() + "," + tag.getTop() + "," + tag.getRight() + "," + tag.getBottom());
    }
}

package com.priravan.common.ui.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Shared by the widget tests: an activity, a fixed-size place in it, labels, time and touches. */
final class Widgets {

    private Widgets() {
    }

    static Activity activity() {
        // setup takes the activity through create to resume and makes it visible, so added views
        // get attached.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Puts the view at the top left of its activity's content at w x h pixels and lays it out. */
    static <T extends View> T show(T view, int w, int h) {
        FrameLayout root = new FrameLayout(view.getContext());
        // Fixed w x h params make measuring give exactly that size; TOP | LEFT puts the view at
        // the content's corner.
        root.addView(view, new FrameLayout.LayoutParams(w, h, Gravity.TOP | Gravity.LEFT));
        ((Activity) view.getContext()).setContentView(root);
        // Runs the layout pass that setContentView posted.
        idle(100);
        return view;
    }

    /** A pager of labels, not yet laid out. */
    static ViewPager pager(Activity activity, String... pages) {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(labels(0, pages));
        return pager;
    }

    /** Lays out a tab bar 50 px high above its pager, 200 px high, both w px wide. */
    static void showWithPager(View bar, ViewPager pager, int w) {
        LinearLayout column = new LinearLayout(bar.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(bar, new LinearLayout.LayoutParams(w, 50));
        column.addView(pager, new LinearLayout.LayoutParams(w, 200));
        show(column, w, 250);
    }

    /**
     * Runs the main looper for the given time, one task a millisecond at most: the widgets'
     * animations post their next frame with no delay, which idleFor would run without end.
     */
    static void idle(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The end is in simulated uptime, which the loop itself moves forward.
        long end = SystemClock.uptimeMillis() + ms;
        long next;
        // A zero time means nothing is queued; a task due after the end stays queued.
        while ((next = looper.getNextScheduledTaskTime().toMillis()) != 0 && next <= end) {
            looper.runOneTask();
            // One millisecond a task: a task that reposts itself with no delay runs at most ms
            // times.
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        // Brings the clock to the end; the max keeps it from going back when the last task ran
        // past it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, end - SystemClock.uptimeMillis())));
    }

    /**
     * An adapter of new TextViews, one for each text, side x side pixels when side > 0. It reuses
     * no convertView: the carousels hand back measured views that never got layout params, and
     * TextView.setText needs them.
     */
    static BaseAdapter labels(final int side, final String... texts) {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return texts.length;
            }

            @Override
            public Object getItem(int position) {
                return texts[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = new TextView(parent.getContext());
                if (side > 0) {
                    view.setWidth(side);
                    view.setHeight(side);
                }
                view.setText(texts[position]);
                return view;
            }
        };
    }

    static String text(View view) {
        return String.valueOf(((TextView) view).getText());
    }

    /** Texts of the group's children, left to right as laid out. */
    static String texts(ViewGroup group) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            sb.append(i == 0 ? "" : ",").append(text(group.getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * A finger put down at x1 and lifted at x2 (a tap when they are equal); it rests there before
     * it is lifted, so nothing flings.
     */
    static void drag(View view, float x1, float x2, float y) {
        // Every event of one gesture shares the down time.
        long down = SystemClock.uptimeMillis();
        touch(view, down, down, MotionEvent.ACTION_DOWN, x1, y);
        if (x1 != x2) {
            touch(view, down, down + 50, MotionEvent.ACTION_MOVE, x2, y);
            // The finger rests 600 ms at x2, so the velocity at lift is zero and nothing flings.
            touch(view, down, down + 650, MotionEvent.ACTION_MOVE, x2, y);
            touch(view, down, down + 700, MotionEvent.ACTION_UP, x2, y);
        } else {
            // Down and up at the same place 50 ms apart, with no move, make a tap.
            touch(view, down, down + 50, MotionEvent.ACTION_UP, x2, y);
        }
    }

    private static void touch(View view, long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the pool once it has been dispatched.
        event.recycle();
    }
}

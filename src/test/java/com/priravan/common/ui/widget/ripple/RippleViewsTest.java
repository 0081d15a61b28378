/*
 * Tests RippleButton, RippleFrameLayout and RippleLinearLayout. The first test checks that a tap
 * on each still reaches its click listener despite the ripple's touch handling. The second checks
 * that setting a ripple colour keeps the alpha given by setDefaultRippleAlpha rather than the
 * colour's own.
 */
package com.priravan.common.ui.widget.ripple;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RippleViewsTest {

    @Test
    public void aTouchOnEachRippleViewStillClicksIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RippleButton button = new RippleButton(activity);
        button.setText("OK");
        button.setRippleColor(0xff00ff00);
        RippleFrameLayout frame = new RippleFrameLayout(activity);
        RippleLinearLayout row = new RippleLinearLayout(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        List<View> clicked = new ArrayList<>();
        // The same listener on all three views, each 200 x 80 in a vertical column.
        for (View view : new View[]{button, frame, row}) {
            view.setOnClickListener(clicked::add);
            root.addView(view, new LinearLayout.LayoutParams(200, 80));
        }
        activity.setContentView(root);
        // Runs the pending layout so the views have sizes before they are touched.
        shadowOf(Looper.getMainLooper()).idle();

        for (View view : new View[]{button, frame, row}) {
            long down = SystemClock.uptimeMillis();
            // (100, 40) is the centre of a 200 x 80 view. The events go straight to each view, so
            // these are view coordinates.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 40, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 100, 40, 0));
            // Runs any posted click before the next view is touched.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each view clicked once, in touch order.
        assertEquals(List.of(button, frame, row), clicked);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRippleColorKeepsTheDefaultRippleAlpha() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RippleFrameLayout frame = new RippleFrameLayout(activity);
        // The alpha is set first; the 0xff colour that follows must not replace it.
        frame.setDefaultRippleAlpha(60);
        frame.setRippleColor(0xff00ff00);
        // Still 60, not the colour's 255.
        assertEquals(60, frame.getRippleAlpha());
        RippleLinearLayout row = new RippleLinearLayout(activity);
        row.setDefaultRippleAlpha(60);
        row.setRippleColor(0xff00ff00);
        assertEquals(60, row.getRippleAlpha());
    }
}

/*
 * Tests ScrollRunnable through Recorder, which keeps what each onScrollUpdate call reports. Frames
 * posted to the main looper's Handler are run one at a time, with SystemClock.sleep advancing
 * Robolectric's clock 16 ms between them. The cases are an eased scroll between two locations,
 * stop against end, the three ways a velocity can start a scroll, no distance or no velocity, and
 * deceleration to a stop.
 */
package com.priravan.common.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScrollRunnableTest {

    /** Keeps every location it is told, and the last update's end, time and whether it finished. */
    static class Recorder extends ScrollRunnable {
        /**
         * Every current location reported, in order.
         */
        final List<Integer> locations = new ArrayList<>();
        /**
         * The sum of all deltas, which should equal end − start.
         */
        int deltas;
        int end;
        long elapsed;
        boolean finished;

        Recorder() {
            // Frames go to the main looper, where the test runs them by hand.
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onScrollUpdate(long elapsed, int delta, int currentLocation, int startLocation,
                int endLocation, boolean finished) {
            locations.add(currentLocation);
            deltas += delta;
            end = endLocation;
            this.elapsed = elapsed;
            this.finished = finished;
        }

        /** Runs the posted frames 16 ms apart until the scroll ends. */
        Recorder runFrames() {
            while (isScrolling()) {
                // Under Robolectric, sleep advances the fake clock, so each frame sees 16 ms more
                // elapsed time.
                SystemClock.sleep(16);
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            return this;
        }
    }

    @Test
    public void valuesRunFromTheStartToTheEndSlowingDown() {
        Recorder scroll = new Recorder();
        scroll.start(100, 400);
        scroll.runFrames();

        List<Integer> values = scroll.locations;
        // More than 10 updates: the scroll runs over many frames instead of jumping.
        assertTrue(values.size() > 10);
        assertEquals(400, (int) values.get(values.size() - 1));
        // The deltas add up to the whole 400 − 100 = 300 px.
        assertEquals(300, scroll.deltas);
        assertTrue(scroll.finished);
        for (int i = 1; i < values.size(); i++) {
            assertTrue(values.get(i) >= values.get(i - 1));
        }
        // The first step is larger than the last, so the scroll slows down.
        assertTrue(values.get(1) - values.get(0) > values.get(values.size() - 1) - values.get(values.size() - 2));
    }

    @Test
    public void stopLeavesTheScrollWhereItIsAndEndJumpsToItsEnd() {
        Recorder scroll = new Recorder();
        scroll.start(0, 300);
        SystemClock.sleep(100);
        // One frame runs 100 ms in, then the scroll is stopped.
        shadowOf(Looper.getMainLooper()).runOneTask();
        scroll.stop();
        int updates = scroll.locations.size();
        shadowOf(Looper.getMainLooper()).idle();
        // After stop, idling runs no further updates.
        assertEquals(updates, scroll.locations.size());
        assertFalse(scroll.finished);

        Recorder jump = new Recorder();
        jump.start(0, 300);
        jump.end();
        assertTrue(jump.finished);
        // end() reports a single update at the end location, marked finished, without running any
        // frames.
        assertEquals(List.of(300), jump.locations);
        assertFalse(jump.isScrolling());
    }

    @Test
    public void aVelocityScrollsInItsOwnDirection() {
        Recorder forward = new Recorder();
        forward.start(100, 2f, 300);
        // Only the sign of the velocity differs, and the ends mirror each other around 100: 1000
        // and −800.
        assertEquals(100 + 900, forward.runFrames().end);

        Recorder back = new Recorder();
        back.start(100, -2f, 300);
        assertEquals(100 - 900, back.runFrames().end);

        // Given the end, a velocity gives the time: back by 900 at 2 px/ms takes 300 ms.
        Recorder timed = new Recorder();
        timed.start(100, -800, -2f);
        assertEquals(-800, timed.runFrames().end);
        // elapsed on the last update equals the time worked out from distance and velocity.
        assertEquals(300, timed.elapsed);
    }

    @Test
    public void noDistanceOrNoVelocityStartsNothing() {
        Recorder scroll = new Recorder();
        scroll.start(50, 50);
        assertFalse(scroll.isScrolling());
        // A zero velocity with a given end starts nothing either.
        scroll.start(0, 100, 0f);
        scroll.startDeceleration(0, 0f, -0.01f);
        assertFalse(scroll.isScrolling());
        shadowOf(Looper.getMainLooper()).idle();
        // No update is ever reported, even after idling.
        assertTrue(scroll.locations.isEmpty());
    }

    @Test
    public void decelerationCoversHalfTheVelocityTimesItsTime() {
        // 2 px/ms slowing by 0.01 px/ms² stops after 200 ms, 200 px on.
        Recorder scroll = new Recorder();
        scroll.startDeceleration(0, 2f, -0.01f);
        // Stopping takes 2 / 0.01 = 200 ms, and the distance is v² / 2a = 4 / 0.02 = 200 px.
        assertEquals(200, scroll.runFrames().end);
    }
}

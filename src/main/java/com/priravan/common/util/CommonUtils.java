package com.priravan.common.util;

import android.os.SystemClock;

public class CommonUtils {
    private static final long DOUBLE_CLICK_INTERVAL = 500;

    /**
     * One value shared by every caller in the process, whatever interval each one passes. 0 means
     * no click has been counted yet.
     */
    private static long sLastClickTime;

    public static boolean isDoubleClick() {
        return isDoubleClick(DOUBLE_CLICK_INTERVAL);
    }

    /** True when the last click counted was less than ms ago; otherwise this click is counted. */
    public static boolean isDoubleClick(long ms) {
        long now = SystemClock.elapsedRealtime();
        // A click inside the interval does not move sLastClickTime, so a run of fast clicks is
        // measured from the last click that counted.
        if (sLastClickTime != 0 && now - sLastClickTime < ms) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}

/*
 * Stand-in for the game-centre SDK (com.cmcm.cmgame), which no registry serves: screen sizes in dp.
 */
package com.cmcm.cmgame.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int getWidthInDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels / metrics.density);
    }
}

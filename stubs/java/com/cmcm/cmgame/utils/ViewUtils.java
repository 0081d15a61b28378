/*
 * Stand-in for the game-centre SDK (com.cmcm.cmgame), which no registry serves: whether a view is on
 * screen.
 */
package com.cmcm.cmgame.utils;

import android.graphics.Rect;
import android.view.View;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static boolean isVisible(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** Whether at least the given share of the view's area is on screen. */
    public static boolean isVisibleRatio(View view, float ratio) {
        Rect rect = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(rect)) {
            return false;
        }
        return rect.width() * (float) rect.height() >= view.getWidth() * (float) view.getHeight() * ratio;
    }
}

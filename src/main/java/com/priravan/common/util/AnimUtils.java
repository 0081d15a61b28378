package com.priravan.common.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class AnimUtils {
    private static final long POPUP_DURATION = 200;

    /** The popup grows from its top edge and fades in. */
    public static Animation makePopupInAnim() {
        return makePopupAnim(0f, 1f);
    }

    /** The popup shrinks to its top edge and fades out. */
    public static Animation makePopupOutAnim() {
        return makePopupAnim(1f, 0f);
    }

    /**
     * from and to are both the height scale and the alpha. 0 to 1 shows the popup and 1 to 0 hides
     * it; the width stays at 1.
     */
    private static Animation makePopupAnim(float from, float to) {
        AnimationSet set = new AnimationSet(true);
        // The pivot is at mid-width and y 0, so the height changes from the top edge downward.
        set.addAnimation(new ScaleAnimation(1f, 1f, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(new AlphaAnimation(from, to));
        // The set's duration applies to both children, so scale and fade run together for 200 ms.
        set.setDuration(POPUP_DURATION);
        return set;
    }
}

package com.priravan.common.ui.widget;

import android.graphics.Canvas;

/**
 * The overscroll glow of ViewPager and CarouselView, drawn along the top edge of a width x height
 * area (the views rotate the canvas for the left and right edges). Made by
 * {@link EdgeEffectH#createInstance} from Lollipop on, else by {@link EdgeEffectL#createInstance}.
 */
public abstract class EdgeEffect {

    /**
     * The glow is drawn at the last size given, so call this before drawing.
     */
    public abstract void setSize(int width, int height);

    public abstract boolean isFinished();

    /** @param deltaDistance the pull since the last call, as a fraction of the view's size */
    public abstract void onPull(float deltaDistance);

    /**
     * Begins the fade; draw keeps returning true until it ends.
     */
    public abstract void onRelease();

    /** @return true while the effect still animates and needs another frame */
    public abstract boolean draw(Canvas canvas);
}

/*
 * Wraps android.widget.EdgeEffect and forwards each call unchanged, so the views get the platform
 * glow through the library's own abstract type. The constructor is private, so createInstance is
 * the only way to make one.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;

/**
 * The platform's own edge glow (Lollipop and later).
 */
public class EdgeEffectH extends EdgeEffect {
    private final android.widget.EdgeEffect mEdge;

    private EdgeEffectH(Context context) {
        mEdge = new android.widget.EdgeEffect(context);
    }

    public static EdgeEffect createInstance(Context context) {
        return new EdgeEffectH(context);
    }

    @Override
    public void setSize(int width, int height) {
        mEdge.setSize(width, height);
    }

    @Override
    public boolean isFinished() {
        return mEdge.isFinished();
    }

    @Override
    public void onPull(float deltaDistance) {
        mEdge.onPull(deltaDistance);
    }

    @Override
    public void onRelease() {
        mEdge.onRelease();
    }

    @Override
    public boolean draw(Canvas canvas) {
        // The platform's return value already means "needs another frame", which matches the base
        // class contract.
        return mEdge.draw(canvas);
    }
}

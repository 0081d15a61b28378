/*
 * Keeps one pull level between 0 and 1. onPull raises it, onRelease records it with the release
 * time, and each draw after the release lowers it linearly to 0 over FADE_DURATION. The level sets
 * both the band's depth, as a share of the height, and its opacity.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.AnimationUtils;

/**
 * The library's own edge glow for releases before Lollipop: a band along the edge whose depth
 * and opacity follow the pull and fade out after the release.
 */
public class EdgeEffectL extends EdgeEffect {
    private static final int GLOW_COLOR = 0xff33b5e5;
    private static final long FADE_DURATION = 600;
    private static final float MAX_DEPTH = 0.2f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mWidth;
    private int mHeight;
    private float mPull;
    private float mReleasedPull;
    /**
     * -1 means not released: the glow holds steady, and draw does not fade it.
     */
    private long mReleaseTime = -1;

    private EdgeEffectL() {
        mPaint.setColor(GLOW_COLOR);
    }

    public static EdgeEffect createInstance(Context context) {
        return new EdgeEffectL();
    }

    @Override
    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public boolean isFinished() {
        return mPull <= 0f;
    }

    @Override
    public void onPull(float deltaDistance) {
        // A new pull cancels any fade in progress.
        mReleaseTime = -1;
        // The pull's sign is ignored and the sum is capped at 1: 0.7 plus a pull of -0.5 gives 1.
        mPull = Math.min(1f, mPull + Math.abs(deltaDistance));
    }

    @Override
    public void onRelease() {
        // A second release during a fade does not restart it, and a release with no pull starts
        // nothing.
        if (mPull > 0f && mReleaseTime < 0) {
            mReleasedPull = mPull;
            mReleaseTime = AnimationUtils.currentAnimationTimeMillis();
        }
    }

    @Override
    public boolean draw(Canvas canvas) {
        if (mReleaseTime >= 0) {
            long elapsed = AnimationUtils.currentAnimationTimeMillis() - mReleaseTime;
            // A linear fade: a release at 0.8 is 0.4 after 300 ms and 0 from 600 ms on.
            mPull = elapsed >= FADE_DURATION ? 0f : mReleasedPull * (1f - (float) elapsed / FADE_DURATION);
        }
        if (mPull <= 0f) {
            return false;
        }
        // At pull 0.5 the alpha is 0x99 * 0.5 = 76, and a height of 1000 gives a band 1000 * 0.2 *
        // 0.5 = 100 px deep.
        mPaint.setAlpha((int) (0x99 * mPull));
        canvas.drawRect(0, 0, mWidth, mHeight * MAX_DEPTH * mPull, mPaint);
        // Returns true only during the fade; while the pull is still held, the band is drawn but
        // false is returned.
        return mReleaseTime >= 0;
    }
}

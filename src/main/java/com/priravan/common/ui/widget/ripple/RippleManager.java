/*
 * Helps a view draw a ripple below Lollipop. The view forwards onTouchEvent and draw here and
 * reaches its own super methods through OnInvokeSuperMethod, which must be set before the first
 * event. A press starts an animator that grows radius from half the diameter to the distance of
 * the farthest corner of bounds. Leaving bounds, lifting the finger or a cancel fades the paint's
 * alpha to 0 and then resets radius. drawRipple clips to bounds, rounded if corners are set, and
 * draws the circle under or over the view's content.
 */
package com.priravan.common.ui.widget.ripple;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.priravan.common.R;

/**
 * Draws a touch ripple for a view below Lollipop: a circle that grows from the touch point and
 * fades after the release. From Lollipop on, touch and draw pass straight to the view.
 * The view reaches its own super methods through {@link OnInvokeSuperMethod}.
 */
public class RippleManager<T extends View> {

    public interface OnInvokeSuperMethod {
        boolean invokeSuperOnTouchEvent(MotionEvent event);

        void invokeSuperDraw(Canvas canvas);
    }

    private static final int DEFAULT_COLOR = Color.BLACK;
    private static final float DEFAULT_ALPHA = 0.2f;
    private static final int DEFAULT_DIAMETER_DP = 35;
    private static final int DEFAULT_DURATION = 350;
    private static final int DEFAULT_FADE_DURATION = 75;

    /**
     * The area the ripple fills and is clipped to; the owning view must keep it set, since nothing
     * here assigns it.
     */
    public final Rect bounds = new Rect();
    /**
     * Drawn while pressed when rippleHover is on; it draws within its own drawable bounds, which
     * this class does not set.
     */
    public Drawable rippleBackground = new ColorDrawable(Color.TRANSPARENT);
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The circle's current radius, written by the grow animator; 0 means no circle, and fadeRipple
     * then does nothing.
     */
    public float radius;
    public int rippleColor = DEFAULT_COLOR;
    /**
     * 255 * 0.2 = 51.
     */
    public int rippleAlpha = (int) (255 * DEFAULT_ALPHA);
    /**
     * Stays 0 until initData reads it; the grow starts at half of it.
     */
    public int rippleDiameter;
    public int rippleDuration = DEFAULT_DURATION;
    public int rippleFadeDuration = DEFAULT_FADE_DURATION;
    public int rippleRoundedCorners;
    public boolean rippleOverlay;
    public boolean rippleHover = true;
    public boolean rippleDelayClick = true;
    public boolean ripplePersistent;
    public boolean rippleInAdapter;

    private final T mView;
    /**
     * Needed by every path of onTouchEvent and draw, so it must be set first.
     */
    private OnInvokeSuperMethod mSuperMethod;
    private float mCenterX;
    private float mCenterY;
    /**
     * True from a down until the finger leaves bounds, lifts or the gesture is cancelled.
     */
    private boolean mPressed;
    /**
     * Holds whichever animation runs, grow or fade; starting either one cancels the other.
     */
    private ValueAnimator mAnimator;
    private final Path mClipPath = new Path();

    public RippleManager(T view) {
        mView = view;
        // The defaults apply until initData reads the view's attributes.
        paint.setColor(rippleColor);
        paint.setAlpha(rippleAlpha);
    }

    public void setOnInvokeSuperMethod(OnInvokeSuperMethod superMethod) {
        mSuperMethod = superMethod;
    }

    public void initData(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Ripple);
        rippleColor = a.getColor(R.styleable.Ripple_rippleColor2, DEFAULT_COLOR);
        // The attribute is a fraction from 0 to 1, scaled to a paint alpha from 0 to 255.
        rippleAlpha = (int) (255 * a.getFloat(R.styleable.Ripple_rippleAlpha, DEFAULT_ALPHA));
        rippleDiameter = a.getDimensionPixelSize(R.styleable.Ripple_rippleDimension,
                (int) (DEFAULT_DIAMETER_DP * context.getResources().getDisplayMetrics().density));
        rippleDuration = a.getInt(R.styleable.Ripple_rippleDuration, DEFAULT_DURATION);
        rippleFadeDuration = a.getInt(R.styleable.Ripple_rippleFadeDuration, DEFAULT_FADE_DURATION);
        rippleBackground = new ColorDrawable(a.getColor(R.styleable.Ripple_rippleBackground, Color.TRANSPARENT));
        rippleOverlay = a.getBoolean(R.styleable.Ripple_rippleOverlay, false);
        rippleHover = a.getBoolean(R.styleable.Ripple_rippleHover, true);
        rippleDelayClick = a.getBoolean(R.styleable.Ripple_rippleDelayClick, true);
        ripplePersistent = a.getBoolean(R.styleable.Ripple_ripplePersistent, false);
        rippleInAdapter = a.getBoolean(R.styleable.Ripple_rippleInAdapter, false);
        rippleRoundedCorners = a.getDimensionPixelSize(R.styleable.Ripple_rippleRoundedCorners, 0);
        a.recycle();
        paint.setColor(rippleColor);
        paint.setAlpha(rippleAlpha);
        // Called last because it depends on rippleRoundedCorners, which is read just above.
        enableClipPathSupportIfNecessary();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // From Lollipop on, the manager only forwards the event.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return mSuperMethod.invokeSuperOnTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressed = true;
                mCenterX = event.getX();
                mCenterY = event.getY();
                // Each down restarts the ripple from the new touch point.
                startRipple();
                break;
            case MotionEvent.ACTION_MOVE:
                // getX and getY are view-local and are compared with bounds. Once the finger
                // leaves, the press stays off for the rest of the gesture, even if the finger
                // comes back.
                if (mPressed && !bounds.contains((int) event.getX(), (int) event.getY())) {
                    mPressed = false;
                    fadeRipple();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The ripple counts as growing only while the press is still on and the grow
                // animator is still running.
                boolean growing = mPressed && mAnimator != null && mAnimator.isRunning();
                mPressed = false;
                // In a list the list does the click; elsewhere the click waits for the ripple.
                if (growing && rippleDelayClick && !rippleInAdapter) {
                    // A copy is taken so it can be replayed later; the copy is recycled after the
                    // replay.
                    final MotionEvent up = MotionEvent.obtain(event);
                    mView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSuperMethod.invokeSuperOnTouchEvent(up);
                            up.recycle();
                            fadeRipple();
                        }
                    }, mAnimator.getDuration() - mAnimator.getCurrentPlayTime());
                    // The up is reported as consumed now; super sees it only when the runnable
                    // replays it.
                    return true;
                }
                fadeRipple();
                break;
            case MotionEvent.ACTION_CANCEL:
                mPressed = false;
                fadeRipple();
                break;
        }
        // Every path except the delayed up reaches super immediately.
        return mSuperMethod.invokeSuperOnTouchEvent(event);
    }

    public void draw(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSuperMethod.invokeSuperDraw(canvas);
            return;
        }
        // With overlay on, the ripple is drawn over the view's content; otherwise it is drawn
        // beneath it.
        if (rippleOverlay) {
            mSuperMethod.invokeSuperDraw(canvas);
            drawRipple(canvas);
        } else {
            drawRipple(canvas);
            mSuperMethod.invokeSuperDraw(canvas);
        }
    }

    /** Changes the live ripple's alpha only; rippleAlpha, its default, stays. */
    public void setRippleAlpha(Integer alpha) {
        // This lasts only until the next press or the end of a fade, both of which reset the paint
        // alpha to rippleAlpha.
        paint.setAlpha(alpha);
        mView.invalidate();
    }

    /** Before API 18 clipPath works in software only, so rounded corners need a software layer. */
    public void enableClipPathSupportIfNecessary() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && rippleRoundedCorners != 0) {
            mView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void drawRipple(Canvas canvas) {
        // The background comes first, so the circle is drawn on top of it.
        if (mPressed && rippleHover) {
            rippleBackground.draw(canvas);
        }
        if (radius <= 0) {
            return;
        }
        // Saving and restoring keeps the clips from reaching the view's own drawing that follows.
        int saveCount = canvas.save();
        if (rippleRoundedCorners != 0) {
            mClipPath.reset();
            mClipPath.addRoundRect(new RectF(bounds), rippleRoundedCorners, rippleRoundedCorners,
                    Path.Direction.CW);
            canvas.clipPath(mClipPath);
        }
        // The plain rectangle clip always applies, intersected with the rounded one when corners
        // are set.
        canvas.clipRect(bounds);
        canvas.drawCircle(mCenterX, mCenterY, radius, paint);
        canvas.restoreToCount(saveCount);
    }

    private void startRipple() {
        // Stops a running fade and removes its end listener, so that fade cannot zero the new
        // ripple's radius.
        cancelAnimator();
        // A fade cut short may have left the alpha lower than rippleAlpha.
        paint.setAlpha(rippleAlpha);
        // The end radius reaches the farthest corner: bounds of 200x100 touched at (50, 20) give
        // dx 150 and dy 80, so the radius grows to hypot = 170.
        float dx = Math.max(mCenterX, bounds.width() - mCenterX);
        float dy = Math.max(mCenterY, bounds.height() - mCenterY);
        mAnimator = ValueAnimator.ofFloat(rippleDiameter / 2f, (float) Math.hypot(dx, dy));
        mAnimator.setDuration(rippleDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // drawRipple reads this value, and invalidate schedules that draw.
                radius = (Float) animation.getAnimatedValue();
                mView.invalidate();
            }
        });
        mAnimator.start();
    }

    private void fadeRipple() {
        // A persistent ripple stays after release; with no circle there is nothing to fade.
        if (ripplePersistent || radius <= 0) {
            return;
        }
        // Stops the grow, so the circle keeps the radius it reached while it fades.
        cancelAnimator();
        // The fade starts from the current alpha, including a value set by setRippleAlpha, so
        // there is no jump.
        mAnimator = ValueAnimator.ofInt(paint.getAlpha(), 0);
        mAnimator.setDuration(rippleFadeDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                paint.setAlpha((Integer) animation.getAnimatedValue());
                mView.invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reset at the end so the next press starts with no circle and full alpha.
                radius = 0;
                paint.setAlpha(rippleAlpha);
                mView.invalidate();
            }
        });
        mAnimator.start();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            // The listeners are removed before cancel because cancel fires onAnimationEnd, which
            // would otherwise clear radius and alpha mid-gesture.
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
        }
    }
}

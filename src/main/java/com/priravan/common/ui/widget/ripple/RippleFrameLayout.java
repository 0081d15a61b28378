/*
 * Adds a ripple effect to a FrameLayout by sending its touch and draw calls to a RippleManager
 * that it creates with itself as host. The constructor registers the layout as the manager's
 * callback. Below API 21 it also loads the XML attributes into the manager and turns drawing on
 * for the layout. onSizeChanged then keeps the manager's bounds and background matched to the view
 * size. onTouchEvent and draw are delegated to the manager, which can call back into the
 * FrameLayout through invokeSuperOnTouchEvent and invokeSuperDraw. The setters write into the
 * manager's fields and paint.
 */
package com.priravan.common.ui.widget.ripple;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * @功能描述: 可以设置水波纹的FrameLayout
 */
public class RippleFrameLayout extends FrameLayout implements RippleManager.OnInvokeSuperMethod {

    private RippleManager rippleManager = new RippleManager<>(this);

    public RippleFrameLayout(Context context) {
        this(context, null);
    }

    public RippleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set first so the manager can reach this layout's base onTouchEvent and draw through the
        // interface methods below.
        rippleManager.setOnInvokeSuperMethod(this);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            rippleManager.initData(context, attrs);
            // A ViewGroup skips draw(Canvas) by default. Clearing the flag lets draw reach the
            // manager.
            setWillNotDraw(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The manager decides whether the touch is consumed, and the layout returns its answer
        // unchanged.
        return rippleManager.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds are kept only below API 21, the same condition under which the constructor ran
        // initData. A 300x120 layout gets bounds (0,0,300,120).
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            rippleManager.bounds.set(0,0,w,h);
            rippleManager.rippleBackground.setBounds(rippleManager.bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        rippleManager.draw(canvas);
    }
    @Override
    public boolean isInEditMode() {
        return true;
    }

    public int getRippleAlpha(){
        return rippleManager.paint.getAlpha();
    }
    /**
     * Hands the alpha to the manager and also sets it on the paint directly. A null alpha fails
     * with NullPointerException when unboxed.
     */
    public void setRippleAlpha(Integer alpha) {
        rippleManager.setRippleAlpha(alpha);
        rippleManager.paint.setAlpha(alpha);
        invalidate();
    }

    public void setRippleColor(final int rippleColor) {
        rippleManager.rippleColor = rippleColor;
        // Paint.setColor also sets alpha from the color (0x80FFFFFF gives 128), so the stored
        // rippleAlpha is applied again.
        rippleManager.paint.setColor(rippleColor);
        rippleManager.paint.setAlpha(rippleManager.rippleAlpha);
        invalidate();
    }

    /**
     * Stores only. No invalidate() follows, as with the other flag and duration setters here.
     */
    public void setRippleOverlay(boolean rippleOverlay) {
        rippleManager.rippleOverlay = rippleOverlay;
    }

    public void setRippleDiameter(final int rippleDiameter) {
        rippleManager.rippleDiameter = rippleDiameter;
    }

    public void setRippleDuration(final int rippleDuration) {
        rippleManager.rippleDuration = rippleDuration;
    }

    public void setRippleBackground(final int color) {
        rippleManager.rippleBackground = new ColorDrawable(color);
        // Gives the new drawable the current bounds so it is sized before the next onSizeChanged.
        rippleManager.rippleBackground.setBounds(rippleManager.bounds);
        invalidate();
    }

    public void setRippleHover(final boolean rippleHover) {
        rippleManager.rippleHover = rippleHover;
    }

    public void setRippleDelayClick(final boolean rippleDelayClick) {
        rippleManager.rippleDelayClick = rippleDelayClick;
    }

    public void setRippleFadeDuration(final int rippleFadeDuration) {
        rippleManager.rippleFadeDuration = rippleFadeDuration;
    }

    public void setRipplePersistent(final boolean ripplePersistent) {
        rippleManager.ripplePersistent = ripplePersistent;
    }

    public void setRippleInAdapter(final boolean rippleInAdapter) {
        rippleManager.rippleInAdapter = rippleInAdapter;
    }

    public void setRippleRoundedCorners(final int rippleRoundedCorners) {
        rippleManager.rippleRoundedCorners = rippleRoundedCorners;
        // Called only after the new corner value is stored.
        rippleManager.enableClipPathSupportIfNecessary();
    }

    /**
     * Writes the stored rippleAlpha, which setRippleColor applies again after each color change.
     */
    public void setDefaultRippleAlpha(final int rippleAlpha) {
        rippleManager.rippleAlpha = rippleAlpha;
        rippleManager.paint.setAlpha(rippleAlpha);
        invalidate();
    }

    @Override
    public boolean invokeSuperOnTouchEvent(MotionEvent event) {
        // Lets the manager fall back to the FrameLayout's standard touch handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void invokeSuperDraw(Canvas canvas) {
        // Lets the manager run the FrameLayout's normal drawing of background and children.
        super.draw(canvas);
    }
}

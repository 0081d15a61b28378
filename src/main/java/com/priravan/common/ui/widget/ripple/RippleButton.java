/*
 * Adds a ripple effect to a Button by sending its touch and draw calls to a RippleManager that it
 * creates with itself as host. The constructor registers the button as the manager's callback.
 * Below API 21 it also loads the XML attributes into the manager and turns drawing on, and
 * onSizeChanged then keeps the manager's bounds and background matched to the view size.
 * onTouchEvent and draw are handed to the manager, which can reach the Button's own behaviour
 * through invokeSuperOnTouchEvent and invokeSuperDraw. The setters write straight into the
 * manager's fields and paint.
 */
package com.priravan.common.ui.widget.ripple;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * @功能描述: 可以设置水波纹的Button
 */
public class RippleButton extends Button implements RippleManager.OnInvokeSuperMethod {

    private RippleManager<RippleButton> rippleManager = new RippleManager<>(this);

    public RippleButton(Context context) {
        this(context, null);
    }

    public RippleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleButton(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // Registered before anything else so the manager can call back into this view's base
        // onTouchEvent and draw through the two interface methods.
        rippleManager.setOnInvokeSuperMethod(this);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            rippleManager.initData(context, attrs);
            // Clears the skip-draw flag so draw(Canvas) is called for this view and reaches the
            // manager.
            setWillNotDraw(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the manager, and its return value is what the view system takes as
        // consumed or not.
        return rippleManager.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only below API 21, matching the constructor. For example, a 200x80 size sets bounds to
        // (0,0,200,80) and sizes the background drawable to the same rectangle.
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

    private float getRadius(){
        return rippleManager.radius;
    }
    public void setRadius(float radius){
        rippleManager.radius = radius;
        invalidate();
    }
    public int getRippleAlpha(){
        return rippleManager.paint.getAlpha();
    }
    /**
     * Changes only the paint alpha, not the stored rippleAlpha, so a later setRippleColor
     * overwrites it. A null argument throws NullPointerException when unboxed.
     */
    public void setRippleAlpha(final Integer alpha) {
        rippleManager.paint.setAlpha(alpha);
        invalidate();
    }

    public void setRippleColor(final int rippleColor) {
        rippleManager.rippleColor = rippleColor;
        rippleManager.paint.setColor(rippleColor);
        // Paint.setColor takes the alpha from the color's top byte, so the stored rippleAlpha is
        // applied again afterwards.
        rippleManager.paint.setAlpha(rippleManager.rippleAlpha);
        invalidate();
    }

    /**
     * Like the other plain setters here, it only stores the value and calls no invalidate(), so
     * nothing is redrawn at this call.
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
        // The new drawable is given the current bounds at once instead of waiting for the next
        // size change.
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
        // Called after the new corner value has been stored in the manager.
        rippleManager.enableClipPathSupportIfNecessary();
    }

    /**
     * Unlike setRippleAlpha, this value survives later setRippleColor calls because that method
     * applies it again.
     */
    public void setDefaultRippleAlpha(final int rippleAlpha) {
        rippleManager.rippleAlpha = rippleAlpha;
        rippleManager.paint.setAlpha(rippleAlpha);
        invalidate();
    }

    @Override
    public boolean invokeSuperOnTouchEvent(MotionEvent event) {
        // Gives the manager access to the standard View touch handling, such as click and pressed
        // state.
        return super.onTouchEvent(event);
    }

    @Override
    public void invokeSuperDraw(Canvas canvas) {
        super.draw(canvas);
    }
}

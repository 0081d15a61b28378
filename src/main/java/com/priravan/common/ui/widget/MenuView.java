/*
 * Hosts a single menu view, supplied through setContent, which must be called before measuring,
 * layout or drawing because mContent is used unchecked. The menu is laid out at the origin with
 * width mMenuWidth, and horizontal motion comes only from scrollMenuTo scrolling this group.
 * drawFade, drawShadow and marginTouchAllowed work from the left edge of a separate content view
 * passed in by the caller. Clicks are relayed by view id to the listener.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MenuView extends ViewGroup implements View.OnClickListener{
	private float mScrollScale = 0.25f;		//菜单动画移动偏移
	private Drawable mShadowDrawable;
	private int mShadowWidth;
	private int mMarginThreshold;	//允许的离主页距离
	private View mContent;
	private boolean mChildrenEnable;
	private int mMenuWidth;

	private boolean mFadeEnabled = true;
	private float mFadeDegree = 0.5f;
	private final Paint mFadePaint = new Paint();
	private MenuItemOnClickListener mListener;

	public interface MenuItemOnClickListener{
		public void onMenuItemClick(int itemId);
	}
	public MenuView(Context context) {
		super(context);
	}

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * These bounds read the menu child's live position, not mMenuWidth.
	 */
	int getMenuLeft(){
		return mContent.getLeft();
	}
	int getMenuRight(){
		return mContent.getRight();
	}
	
	int getRightBound(){
		return mContent.getLeft();
	}
	int getLeftBound(){
		return mContent.getLeft() - mContent.getWidth();
	}
	int getMenuWidth(){
		return mContent.getWidth();
	}
	void setChildrenEnabled(boolean enabled){
		mChildrenEnable = enabled;
	}
	void setMenuItemOnclickListener(MenuItemOnClickListener listener){
		mListener = listener;
	}
	void setMenuWidth(int width){
		mMenuWidth = width;
		requestLayout();
	}
	void setShadowWidth(int width){
		mShadowWidth = width;
	}
	void setShadowDrawable(Drawable d){
		mShadowDrawable = d;
		invalidate();
	}
	/**
	 * Scrolls at a quarter of the offset for a slower menu motion; with width 400, xOffset -400
	 * gives 0 and xOffset 0 gives 100.
	 */
	void scrollMenuTo(View content, int xOffset, int yOffset){
		int x = (int) ((xOffset + getMenuWidth()) * mScrollScale);
		this.scrollTo(x, yOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = getDefaultSize(0, widthMeasureSpec);
		final int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		// The child gets exactly mMenuWidth wide and the full measured height.
		final int contentWidth = getChildMeasureSpec(widthMeasureSpec, 0, mMenuWidth);
		final int contentHeight = getChildMeasureSpec(heightMeasureSpec, 0, height);
		mContent.measure(contentWidth, contentHeight);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// The child is always placed at the origin; scrolling supplies the offset.
		mContent.layout(0, 0, mMenuWidth, bottom - top);
	}

	@Override
	public void onClick(View v) {
		// Relays the clicked view's id to the listener.
		mListener.onMenuItemClick(v.getId());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While children are disabled, every event is intercepted here and consumed in
		// onTouchEvent, so the menu's children never see it.
		return !mChildrenEnable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !mChildrenEnable;
	}

	public void setContent(View content){
		final View currentMenu = mContent;
		// Removing the old view keeps this group at one child.
		if( currentMenu != null){
			removeView(currentMenu);
		}
		
		mContent = content;
		addView(content);
	}
	void drawFade(View content, Canvas canvas, float openPercent){
		if(!mFadeEnabled){
			return;
		}
		// openPercent 0 gives alpha 127; openPercent 1 gives 0.
		final int alpha = (int) (mFadeDegree * 255 * Math.abs(1 - openPercent));
		mFadePaint.setColor(Color.argb(alpha, 0, 0, 0));	//color 即为黑色
		canvas.drawRect(content.getLeft() - getMenuWidth(), 0, content.getLeft(), getHeight(), mFadePaint);
	}
	void drawShadow(View content, Canvas canvas){
		if( mShadowDrawable == null || mShadowWidth == 0){
			return;
		}
		final int left = content.getLeft();
		// The shadow strip ends exactly at the content's left edge.
		final int shadowLeft = left - mShadowWidth;
		mShadowDrawable.setBounds(shadowLeft, 0, shadowLeft + mShadowWidth, getHeight());
		mShadowDrawable.draw(canvas);
	}
	boolean marginTouchAllowed(View content, int x){
		final int left = content.getLeft();
		final int right = left + mMarginThreshold;
		// Accepts x in [left, left + mMarginThreshold), so with left 0 and threshold 20, x 19
		// passes and x 20 fails.
		return (x >= left && x < right);
	}
}

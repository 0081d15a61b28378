/*
 * A ViewPager that ignores touch input, so pages change only through setCurrentItem, and each such
 * change jumps without animation.
 */
package com.taldalin.gather.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 禁止左右滑动的viewpager
 */
public class NoScrollerViewPager extends ViewPager {
    public NoScrollerViewPager(Context context) {
        super(context);
    }

    public NoScrollerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // The smoothScroll argument is dropped, so callers passing true still get an instant
        // switch.
        super.setCurrentItem(item, false);//去掉界面切换时的滑动动画
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
    // 触摸无效,即不能滑动
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both touch handlers means swipes never move the pager.
        return false;
    }
    // 触摸无效,即不能滑动
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}

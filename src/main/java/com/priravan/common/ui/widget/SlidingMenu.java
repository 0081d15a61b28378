/*
 * Builds a sliding side menu from two layers stacked in one FrameLayout: a MenuView underneath and
 * a SlidingView on top that moves aside to reveal it. The constructors build both layers, bind the
 * menu to the sliding layer and ask the overridable setupMenuView hook for menu content. Most
 * public methods pass straight through to one of the two layers. Opening, closing and gesture
 * handling all happen in SlidingView.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    private MenuView mMenuView;
    private SlidingView mSlidingView;

    public SlidingMenu(Context context) {
        super(context);
        initSlidingMenu(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSlidingMenu(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSlidingMenu(context);
    }

    /**
     * 设置判断侧边栏是否允许滑动的监听器
     * @param listener 滑动许可监听器
     */
    public void setSlideAllowedListener(SlidingView.SlideAllowedListener listener) {
        mSlidingView.setSlideAllowedListener(listener);
    }

    /**
     * 设置菜单的状态改变监听器
     */
    public void setOnMenuStateChangeListener(SlidingView.OnMenuStateChangeListener onMenuStateChangeListener) {
        mSlidingView.setOnMenuStateChangeListener(onMenuStateChangeListener);
    }

    /**
     * 设置菜单的元素被单击时的触发的事件监听器
     */
    public void setMenuItemOnclickListener(MenuView.MenuItemOnClickListener menuItemOnclickListener) {
        mMenuView.setMenuItemOnclickListener(menuItemOnclickListener);
    }

    /**
     * 设置侧边栏的宽度
     */
    public void setMenuWidth(int menuWidth) {
        mMenuView.setMenuWidth(menuWidth);
    }

    /**
     * 设置侧边栏阴影效果的drawable资源
     */
    public void setShadowDrawable(Drawable shadowDrawable) {
        mMenuView.setShadowDrawable(shadowDrawable);
    }

    /**
     * 设置侧边栏阴影效果的宽度
     */
    public void setShadowWidth(int widthDp) {
        mMenuView.setShadowWidth(widthDp);
    }

    /**
     * 设置侧边栏是否允许跟着手指移动
     * @param scrollMenuEnable true表示允许，false表示不允许
     */
    public void setScrollMenuEnable(boolean scrollMenuEnable) {
        mSlidingView.setScrollMenuEnable(scrollMenuEnable);
    }

    /**
     * 设置侧边栏视图
     */
    private void initMenuView(Context context) {
        // This runs from the constructor chain, so an override of setupMenuView executes before
        // the subclass's own field initializers. A null result leaves the menu empty until setMenu
        // is called.
        View menuView = setupMenuView(context);
        if (menuView != null) {
            this.mMenuView.setContent(menuView);
        }
    }
    /**
     * 在侧边栏显示和隐藏时切换
     */
    public void toggle() {
        // The choice comes from SlidingView.isMenuOpen(), which reads the layer's visible
        // rectangle, not the open flag that showMenu and showSlidingContent set.
        if (this.mSlidingView.isMenuOpen()) {
            this.mSlidingView.showSlidingContent();
        } else {
            this.mSlidingView.showMenu();
        }
    }

    /**
     * 在侧边栏显示和隐藏时切换
     * @param animate 是否有动画效果
     */
    public void toggle(boolean animate){
    	if (this.mSlidingView.isMenuOpen()) {
            this.mSlidingView.showSlidingContent(animate);
        } else {
            this.mSlidingView.showMenu(animate);
        }
    }
    /**
     * 添加侧边栏上边的层，即MenuView上边的View
     */
    public void addSlidingView(View content_view) {
    	mSlidingView.addContentView(content_view);
    }

    /**
     * 设置菜单的视图
     */
    public void setMenu(View menu_view) {
    	mMenuView.setContent(menu_view);
    }

    /**
     * 添加需要屏蔽其下的侧边栏滑动的视图
     */
    public void addIgnoredView(View ignoredView) {
    	mSlidingView.addIgnoredView(ignoredView);
    }

    /**
     * 清除需要屏蔽其下的侧边栏滑动的视图
     */
    public void clearIgnoredViews() {
    	mSlidingView.clearIgnoredViews();
    }
    
    /**
     * 侧边栏是否正在显示
     * @return <code>true</code>if SlidingMenu is showing, false otherwise.
     */
    public boolean isMenuShowing() {
        // Like toggle, this reports the visible-rectangle test rather than the flag set by the
        // show methods.
        return this.mSlidingView.isMenuOpen();
    }

    /**
     * 显示滑动窗口视图(关闭侧边栏)
     */
    public void showContent() {
        this.mSlidingView.showSlidingContent();
    }

    /**
     * 初始化侧边栏
     */
    private void initSlidingMenu(Context context) {
        // 侧边栏的宽度充满屏幕
        mMenuView = new MenuView(context);
        LayoutParams menuParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 宽度自动充满屏幕，高度与侧边栏一样
        mSlidingView = new SlidingView(context);
        LayoutParams slidingParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 将菜单视图绑定到滑动视图
        mSlidingView.bindingMenuView(mMenuView);
        // 设置侧边栏的内容
        initMenuView(context);

        // The order is required: FrameLayout draws later children on top, so adding the menu first
        // lets the sliding layer cover it until it scrolls aside.
        this.addView(mMenuView, menuParams);
        this.addView(mSlidingView, slidingParams);
    }


    /**
     * 通过重载setupMenuView函数来初始化侧边栏内容
     */
    protected View setupMenuView(Context context) {
        // The default supplies no content, which initMenuView treats as "leave the menu empty".
        return null;
    }

}

/*
 * A horizontal pager that builds one full-size child per adapter item during layout and places the
 * children side by side, one content width apart. It moves between pages by changing its own
 * scrollX. Touch drags call scrollBy; on release, scrollIntoSlots picks the distance to a page
 * boundary and either jumps there or hands it to mScroller, whose frames come back through
 * scrollTo. In repeat mode scrollTo moves the first or last child to the other end whenever
 * scrollX leaves 0..(count - 1) * pageWidth, and mPositionOfFirstChild tracks which adapter
 * position is leftmost so calculatePosition can map a child slot to a position. onScrollChanged
 * turns scrollX into the current position and reports selection, scroll offset and docking to the
 * listeners.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.priravan.common.util.LogUtils;
import com.priravan.common.util.VersionUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 外部调用第一步:
 * <br> 调用setAdapter方法
 * <br> 一般在onCreat或者初始化被调用
 * <p>外部调用第二步:
 * <br> 调用resetLayout方法
 * <br> adapt中数据变化后需要此方法刷新pager中数据
 * <p>外部调用第三步:
 * <br> 调用selectPage(int position, boolean smooth)方法
 * <br> 指定页面id进行移动
 */
public class ViewPager extends ViewGroup {

    /** 无效位置 */
    public static final int POSITION_NONE = -1;

    /** 页面缓存list的初始容量 */
    private static final int DEFAULT_PAGE_COUNT = 5;

    /** 是否显示两端的边缘效果 */
    private boolean mShowEdge = false;

    /** 左侧边缘效果 */
    private EdgeEffect mLeftEdge;

    /** 右侧边缘效果 */
    private EdgeEffect mRightEdge;

    /** 页面adapt */
    private Adapter mAdapter;

    /** 最左侧页面n */
    private int mPositionOfFirstChild = POSITION_NONE;

    /** 当前所在的page n */
    private int mCurrentPosition = POSITION_NONE;

    /** 标记当前选择到的(即是要去到的) page n */
    private int mSelectedPosition = POSITION_NONE;

    /** 上次停靠到的page id */
    private int mLastDockedPosition = POSITION_NONE;

    /** 上次停靠时是否在拖动 */
    private boolean mLastDragging = false;

    /** 是否循环滚动 */
    private boolean mRepeatable = true;

    /** 页面缓存list */
    private List<View> mPages;

    /** 监听当前页面 */
    private OnPageChangeListener mOnPageChangeListener;

    /** 监听页面滚动 */
    private OnPageScrollListener mOnPageScrollListener;

    /** init layout此标识置为true <br>
     * 一般出现在孩子view改变了此标识需置为true */
    private boolean mLayoutNeedInit = true;

    /** 是否执行滑动动画 */
    private boolean mAnimationEnabled = true;

    /** 是否已指定要去到的页面(有目的页面) */
    private boolean mHasDestination = false;

    /** 手指是否正在拖动 */
    protected boolean mIsDragging = false;

    /** 是否正在滚动中-tab 或代码 */
    private boolean mIsTabSelectDragging = false;

    /** 手指上次移动的位置,统计速度用 */
    private MotionEvent mLastMotionEvent = null;

    /** 速度 */
    private float mVelocityX = 0f;

    /** 等待layout完成执行的runnable */
    private List<Runnable> mPendingRunnablesAfterLayout = new LinkedList<Runnable>();

    /**
     * 滚动线程
     */
    private ScrollRunnable mScroller = new ScrollRunnable(this) {
    	/** 
    	 * 滚动更新时移动到current位置,最后一次更新时停靠到页面
    	 */
        @Override
        public void onScrollUpdate(long elapsed, int delta, int currentLocation, int startLocation, int endLocation, boolean finished) {
            // Goes through the overridden scrollTo, so in repeat mode each animation frame can
            // wrap children and in non-repeat mode each frame is clamped to the page range.
            ViewPager.this.scrollTo(currentLocation, 0);
            if (finished) {
                // If the animation ends exactly on a boundary, the snap distance works out to 0,
                // so scrollUsingDistance calls scrollBy(0, 0); that reaches the branch of scrollTo
                // where scrollX is unchanged, which can report the page as docked.
                ViewPager.this.scrollIntoSlots(ViewPager.this.isAnimationEnabled());
            }
        }
    };

    public ViewPager(Context context) {
        super(context);
        // Field initializers have already run, so the value init reads from isPageDockGetLastPos()
        // replaces the false given at the field's declaration; a subclass override is called here
        // before that subclass's own fields are initialized.
        init();
        // A ViewGroup skips its own drawing by default; clearing the flag lets draw() paint the
        // edge effects.
        setWillNotDraw(false);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setWillNotDraw(false);
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * Returns the target position, which during a selectPage animation is the destination rather
     * than the page currently under the viewport.
     */
    public int getSelection() {
        return mSelectedPosition;
    }

    public boolean isAnimationEnabled() {
        return mAnimationEnabled;
    }

    public OnPageScrollListener getOnPageScrollListener() {
        return mOnPageScrollListener;
    }

    public OnPageChangeListener getOnPageChangeListener() {
        return mOnPageChangeListener;
    }

    public boolean isScrolling() {
        // Reflects only the mScroller animation, not a finger drag; isDragging covers that.
        return mScroller.isScrolling();
    }

    public boolean isDragging() {
        return mIsDragging;
    }

    public boolean isRepeatable() {
        return mRepeatable;
    }

    public boolean isShowEdge() {
        return mShowEdge;
    }

    /**
     * mPages is filled in adapter order and is not reordered when children wrap, so this returns
     * the adapter's view for the selected position, or null before the first rebuild or when the
     * position is out of range.
     */
    public View getCurrentPage() {
    	return mSelectedPosition >= 0 && mSelectedPosition < mPages.size() ? mPages.get(mSelectedPosition) : null;
    }

    /**
     * Reset to POSITION_NONE on each rebuild in onLayout; otherwise updated by notifyPageDocked,
     * before or after the callback depending on mIsPageDockGetLastPos.
     */
    public int getLastDockedPosition() {
    	return mLastDockedPosition;
    }

    public void setAdapter(Adapter adapter) {
        // Views are not created here; resetLayout only marks the pager so the next onLayout
        // rebuilds all children from the new adapter.
        mAdapter = adapter;
        resetLayout();
    }

    public void setAnimationEnabled(boolean enabled) {
        mAnimationEnabled = enabled;
    }

    public void setOnPageScrollListener(OnPageScrollListener l) {
    	mOnPageScrollListener = l;
    }

    public void setOnPageChangeListener(OnPageChangeListener l) {
        mOnPageChangeListener = l;
    }

    public void setRepeatable(boolean repeatable) {
        mRepeatable = repeatable;
    }

    /**
     * Each edge effect is created at most once and then reused, so context only matters on the
     * first enabling call; disabling keeps the instances for a later call.
     */
    public void setShowEdge(Context context, boolean showEdge) {
        if (showEdge) {
            if (mLeftEdge == null) {
                if (VersionUtils.hasLollipop()) {
                    mLeftEdge = EdgeEffectH.createInstance(context);
                } else {
                    mLeftEdge = EdgeEffectL.createInstance(context);
                }
            }
            
            if (mRightEdge == null) {
                if (VersionUtils.hasLollipop()) {
                    mRightEdge = EdgeEffectH.createInstance(context);
                } else {
                    mRightEdge = EdgeEffectL.createInstance(context);
                }
            }
            
            // Edges count as shown only when both factories returned an instance.
            mShowEdge = !(mLeftEdge == null || mRightEdge == null);
        } else {
            mShowEdge = false;
        }
    }

    /**
     * Chooses whether getLastDockedPosition, read inside onPageDocked, returns the previous docked
     * position (true) or the one being reported (false).
     */
    public void setIsPageDockGetLastPos(boolean isPageDockGetLastPos) {
    	mIsPageDockGetLastPos = isPageDockGetLastPos;
    }

    private void init() {
        mPages = new ArrayList<View>(DEFAULT_PAGE_COUNT);
        // Capacity is only a starting size; mPages grows to the adapter count in onLayout.
        mIsPageDockGetLastPos = isPageDockGetLastPos();
    }

    public int getPageWidth() {
        // All paging arithmetic divides scrollX by this value, which matches the width onLayout
        // gives each child.
        return getContentWidth();
    }

    /** 获取pager的宽度去掉padding的item宽度 */
    protected int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /** 获取pager的高度去掉padding的item高度 */
    protected int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    protected int getContentLeft() {
        return getPaddingLeft();
    }

    protected int getContentRight() {
        return getWidth() - getPaddingRight();
    }

    protected int getContentTop() {
        return getPaddingTop();
    }

    protected int getContentBottom() {
        return getHeight() - getPaddingBottom();
    }

    /** 获取pager的x中点去掉padding */
    protected float getContentCenterX() {
        return getContentLeft() + getContentWidth() / 2.0f;
    }

    /** 获取pager的y中点去掉padding */
    protected float getContentCenterY() {
        return getContentTop() + getContentHeight() / 2.0f;
    }

    /**
     * Child views are created from the adapter inside the view pager,
     * so adding or removing views from outside is not supported.
     */
    @Override
    public void addView(View child) {
        // Children are attached only through addViewInLayout and removed through
        // removeViewInLayout or removeAllViewsInLayout, which these overrides do not block.
        throw new UnsupportedOperationException("addView(View) is not supported in " + ViewPager.class.getSimpleName());
    }

    @Override
    public void addView(View child, int index) {
        throw new UnsupportedOperationException("addView(View, int) is not supported in " + ViewPager.class.getSimpleName());
    }

    @Override
    public void addView(View child, LayoutParams params) {
        throw new UnsupportedOperationException("addView(View, LayoutParams) is not supported in " + ViewPager.class.getSimpleName());
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        throw new UnsupportedOperationException("addView(View, int, LayoutParams) is not supported in " + ViewPager.class.getSimpleName());
    }

    @Override
    public void removeView(View view) {
        throw new UnsupportedOperationException("removeView(View) is not supported in " + ViewPager.class.getSimpleName());
    }

    @Override
    public void removeViewAt(int index) {
        throw new UnsupportedOperationException("removeViewAt(int) is not supported in " + ViewPager.class.getSimpleName());
    }

    @Override
    public void removeAllViews() {
        throw new UnsupportedOperationException("removeAllViews() is not supported in " + ViewPager.class.getSimpleName());
    }

    public void resetLayout() {
        // The rebuild happens in onLayout; while a subclass returns true from
        // isTabSelectDraggingLayout and a scroll is in progress it is postponed, with the flag
        // left set.
        mLayoutNeedInit = true;
        requestLayout();
    }

    public void doAfterLayout(Runnable runnable) {
        // While a rebuild is pending the runnable is queued and runs at the end of that rebuild;
        // otherwise it runs right away on the calling thread.
        if (mLayoutNeedInit) {
            mPendingRunnablesAfterLayout.add(runnable);
        } else {
            runnable.run();
        }
    }

    protected void runLayoutPendingRunnables() {
        // Runs in the order added, then clears the list; mLayoutNeedInit is already false here, so
        // a runnable that calls doAfterLayout runs the new one at once instead of adding to this
        // list.
        for (Runnable runnable : mPendingRunnablesAfterLayout) {
            runnable.run();
        }

        mPendingRunnablesAfterLayout.clear();
    }

    /**
     * The result is in 0..count - 1, where count is the number of attached children, which after a
     * rebuild equals the adapter count; zero children give POSITION_NONE and one child always
     * gives 0.
     */
    protected int calculatePosition(int base, int offset) {
        int count = getChildCount();

        if (count == 0) {
            return POSITION_NONE;
        }

        if (count == 1) {
            return 0;
        }

        int adjustedOffset = base + offset;
        int adjustedPosition = adjustedOffset;

        if (mRepeatable) {
            if (adjustedOffset >= 0) {
                // E.g. count 5, base 3, offset 4: 7 % 5 = 2.
                adjustedPosition %= count;
            } else {
                // For negative offsets this adds enough multiples of count to land in range, e.g.
                // count 5, base 1, offset -3 gives -2 + (1 / 5 + 1) * 5 = 3, and -5 gives 0.
                adjustedPosition += ((-adjustedOffset - 1) / count + 1) * count;
            }
        } else {
            // Without repeat the result is clamped to 0..count - 1.
            if (adjustedOffset < 0) {
                adjustedPosition = 0;
            } else if (adjustedOffset > count - 1) {
                adjustedPosition = count - 1;
            }
        }

        return adjustedPosition;
    }

    public void selectPage(int position, boolean smooth) {
        // Setting mHasDestination stops onScrollChanged and scrollTo from replacing the selection
        // or notifying again while the pager passes other pages; only a touch-down clears it. The
        // listener hears of the selection before any scrolling, and an out-of-range position is
        // still stored and reported even though no scroll happens.
        mSelectedPosition = position;
        mHasDestination = true;
        notifyPageSelected(position);
        scrollToPage(position, smooth);
    }

    protected void scrollUsingDistance(int distance, boolean smooth) {
        // scrollBy ends in the overridden scrollTo, so jumps get the same wrapping or clamping as
        // animation frames; a smooth move starts mScroller from the current scrollX to the target.
        if (distance == 0 || !smooth) {
            scrollBy(distance, 0);
        } else {
            mScroller.start(getScrollX(), getScrollX() + distance);
        }
    }

    protected void scrollUsingDistanceAndVelocity(int distance, float viewByVelocity, boolean smooth) {
        // A zero velocity falls back to an immediate jump, as does a zero distance or a non-smooth
        // request.
        if (distance == 0 || viewByVelocity == 0 || !smooth) {
            scrollBy(distance, 0);
        } else {
            mScroller.start(getScrollX(), getScrollX() + distance, viewByVelocity);
        }
    }

    /** 是否停靠好了 */
    protected boolean isInSlots() {
        // A zero width counts as docked, so an unmeasured pager never looks mid-scroll.
        int pageWidth = getPageWidth();
        return pageWidth == 0 || getScrollX() % pageWidth == 0;
    }

    /** 释放时自动停靠 */
    protected void scrollIntoSlots(float velocity, boolean smooth) {
        // Positive velocity means the finger moved right (see onTouchEvent), so the pager snaps
        // back to the boundary at or below scrollX; negative velocity snaps forward; zero uses the
        // nearest-boundary rule.
        if (getChildCount() == 0) {
            return;
        }

        int pageWidth = getPageWidth();

        if (mRepeatable) {
            if (velocity > 0) {
                // E.g. pageWidth 1000, scrollX 1300: -1300 % 1000 = -300, so the pager lands on
                // 1000.
                scrollUsingDistance(-getScrollX() % pageWidth, smooth);
            } else if (velocity < 0) {
                // E.g. pageWidth 1000, scrollX 1300: 1000 - 300 = 700, so the pager lands on 2000.
                scrollUsingDistance(pageWidth - getScrollX() % pageWidth, smooth);
            } else {
                scrollIntoSlots(smooth);
            }
        } else {
        	 /** 获取x坐标 */
            int scrollX = getScrollX();
            /** 最右侧滚动页面的坐标(pager可见范围时scrollX值) */
            int rightLimit = (getChildCount() - 1) * pageWidth;

            /** 超出最左侧 */
            if (scrollX < 0) {
                // In non-repeat mode scrollTo clamps every target to 0..rightLimit, so a move past
                // either end finishes on the nearest end page.
                scrollUsingDistance(scrollX, smooth);
            }
            /** 自动停靠到最右侧页面 */
            else if (scrollX > rightLimit) {
                scrollUsingDistance(scrollX - rightLimit, smooth);
            }
            else
            {
                if (velocity > 0) {
                    /** 停靠到前一个页面 */
                    scrollUsingDistance(-getScrollX() % pageWidth, smooth);
                } else if (velocity < 0) {
                    /** 停靠到后一个页面 */
                    scrollUsingDistance(pageWidth - getScrollX() % pageWidth, smooth);
                } else {
                    scrollIntoSlots(smooth);
                }
            }
        }
    }

    /** 释放时自动停靠 */
    protected void scrollIntoSlots(boolean smooth) {
        if (getChildCount() == 0) {
            return;
        }

        // Snaps to the nearer boundary, with an exact half going back. E.g. pageWidth 1000:
        // scrollX 1300 gives dist 700, 1000 <= 1400, so dist becomes -300 and the pager lands on
        // 1000; scrollX 1700 gives dist 300 and lands on 2000; scrollX 1500 gives 500 and goes
        // back to 1000; on a boundary dist is 1000, minus 1000, so 0.
        int pageWidth = getPageWidth();
        /** pageWidth - getScrollX()%pageWidth ==> 页面后面剩余不可见的x坐标值 */
        int dist = pageWidth - getScrollX() % pageWidth;

        // In repeat mode scrollTo wraps scrollX back into 0..rightLimit, so scrollX is not
        // negative here and only the midpoint rule is needed.
        if (mRepeatable) {
        	/** 循环停靠时 */
            if (pageWidth <= 2 * dist) {
            	/** 没过中线,停靠到前一个位置 */
                dist -= pageWidth;
            }
        } else {
        	 /** 获取x坐标 */
            int scrollX = getScrollX();
            /** 滚动到最右侧的位置 */
            int rightLimit = (getChildCount() - 1) * pageWidth;

            if (scrollX < 0) {
            	/** scrollX值是负值 */
                dist = scrollX;
            } else if (scrollX > rightLimit) {
            	/** scrollX值是正值 */
            	/** 自动停靠到最右侧的页面 */
                dist = scrollX - rightLimit;
            }
            else
            {
                // Same midpoint rule as the repeat branch, used only when scrollX lies within the
                // page range.
                if (pageWidth <= 2 * dist) {
                    /** 释放时没过中线 */
                    /** 自动停靠到滚动前的位置 */
                    dist -= pageWidth;
                }
            }
        }

        // A zero distance still calls scrollBy(0, 0), which is how a release right on a boundary
        // reaches the docking check in scrollTo.
        scrollUsingDistance(dist, smooth);
    }

    /** 是否滚动到了一页 */
    protected boolean scrollToPage(int position, boolean smooth) {
        // position indexes mPages, which is in adapter order, so this works no matter where
        // wrapping has put the view among the children; it returns false before the first rebuild.
        if (mPages != null && position < mPages.size() && position >= 0) {
            return scrollToPage(mPages.get(position), smooth);
        } else {
            return false;
        }
    }

    protected boolean scrollToPage(View page, boolean smooth) {
        if (page != null && indexOfChild(page) != -1) {
            // page.getLeft() - getContentLeft() is the scrollX at which the page lines up with the
            // content area. Current lefts are used because wrapping moves children. E.g. left
            // 2020, padding 20, scrollX 500 gives a distance of 1500.
            scrollUsingDistance(page.getLeft() - getContentLeft() - getScrollX(), smooth);
            return true;
        } else {
            return false;
        }
    }

    protected void scrollPages(int n, boolean smooth) {
        // Negative n moves back; in non-repeat mode the result is clamped by scrollTo.
        scrollUsingDistance(n * getContentWidth(), smooth);
    }

    /**
     * Read from isPageDockGetLastPos() in init and changed by setIsPageDockGetLastPos; used only
     * by notifyPageDocked.
     */
    private boolean mIsPageDockGetLastPos = false;

    /**
     * 循环模式下移动子view的位置实现无限滚动,非循环模式下限制滚动范围
     */
    @Override
    public void scrollTo(int current, int y) {
        // Nothing happens without children, so scroll calls before the first rebuild are ignored.
        int count = getChildCount();

        if (count < 1) {
            return;
        }

        int forward = 1;
        int pageWidth = getPageWidth();
        int rightLimit = (count - 1)* pageWidth;
        boolean childrenMoved = false;

        if (mRepeatable) {
            // Each pass moves the leftmost child to the right end and shifts scrollX back a page,
            // so the visible content stays put. E.g. 3 children, pageWidth 1000, rightLimit 2000,
            // current 2300: child 0 moves from 0 to 2000, the others move back 1000, current
            // becomes 1300 and mPositionOfFirstChild advances by 1.
            while (current > rightLimit) {
                current -= pageWidth;
                mPositionOfFirstChild = calculatePosition(mPositionOfFirstChild, forward);
                
                View child = getChildAt(0);
                // Moves by rightLimit, not by a page, because the child jumps from the first slot
                // past all count - 1 others.
                child.offsetLeftAndRight(rightLimit);
                
                for (int i = 1; i < count; i++) {
                    getChildAt(i).offsetLeftAndRight(-pageWidth);
                }

                // Removing and re-adding keeps child index order equal to left-to-right order,
                // which getChildAt(0), focus paging and calculatePosition rely on.
                removeViewInLayout(child);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                } else {
                    lp.width = LayoutParams.MATCH_PARENT;
                    lp.height = LayoutParams.MATCH_PARENT;
                }
                
                // The true argument suppresses a layout request; a layout is requested below only
                // when scrollX does not change.
                addViewInLayout(child, -1, lp, true);
                childrenMoved = true;
            }

            // Mirror of the loop above: the rightmost child moves to the left end, scrollX moves
            // forward a page, and mPositionOfFirstChild steps back by one, wrapping through
            // calculatePosition.
            while (current < 0) {
                current += pageWidth;
                mPositionOfFirstChild = calculatePosition(mPositionOfFirstChild, -forward);
                View child = getChildAt(count - 1);
                child.offsetLeftAndRight(-rightLimit);
                for (int i = 0; i < count - 1; i++) {
                    getChildAt(i).offsetLeftAndRight(pageWidth);
                }

                removeViewInLayout(child);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                } else {
                    lp.width = LayoutParams.MATCH_PARENT;
                    lp.height = LayoutParams.MATCH_PARENT;
                }
                
                addViewInLayout(child, 0, lp, true);
                childrenMoved = true;
            }
        } else {
        	 /** left范围超出了滚动的左侧值 */
            if (current < 0) {
                current = 0;
            }
            /** left范围超出了滚动的右侧值 */
            else if (current > rightLimit) {
                current = rightLimit;
            }
        }

        int scrollX = getScrollX();
        
        // When scrollX changes, super.scrollTo triggers onScrollChanged, which updates positions
        // and listeners; the flag is set for drags too and is cleared in onScrollChanged once
        // docked.
        if (scrollX != current) {
            mIsTabSelectDragging = true;
            super.scrollTo(current, y);
        } else {
            /** 子view位置改变后请求重新布局 */
            if (childrenMoved) {
                // Wrapping can bring the target back to the current scrollX while different
                // children now sit under the viewport, e.g. 3 children, pageWidth 1000, scrollX
                // 2000, target 3000 wraps to 2000; onScrollChanged does not fire then, so layout
                // and position are redone here.
                requestLayout();
            }

            if (isInSlots() && !isScrolling()) {
                if (childrenMoved) {
                    // isInSlots holds here, so the offset within the page is 0 and the else branch
                    // below is the one taken.
                    int page = scrollX / pageWidth;
                    int position;

                    if (2 * (scrollX - page * pageWidth) > pageWidth) {
                        position = calculatePosition(mPositionOfFirstChild, page + forward);
                    } else {
                        position = calculatePosition(mPositionOfFirstChild, page);
                    }

                    if (mCurrentPosition != position) {
                        mCurrentPosition = position;

                        if (!mHasDestination) {
                            mSelectedPosition = position;
                            notifyPageSelected(position);
                        }
                    }
                }

                // Reported even without wrapping; notifyPageDocked drops repeats of the same
                // position and dragging state.
                notifyPageDocked(mCurrentPosition, mIsDragging);
            }
        }
    }

    // Notify listener about scrolling.
    private void notifyPageScrolled(int position, int offset, int pageWidth) {
        if (mOnPageScrollListener != null) {
            mOnPageScrollListener.onPageScrolled(position, offset, pageWidth);
        }
    }

    private void notifyPageSelected(int position) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
    }

    private void notifyPageDocked(int position, boolean dragging) {
        // The dragging flag is part of the key, so docking on a page while dragging and again
        // after release reports twice.
        if (position == mLastDockedPosition && mLastDragging == dragging) {
            return;
        }

        /** 开启mIsPageDockGetLastPos时,回调中仍可取得上次停靠的位置 */
        if (!mIsPageDockGetLastPos) {
            // Updated before the callback, so getLastDockedPosition inside onPageDocked already
            // returns the new position.
            mLastDockedPosition = position;
            mLastDragging = dragging;
        }

        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageDocked(position, dragging);
        }

        if (mIsPageDockGetLastPos) {
            mLastDockedPosition = position;
            mLastDragging = dragging;
        }
    }

    /**
     * <p>用户滚动pager(可能会带动scroller 滚动)
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // A zero width would divide by zero below, so nothing is reported until the pager has a
        // size.
        int pageWidth = getPageWidth();

        if (pageWidth == 0) {
            return;
        }

        int forward = 1;
        int x = l;
        int page = x / pageWidth;
        int cur = page * pageWidth;
        int xoff = x - cur;
        int position;

		/** 拖动超过页面的一半被视作处于下一个页面的位置 */
        if (2 * xoff > pageWidth) {
            // Past the midpoint the next page counts as current and the offset becomes negative.
            // E.g. pageWidth 1000, l 1600: page 1, xoff 600, so the position is first + 2 and the
            // offset is -400; with l 1400 the position is first + 1 and the offset is 400.
            position = calculatePosition(mPositionOfFirstChild, page + forward);
            /** 偏移改为相对下一个页面 */
            xoff -= pageWidth;
        } else {
            position = calculatePosition(mPositionOfFirstChild, page);
        }

        if (mCurrentPosition != position) {
        	/** 滚动到了另一个页面时 */
            mCurrentPosition = position;

            // While selectPage's destination is set, passing pages updates mCurrentPosition but
            // not the selection.
            if (!mHasDestination) {
                mSelectedPosition = position;
                notifyPageSelected(position);
            }
        }
        
        // The offset passed to the scroll listener is relative to mCurrentPosition and lies in
        // (-pageWidth / 2, pageWidth / 2].
        super.onScrollChanged(l, t, oldl, oldt);
        invalidate();
        notifyPageScrolled(mCurrentPosition, xoff, pageWidth);
        
        // Resting on a boundary with no animation ends the scroll, which also lets a rebuild
        // postponed by isTabSelectDraggingLayout go ahead.
        if (isInSlots() && !isScrolling()) {
            mIsTabSelectDragging = false;
            notifyPageDocked(mCurrentPosition, mIsDragging);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes exactly the size offered by the parent; an unspecified width, or an unspecified
        // height, is measured as 0.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = 0;
        }

        if (heightMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.AT_MOST) {
            heightSize = 0;
        }

        int contentWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int contentHeight = heightSize - getPaddingTop() - getPaddingBottom();


        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is forced to the content size, which is the page width all scroll
            // arithmetic assumes.
            child.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Returning false makes layout keep the existing children and only reposition them when the
     * bounds change, instead of recreating them from the adapter.
     */
    protected boolean isOnLayoutNeedCreateChildView() {
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // When creation is on, any change of bounds forces a full rebuild, since page width and
        // child positions depend on it.
        boolean creatable = isOnLayoutNeedCreateChildView();

        if (creatable) {
        	/** 存在未刷新完成mLayoutNeedInit true */
            mLayoutNeedInit |= changed;
        }

        // If a subclass returns true from isTabSelectDraggingLayout, the rebuild waits while a
        // scroll is in progress; mLayoutNeedInit stays true so a later layout performs it.
        if (mLayoutNeedInit && !(isTabSelectDraggingLayout() && mIsTabSelectDragging)) {
            mLayoutNeedInit = false;
            // The rebuild discards every child, so the running animation and the page list go too
            // before new views are requested.
            mScroller.stop();
            mPages.clear();

            // Uses the in-layout variant because removeAllViews is overridden to throw.
            removeAllViewsInLayout();

            if (mAdapter != null) {
                int count = mAdapter.getCount();
                if (count > 0) {
                	/** 重置page0为最左侧的那个 */
                    mPositionOfFirstChild = 0;

                    // An adapter now shorter than the page it was on leaves the pager on its last
                    // page.
                    if (mCurrentPosition == POSITION_NONE) {
                        mCurrentPosition = 0;
                    } else if (mCurrentPosition >= count) {
                        mCurrentPosition = count - 1;
                    }

                    // E.g. a selection of 7 with a new count of 5 becomes 4.
                    if (mSelectedPosition == POSITION_NONE) {
                        mSelectedPosition = 0;
                    } else if (mSelectedPosition >= count) {
                        mSelectedPosition = count - 1;
                    }

                    // POSITION_NONE never matches a real position, so the next dock after a
                    // rebuild is always reported.
                    mLastDockedPosition = POSITION_NONE;

                    // E.g. width 1080 with 20 padding on each side gives 1040; child i is placed
                    // at left 20 + i * 1040.
                    int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
                    int contentHeight = b - t - getPaddingTop() - getPaddingBottom();

                    int itemLeft = getPaddingLeft();
                    int itemTop = getPaddingTop();
                    int itemRight = itemLeft + contentWidth;
                    int itemBottom = itemTop + contentHeight;

                    for (int i = 0; i < count; i++) {
                        // A null convertView means every rebuild gets views from getView afresh; a
                        // null result stops the rebuild here, with the earlier pages attached and
                        // without the scroll, selection notice and queued runnables below.
                        View view = mAdapter.getView(i, null, ViewPager.this);
                        if (view == null) {
                        	LogUtils.e("getView should not return null!");
                            return;
                        }

                        mPages.add(view);

                        LayoutParams lp = view.getLayoutParams();
                        
                        if (lp == null) {
                            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        } else {
                            lp.width = LayoutParams.MATCH_PARENT;
                            lp.height = LayoutParams.MATCH_PARENT;
                        }

                        // No layout request; the child is measured and placed right away because
                        // this runs inside onLayout.
                        addViewInLayout(view, -1, lp);
                        view.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
                        view.layout(itemLeft, itemTop, itemRight, itemBottom);

                        itemLeft = itemRight;
                        itemRight = itemLeft + contentWidth;
                    }

                    // Children were just placed from scratch, so this jump lands exactly on the
                    // selected page whatever scrollX was; the selection is reported on every
                    // rebuild, even when unchanged.
                    scrollToPage(mSelectedPosition, false);
                    notifyPageSelected(mSelectedPosition);
                }
            }

            /** 执行等待layout完成的runnable */
            runLayoutPendingRunnables();
        } else if (!creatable & changed) {
            Adapter adapter = mAdapter;
            if (adapter != null) {
                int count = adapter.getCount();
                if (count > 0) {
                    mPositionOfFirstChild = 0;

                    if (mCurrentPosition == POSITION_NONE) {
                        mCurrentPosition = 0;
                    }

                    if (mSelectedPosition == POSITION_NONE) {
                        mSelectedPosition = 0;
                    }

                    mLastDockedPosition = POSITION_NONE;

                    int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
                    int contentHeight = b - t - getPaddingTop() - getPaddingBottom();

                    int itemLeft = getPaddingLeft();
                    int itemTop = getPaddingTop();
                    int itemRight = itemLeft + contentWidth;
                    int itemBottom = itemTop + contentHeight;
                    
                    for (int i = 0; i < count; i++) {
                        // getChildAt returns null past the last child, so fewer children than
                        // adapter items ends the pass here.
                        View view = getChildAt(i);
                        if (view == null) {
                        	LogUtils.e("getChild should not return null!");
                            return;
                        }
                        
                        LayoutParams lp = view.getLayoutParams();
                        if (lp == null) {
                            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        } else {
                            lp.width = LayoutParams.MATCH_PARENT;
                            lp.height = LayoutParams.MATCH_PARENT;
                        }
                        
                        updateViewLayout(view, lp);
                        view.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
                        view.layout(itemLeft, itemTop, itemRight, itemBottom);

                        itemLeft = itemRight;
                        itemRight = itemLeft + contentWidth;
                    }
                }
            }
        } else {
            // With no rebuild and no size change, each child is laid out again at its current
            // bounds.
            layoutChildren(l, t, r, b);
        }
    }

    protected void layoutChildren(int l, int t, int r, int b) {
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // Keeps the bounds that offsetLeftAndRight gave each child while still running the
            // layout pass on it.
            childView.layout(childView.getLeft(), childView.getTop(), childView.getRight(), childView.getBottom());
        }
    }
    
    /**
     * 返回true时,代码或tab引起的滚动过程中不重新创建子view
     */
    protected boolean isTabSelectDraggingLayout() {
        // Subclasses return true to keep the children in place during code- or tab-driven
        // scrolling; see onLayout.
        return false;
    }

    /** 处理拖动滚动 */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Always returns true, so once a gesture reaches this view every later event of it is
        // handled here.
        float x = ev.getX();

        /** 手指按下 */
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Touching stops an animation at its current scrollX and clears any selectPage
            // destination, so dragging updates the selection again.
            mLastMotionEvent = MotionEvent.obtain(ev);
            mIsDragging = true;
            mScroller.stop();
            /** 清除目的页面 */
            mHasDestination = false;
            /** 重置速度 */
            mVelocityX = 0f;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float distanceX;
            /** 计算拖动距离和速度 */
            if (mLastMotionEvent != null) {
                // Velocity is in pixels per millisecond and positive when the finger moves right.
                // E.g. x from 500 to 530 in 10 ms gives distanceX -30 and velocity 3.0.
                distanceX = mLastMotionEvent.getX() - x;
                long deltaT = ev.getEventTime() - mLastMotionEvent.getEventTime();
                mVelocityX = -distanceX / deltaT;
            } else {
                distanceX = 0;
                mVelocityX = 0;
            }

            mLastMotionEvent = MotionEvent.obtain(ev);

            /** 不循环的情况 滚动到左右两侧时，阻止滚动 */
            if (!mRepeatable) {
            	/** 手指向左拖动 */
                if (distanceX > 0) {
                    // With edges on, distanceX is not reduced; scrollTo clamps the pager to the
                    // last page while the right effect takes the pull. E.g. 3 pages of 1000,
                    // scrollX 2000, distanceX 50: room 0, overscroll 50, pull 50 / 1000 = 0.05.
                    if (mShowEdge) {
                    	/** 超出最右侧页面 */
                        if (distanceX > ((getChildCount() - 1) * getPageWidth() - getScrollX())) {
                            /** 超出pager
                             *  制造粘滞效果 */
                            float overscroll = (distanceX - ((getChildCount() - 1) * getPageWidth() - getScrollX()));
                            if (mRightEdge != null) {
                                mRightEdge.onPull(Math.abs(overscroll) / getClientWidth());
                            }

                            /** 重绘边缘效果 */
                            postInvalidate();
                        }
                    } else {
                    	/** 不超出最右侧页面 */
                        distanceX = Math.min(distanceX, (getChildCount() - 1) * getPageWidth() - getScrollX());
                    }
                
                } else if (distanceX < 0) {

                    if (mShowEdge) {
                    	/** 超出最左侧页面 */
                        if (distanceX < -getScrollX()) {
                            /** 超出pager
                             *  制造粘滞效果 */
                            float overscroll = -distanceX - getScrollX();
                            if (mLeftEdge != null) {
                                mLeftEdge.onPull(Math.abs(overscroll) / getClientWidth());
                            }

                            /** 重绘边缘效果 */
                            postInvalidate();
                        } else {
                        	/** 向右侧拖 distanceX 小于scrolx负数值那么为负数scrolx */
                            distanceX = Math.max(distanceX, -getScrollX());
                        }
                    } else {
                    	/** 向右侧拖 距离小于scrolx负数值那么为负数scrolx */
                        distanceX = Math.max(distanceX, -getScrollX());
                    }

                    
                }
            }

            // The cast drops the fractional part of each move.
            scrollBy((int) distanceX, 0);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (mShowEdge) {
                if (mLeftEdge != null) {
                    mLeftEdge.onRelease();
                    mRightEdge.onRelease();
                }
            }

            long deltaT;
            if (mLastMotionEvent != null) {
                // A fling needs the last move within 500 ms and a speed above 0.2 px/ms. E.g. 3.0
                // px/ms 50 ms before release snaps by direction; a pause of 600 ms snaps to the
                // nearest boundary.
                deltaT = ev.getEventTime() - mLastMotionEvent.getEventTime();
                mLastMotionEvent = null;
            } else {
                deltaT = Long.MAX_VALUE;
            }
            
            mIsDragging = false;
            // With no earlier event deltaT is Long.MAX_VALUE, so the nearest-boundary path is
            // taken.
            if (deltaT < 500 && Math.abs(mVelocityX) > 0.2f) {
                /*
                 * If you drag left, Your velocity will be a negative number,
                 * Otherwise You will get a positive number.
                 */
                scrollIntoSlots(mVelocityX, isAnimationEnabled());
            } else {
                scrollIntoSlots(isAnimationEnabled());
            }
            
            mVelocityX = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture ignores velocity and always snaps to the nearest boundary.
            if (mShowEdge) {
                if (mLeftEdge != null) {
                    mLeftEdge.onRelease();
                    mRightEdge.onRelease();
                }
            }

            mLastMotionEvent = null;
            mIsDragging = false;
            scrollIntoSlots(isAnimationEnabled());
            mVelocityX = 0;
        }
        
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        // The edge effects are painted after the children, so they appear on top of the pages.
        super.draw(canvas);

		if (mShowEdge) {
			// Keep animating until the effect has zero strength to
			// contribute
			// to
			// the draw.
			if (mLeftEdge != null) {
				// Each effect is rotated so its glow runs vertically; the right one is also moved
				// by the total width of all pages so it sits at the far end of the strip.
				boolean needsInvalidate = false;
				if (!mLeftEdge.isFinished()) {
					final int restoreCount = canvas.save();
					final int height = getHeight() - getPaddingTop()
							- getPaddingBottom();
					final int width = getWidth();

					/** 绘制左侧边缘效果 */
					canvas.rotate(270);
					canvas.translate(-height + getPaddingTop(), 0);
					mLeftEdge.setSize(height, width);
					needsInvalidate |= mLeftEdge.draw(canvas);
					canvas.restoreToCount(restoreCount);
				}
				if (!mRightEdge.isFinished()) {
					final int restoreCount = canvas.save();
					final int width = getWidth();
					final int height = getHeight() - getPaddingTop()
							- getPaddingBottom();

					/** 绘制右侧边缘效果 */
					canvas.rotate(90);
					canvas.translate(-getPaddingTop(),
							-mPages.size() * width);
					mRightEdge.setSize(height, width);
					needsInvalidate |= mRightEdge.draw(canvas);
					canvas.restoreToCount(restoreCount);
				}

				// Redraws are requested for as long as either effect reports it is still
				// animating.
				if (needsInvalidate) {
					postInvalidate();
				}
			}

		}	
    }

    /**
     * Uses the measured width, while getContentWidth uses the laid-out width; the pull fraction
     * divides overscroll by this value.
     */
    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // Children see the key first; only an unhandled DPAD left or right key-down moves focus
        // between pages.
        boolean handled = super.dispatchKeyEvent(ev);
        if (ev.getAction() == KeyEvent.ACTION_DOWN && !handled) {
            if (KeyEvent.KEYCODE_DPAD_RIGHT == ev.getKeyCode()) {
                return focusNextPage();
            } else if (KeyEvent.KEYCODE_DPAD_LEFT == ev.getKeyCode()) {
                return focusPreviousPage();
            }
        }

        return handled;
    }

    protected boolean focusNextPage() {
        boolean handled = false;
        View focused = getFocusedChild();

        if (focused != null) {
            int index = indexOfChild(focused);

            // Child index is left-to-right order, so the rightmost child stops focus even in
            // repeat mode and calculatePosition(index, 1) is just index + 1.
            if (index < getChildCount() - 1) {
                int newIndex = calculatePosition(index, 1);
                View newChild = getChildAt(newIndex);

                newChild.requestFocus(View.FOCUS_RIGHT);
                
                if (newChild.getRight() - getScrollX() > getContentRight()) {
                    // Scrolls only if the newly focused child extends past the visible content
                    // area. E.g. leftmost child at position 3, 5 children, newIndex 2 gives
                    // position 0.
                    selectPage(calculatePosition(mPositionOfFirstChild, newIndex), true);
                }

                handled = true;
            }
        }

        return handled;
    }

    protected boolean focusPreviousPage() {
        boolean handled = false;
        View focused = getFocusedChild();

        if (focused != null) {
            int index = indexOfChild(focused);

            // Mirror of focusNextPage: the leftmost child stops focus, and the pager scrolls only
            // when the new child starts left of the visible content area.
            if (index > 0) {
                int newIndex = calculatePosition(index, -1);
                View newChild = getChildAt(newIndex);

                newChild.requestFocus(View.FOCUS_LEFT);
                
                if (newChild.getLeft() - getScrollX() < getContentLeft()) {
                    selectPage(calculatePosition(mPositionOfFirstChild, newIndex), true);
                }

                handled = true;
            }
        }

        return handled;
    }

    /**
     * offset is the scroll distance from mCurrentPosition, as computed in onScrollChanged.
     */
    public interface OnPageScrollListener {
        public void onPageScrolled(int position, int offset, int pageWidth);
    }

    public interface OnPageChangeListener {
        /**
         * onPageSelected fires from selectPage, from scrolling past a midpoint when no destination
         * is set, and after every rebuild.
         */
        public void onPageSelected(int position);

        /**
         * 页面停靠时回调
         * */
        public void onPageDocked(int position, boolean dragging);
    }

    /**
     * Drops the adapter, page list and edge effects without detaching the child views.
     */
    public void release() {
    	mAdapter = null;

        if (mPages != null) {
            mPages.clear();
            mPages = null;
        }
        
        mLeftEdge = null;
        mRightEdge = null;
    }

    /**
     * Read once by init during construction; setIsPageDockGetLastPos changes the value later.
     */
    protected boolean isPageDockGetLastPos() {
    	return false;
	}
}

package com.priravan.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;

import com.priravan.common.util.LogUtils;

/**
 * Displays a set of tabs that mirrors the navigation by a {@link ViewPager}.
 */
public class PagerTabBar extends CoverFlow implements ViewPager.OnPageScrollListener,
        CarouselView.OnScrollListener {
    /**
     * Drawn behind the tabs in dispatchDraw, and only while a tab is selected.
     */
    private Drawable mSelector;
    /**
     * X offset of the selector within the content area in non-repeat mode, in pixels.
     * layoutOnMotion wraps it modulo the content width, and layout resets it to 0 when there are
     * no items.
     */
    private int mSelectorCurrentLocation;
    private ViewPager mViewPager;

    private OnTabSelectListener mOnTabSelectListener;

    private boolean mShouldRepeat = true;
    private boolean mLayoutNeedInit = true;

    /**
     * Set around pager-driven scrolling so that onScrollUpdate and onScrollEnd do not push the
     * change back into the pager.
     */
    private boolean mIsActionFromPager = false;

    /**
     * Set around tab-driven pager scrolling so that onPageScrolled does not feed the pager's
     * movement back into this bar. Together with the pager flag it breaks the two-way update loop.
     */
    private boolean mIsActionFromTab = false;

    private boolean mScaleSelector = true;

    /**
     * Interface definition for a callback to be invoked when a tab is selected.
     */
    public interface OnTabSelectListener {
        /**
         * Called when a tab is selected.
         *
         * @param index Index of the selected tab.
         */
        public void onTabSelected(int index);
    }

    public PagerTabBar(Context context) {
        super(context);
    }

    /**
     * Returns whether this PagerTabBar repeats itself.
     *
     * @return True if this PagerTabBar should repeat itself.
     */
    @Override
    public boolean isRepeat() {
        return mShouldRepeat;
    }

    /**
     * Sets whether this PagerTabBar should repeat itself when it reaches both ends. The default is
     * true.
     *
     * @param shouldRepeat True if this PagerTabBar should repeat itself.
     */
    @Override
    public void setRepeat(boolean shouldRepeat) {
        mShouldRepeat = shouldRepeat;
        requestLayout();
    }

    /**
     * Sets the selection (indicator) {@code drawable}.
     *
     * @param selector The selector drawable.
     */
    public void setSelector(Drawable selector) {
        mSelector = selector;
        invalidate();
    }

    /**
     * Sets a {@link ViewPager} to be linked with this PagerTabBar. The ViewPager's current item,
     * and item scroll position, will be synchronized with the PagerTabBar.
     * <p>
     * Attention: Only one ViewPager can be bound to a PagerTabBar at a time.
     *
     * @param viewPager The ViewPager to be linked with this PagerTabBar.
     */
    public void setViewPager(ViewPager viewPager) {
        // Detach only when the old pager still points back at this bar, so a listener another
        // owner has installed since is not cleared.
        if (mViewPager != null && mViewPager.getOnPageScrollListener() == this) {
            mViewPager.setOnPageScrollListener(null);
            setOnScrollListener(null);
        }

        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.setOnPageScrollListener(this);
            setOnScrollListener(this);
        }
    }

    /**
     * Sets the {@link OnTabSelectListener} to notify when the user selects a tab.
     *
     * @param listener The listener to notify.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mOnTabSelectListener = listener;
    }

    public void setScaleSelector(boolean b) {
        mScaleSelector = b;
    }

    /**
     * Moves the selection to tab {@code tabIndex} once layout is done, optionally notifying the
     * listener.
     *
     * @param tabIndex Index of the tab to select.
     * @param notifyListener Whether the {@link OnTabSelectListener} is notified.
     */
    public void selectTab(final int tabIndex, final boolean notifyListener) {
        // Deferred because positions and the selector location are only valid after
        // layoutNonRepeat has run. The listener, when asked, is notified even if the scroll does
        // nothing.
        doAfterLayout(new Runnable() {
            @Override
            public void run() {
                scrollToPosition(tabIndex, true);
                if (notifyListener && mOnTabSelectListener != null) {
                    mOnTabSelectListener.onTabSelected(tabIndex);
                }
            }
        });
    }

    /**
     * Refresh selected position according to current location of the selector.
     */
    private void refreshSelection() {
        int itemCount = getItemCount();
        int position;
        if (itemCount > 0) {
            // Maps the selector offset to the nearest tab by rounding. For example, with 4 items,
            // a content width of 400 and the selector at 160, 160*4/400 = 1.6, which rounds to tab
            // 2. The modulo folds an offset at or past the full width back to tab 0.
            position = (int)((float)mSelectorCurrentLocation * itemCount / getContentWidth() + 0.5f)
                       % itemCount;

            // The child index is used as the position, which holds only in non-repeat layout where
            // child j is item j.
            selectChild(position, getChildAt(position));
        } else {
            selectChild(-1, null);
        }
    }

    @Override
    protected void notifyItemClick(int position, View clickedView, MotionEvent e) {
        super.notifyItemClick(position, clickedView, e);

        if (mOnTabSelectListener != null) {
            mOnTabSelectListener.onTabSelected(position);
        }
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        if (mShouldRepeat) {
            return super.getChildStaticTransformation(child, t);
        } else {
            // Without repeat no per-child transform is applied, so tabs keep their flat layout
            // rather than the cover-flow effect.
            return true;
        }
    }

    @Override
    protected Rect getChildHitRect(int child) {
        if (mShouldRepeat) {
            return super.getChildHitRect(child);
        } else {
            Rect touchRect = new Rect();
            getChildAt(child).getHitRect(touchRect);
            return touchRect;
        }
    }

    @Override
    protected int getChildDrawingOrder(int numActiveChildren, int childIndex) {
        if (mShouldRepeat) {
            return super.getChildDrawingOrder(numActiveChildren, childIndex);
        } else {
            return childIndex;
        }
    }

    @Override
    public boolean scrollToChild(View child, boolean animate) {
        if (mShouldRepeat) {
            return super.scrollToChild(child, animate);
        } else if (child != null) {
            // Distance from the selector to the child's left edge, so the selector ends up aligned
            // on that tab.
            int distance = child.getLeft() - mSelectorCurrentLocation;
            scrollUsingDistance(distance, animate);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void scrollToPosition(float position, boolean animate) {
        if (mShouldRepeat) {
            super.scrollToPosition(position, animate);
        } else {
            int itemCount = getItemCount();
            if (itemCount == 0) {
                return;
            }
            // Target offset for a fractional position. With 4 items and a width of 400, position
            // 1.5 gives 150. The scroll is never animated here, whatever animate says, and ends at
            // once, so a linked pager selects the page as after an animated scroll.
            int destination = (int)(position * getContentWidth() / itemCount);
            int distance = -mSelectorCurrentLocation + destination;
            scrollUsingDistance(distance, false);
            notifyScrollEnd();
        }
    }

    @Override
    protected int getDistanceOnScrollIntoSlots() {
        if (mShouldRepeat) {
            return super.getDistanceOnScrollIntoSlots();
        } else if (mSelectedView == null) {
            return 0;
        } else {
            return mSelectedView.getLeft() - mSelectorCurrentLocation;
        }
    }

    @Override
    protected int getDistanceOnScrollIntoSlots(float itemNumber) {
        if (mShouldRepeat) {
            return super.getDistanceOnScrollIntoSlots(itemNumber);
        } else if (mSelectedView == null) {
            return 0;
        } else {
            return mSelectedView.getLeft() - mSelectorCurrentLocation;
        }
    }

    @Override
    protected int getDistanceOnScrollSlots(int itemNumber) {
        if (mShouldRepeat) {
            return super.getDistanceOnScrollSlots(itemNumber);
        } else {
            int itemCount = getItemCount();
            // Multiplies before dividing, so one slot is one item's share of the content width.
            return itemCount > 0 ? itemNumber * getContentWidth() / itemCount : 0;
        }
    }

    @Override
    protected int getPositionOfChild(View child) {
        if (mShouldRepeat) {
            return super.getPositionOfChild(child);
        } else {
            int itemCount = getItemCount();
            if (itemCount > 0) {
                // Equal-width tabs make the left edge divided by the width equal the position. The
                // last child is wider by the remainder, and its left edge still divides exactly.
                int childWidth = getContentWidth() / itemCount;
                return child.getLeft() / childWidth;
            } else {
                return -1;
            }
        }
    }

    /**
     * Lays out all children side by side, each taking an equal share of the content width.
     *
     * @param l Left border.
     * @param t Top border.
     * @param r Right border.
     * @param b Bottom border.
     */
    private void layoutNonRepeat(int l, int t, int r, int b) {
        // Recycle as many views as possible
        for (int i = getChildCount() - 1; i >= 0; i--) {
            recycle(getChildAt(i));
        }
        if (mSelectedView != null) {
            mSelectedView.setSelected(false);
        }
        removeAllViewsInLayout();

        int itemCount = getItemCount();
        // An empty adapter resets all selection state to -1 or null, and dispatchDraw then skips
        // the selector.
        if (itemCount <= 0) { // no item to display, not more work
            mSelectedPosition = -1;
            mLeftEdgePosition = mRightEdgePosition = -1;
            mSelectorCurrentLocation = 0;
            mSelectedView = null;
            invalidate();
            return;
        }

        int w = r - getPaddingRight() - l - getPaddingLeft();
        int h = b - getPaddingBottom() - t - getPaddingTop();

        // A negative height other than MATCH_PARENT or WRAP_CONTENT forces both the measure and
        // the layout height to 0.
        int itemHeight = 0; // kept from the previous child unless set below
        int itemWidth = 0; // equal share of the content width
        mLeftEdgePosition = 0;
        mRightEdgePosition = itemCount - 1;

        if (itemCount > 0) {
            // Integer share of the width. For example, a width of 1000 over 3 items gives 333
            // each, and the last tab spans 666 to 1000.
            itemWidth = w / itemCount;
        }
        LogUtils.e("w = " + itemWidth);

        for (int j = 0; j < itemCount; j++) {
            View convertView = reuse();
            View child = mAdapter.getView(j, convertView, this);
            // Skipping a null view leaves fewer children than items, so child indices no longer
            // match positions later on.
            if (child == null) {
                continue;
            }

            // Recycle the old view, if it was needed
            if (child != convertView) {
                // The unused convertView goes back to the recycler instead of being lost.
                recycle(convertView);
            }

            // Calculate horizontal view position; the last child takes the remainder
            int itemLeft = j * itemWidth;
            int itemRight;
            if (j < mRightEdgePosition) {
                itemRight = (j + 1) * itemWidth;
            } else {
                itemRight = w;
            }

            // Retrieve and apply layout parameters
            LayoutParams layoutParams = (LayoutParams)child.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = (CoverFlow.LayoutParams)generateDefaultLayoutParams();
                child.setLayoutParams(layoutParams);
            }
            int width = itemWidth;
            int height;

            if (layoutParams.height >= 0) {
                itemHeight = layoutParams.height;
                height = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
            } else if (layoutParams.height == LayoutParams.MATCH_PARENT) {
                itemHeight = h;
                height = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
            } else if (layoutParams.height == LayoutParams.WRAP_CONTENT) {
                // Bounded by this view's measured height, and the actual height is read back after
                // measuring.
                height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
            } else {
                itemHeight = 0;
                height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            }
            width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

            // Measure and layout the view
            child.measure(width, height);
            if (layoutParams.height == LayoutParams.WRAP_CONTENT) {
                itemHeight = child.getMeasuredHeight();
            }
            int itemTop = getContentTop();
            int itemBot = itemTop + itemHeight;
            LogUtils.e(child + ": " + itemLeft + ", " + itemTop + ", " + itemRight + ", " + itemBot);
            child.layout(itemLeft, itemTop, itemRight, itemBot);
            addViewInLayout(child, -1, layoutParams);
        }

        // First layout, or layout after emptying, selects tab 0. A position kept from an earlier
        // layout is reused, or the last tab when the items have shrunk below it.
        if (mSelectedPosition == -1) {
            mSelectedPosition = 0;
            mSelectedView = getChildAt(0);
        }
        if (mSelectedPosition >= itemCount) {
            mSelectedPosition = itemCount - 1;
        }
        // The selector snaps to the selected tab's left edge.
        mSelectorCurrentLocation = mSelectedPosition * itemWidth;
        mSelectedView = getChildAt(mSelectedPosition);
        mSelectedView.setSelected(true);
        invalidate();
    }

    @Override
    public void resetLayout() {
        // A data change rebuilds the non-repeating tabs too, which are laid out on this bar's flag.
        mLayoutNeedInit = true;
        super.resetLayout();
    }

    @Override
    protected void doAfterLayout(Runnable r) {
        // The non-repeating layout is tracked by this bar's own flag: once it has run, the work
        // runs at once instead of waiting for another layout pass.
        if (mShouldRepeat || mLayoutNeedInit) {
            super.doAfterLayout(r);
        } else {
            r.run();
        }
    }

    @Override
    protected void layoutOnMotion(int delta) {
        if (mShouldRepeat) {
            super.layoutOnMotion(delta);
        } else {
            int w = getContentWidth();
            // Divides by the item count, so this assumes at least one item in non-repeat mode.
            int halfItemLen = w / (2 * getItemCount());
            // Have half-item shift for image locates just in center.
            // Wrap around with a modulo that also works for negative values.
            int x = mSelectorCurrentLocation + halfItemLen + delta;
            // A modulo that also works for negative values. With w = 400 and x = -30: -30 + (29 /
            // 400 + 1) * 400 = 370, so the selector wraps from the first tab to the last, and x =
            // -400 gives 0.
            x = x >= 0 ? x % getContentWidth() : x + ((-x - 1) / w + 1) * w;
            mSelectorCurrentLocation = x - halfItemLen;

            refreshSelection();
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mShouldRepeat) {
            super.onLayout(changed, l, t, r, b);
        } else {
            // A pending re-init survives calls where changed is false, until a layout actually
            // runs.
            mLayoutNeedInit |= changed;

            if (mLayoutNeedInit) {
                mLayoutNeedInit = false;
                layoutNonRepeat(l, t, r, b);
            }
            // Runs the work queued by doAfterLayout, such as selectTab, once the children exist.
            runLayoutPendingRunnables();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (mSelector != null && mSelectedPosition != -1 && mSelectedView != null) {
            // With scaling on, the selector matches the selected tab's width; otherwise it uses
            // the drawable's own width, centred on the tab.
            int w = mScaleSelector ? mSelectedView.getWidth() : mSelector.getIntrinsicWidth();
            int h = mSelector.getIntrinsicHeight();
            int x;
            if (mShouldRepeat) {
                x = (int)(getContentCenterX() - w / 2.0f);
            } else {
                x = mSelectorCurrentLocation + (int)((mSelectedView.getWidth() - w) / 2.0f);
            }
            int y = getContentTop();

            mSelector.setBounds(x, y, x + w, y + h);
            mSelector.draw(canvas);
        }

        // The selector is drawn before the children, so it sits beneath them.
        super.dispatchDraw(canvas);
    }

    @Override
    public void onPageScrolled(int position, int positionOffset, int positionOffsetPixels) {
        if (mIsActionFromTab) {
            return; // only update tab when scroll from page
        }

        mIsActionFromPager = true;
        // The fraction is positionOffset divided by positionOffsetPixels, using the values as
        // passed in. This assumes positionOffsetPixels is not 0.
        scrollToPosition((float)position + (float)positionOffset / positionOffsetPixels, false);
        mIsActionFromPager = false;
    }

    @Override
    public void onScrollUpdate(int distance) {
        if (mIsActionFromPager || mViewPager == null) {
            return; // only update pager when scroll from tab
        }
        mIsActionFromTab = true;
        int offsetX;
        if (isRepeat()) {
            // In repeat mode the pager moves opposite to the bar, scaled by the column count.
            offsetX = -(int)getColumnCount() * distance;
        } else {
            // Converts bar pixels to pager pixels in proportion to widths. For example, a 480
            // pager, 4 items, a 480 bar and a distance of 10 give 40.
            offsetX = mViewPager.getWidth() * getItemCount() * distance / getWidth();
        }
        mViewPager.scrollBy(offsetX, 0);
        mIsActionFromTab = false;
    }

    @Override
    public void onScrollEnd() {
        if (mIsActionFromPager || mViewPager == null) {
            return; // only update pager when scroll from tab
        }
        mIsActionFromTab = true;
        // When the bar settles, the pager jumps to the same page without animation.
        mViewPager.selectPage(getSelection(), false);
        mIsActionFromTab = false;
    }

    @Override
    protected boolean focusNextChild() {
        if (mShouldRepeat) {
            return super.focusNextChild();
        } else if (mFocusedView == null) {
            return false;
        } else {
            // Focus movement stops at the last item instead of wrapping.
            if (mFocusedPosition < getItemCount() - 1) {
                mFocusedPosition = calculatePosition(mFocusedPosition, +1);

                int index = indexOfChild(mFocusedView);
                if (index < getChildCount() - 1) {
                    View prevFocusedView = mFocusedView;
                    mFocusedView = getChildAt(index + 1);
                    mFocusedView.setFocusable(true);
                    if (prevFocusedView != null) {
                        prevFocusedView.setFocusable(false);
                    }

                    resetAutoplay();
                    mFocusedView.requestFocus(FOCUS_RIGHT);
                }
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    protected boolean focusPreviousChild() {
        if (mShouldRepeat) {
            return super.focusPreviousChild();
        } else if (mFocusedView == null) {
            return false;
        } else {
            if (mFocusedPosition > 0) {
                mFocusedPosition = calculatePosition(mFocusedPosition, -1);

                int index = indexOfChild(mFocusedView);
                if (index > 0) {
                    View prevFocusedView = mFocusedView;
                    mFocusedView = getChildAt(index - 1);
                    mFocusedView.setFocusable(true);
                    if (prevFocusedView != null) {
                        prevFocusedView.setFocusable(false);
                    }

                    resetAutoplay();
                    mFocusedView.requestFocus(FOCUS_LEFT);
                }
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    protected int calculatePosition(int position, int offset) {
        if (mShouldRepeat) {
            return super.calculatePosition(position, offset);
        } else {
            int newPosition = position + offset;
            int itemCount = getItemCount();
            // Clamps to the range 0 to the last index.
            return newPosition > itemCount - 1 ? itemCount - 1 : newPosition < 0 ? 0 : newPosition;
        }
    }
}

/*
 * Draws a row of tabs built from an Adapter, slides a selector drawable across them, and keeps
 * that selector in step with a linked ViewPager in both directions. Tabs are created in onLayout
 * whenever resetLayout has marked the layout for rebuild, each one content width divided by the
 * showing tab count. Every movement goes through mSelectorLocation, a pixel offset from the first
 * tab. Touch drags, D-pad keys, taps, the ScrollRunnable animation and page scroll callbacks all
 * change it, and onSelectorLocationChanged turns it into a current tab, a horizontal scroll of the
 * bar and listener callbacks. The flags mIsActionFromPager and mIsActionFromTab record which side
 * started a movement, so the other side does not drive it back in a loop.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.priravan.common.util.CommonUtils;
import com.priravan.common.util.LogUtils;

/**
 * @description:视图和可滚动的pager相匹配，为用户提供指示pager当前显示部分
 */

public class PagerTabBar2 extends ViewGroup implements
        ViewPager.OnPageScrollListener {

    /**
     * Marks that no tab is chosen. calculatePosition returns it when there are no children, and
     * onLayout replaces it with 0 for the current, old and selected positions.
     */
    public final static int POSITION_NONE = -1;

    /**
     * Passed to setShowingTabCount to fit every adapter item into the visible width.
     * getShowingTabCount then reports the total count, and the scroll start and end locations
     * become Integer.MAX_VALUE, so the bar scroll stays at 0.
     */
    public final static int SHOWING_TAB_COUNT_ALL = -1;
    public final static int SHOWING_TAB_COUNT_DEFAULT = 3;

    /**
     * Milliseconds allowed between the down time and the up event for the touch to still count as
     * a tap.
     */
    private final static int TAP_TIMEOUT = 600;

    /**
     * Squared system touch slop, so onTouchEvent compares squared travel without a square root; a
     * slop of 8 px stores 64.
     */
    private int mTouchSlopSquare;

    /**
     * mSelectedPosition is the tab marked selected, mOldSelectedPosition the one before the last
     * setSelection, and mCurrentPosition the tab nearest the selector, which can differ from the
     * selection while a scroll toward a destination runs.
     */
    private int mOldSelectedPosition = POSITION_NONE;
    private int mSelectedPosition = POSITION_NONE;
    private int mCurrentPosition = POSITION_NONE;

    /**
     * Position of mFocusedView, or POSITION_NONE after focusChild is given null; the D-pad
     * handlers move it one step at a time.
     */
    private int mFocusedPosition;

    /**
     * Tab under the last touch down or D-pad center press, which the matching up event clicks;
     * POSITION_NONE when the touch hit no tab, which blocks the tap branch.
     */
    private int mDownTouchPosition;
    private View mDownTouchView;

    private View mSelectedView;

    private View mFocusedView;

    private Drawable mSelector;

    /**
     * Selector offset in pixels from the left of the first tab. Position p maps to p * tabWidth,
     * so a multiple of the tab width means the selector sits exactly on a tab.
     */
    private int mSelectorLocation = 0;

    private int mShowingTabCount;
    /**
     * Extra pixels above and below the children that still count as hits, used both by getHitRect
     * and by getChildHitRect.
     */
    private int mTouchExpansionTop = 0;
    private int mTouchExpansionBottom = 0;

    /**
     * When true the selector is as wide as the current tab; otherwise it keeps its intrinsic width
     * and is centered in the tab slot.
     */
    private boolean mScaleSelector = true;
    /**
     * True while the selector moves toward a tab chosen by a click, selectTab or layout, so
     * onSelectorLocationChanged leaves the selection alone. Drags and page scrolls clear it, so
     * each tab passed becomes selected.
     */
    private boolean mHasDestination = false;
    /**
     * Set by resetLayout and cleared by the next onLayout, which rebuilds the child views from the
     * adapter.
     */
    private boolean mLayoutNeedInit = true;
    private boolean mIsDragging = false;
    /**
     * Stays true while the finger remains within the touch slop of the down point; cleared on the
     * first move past it.
     */
    private boolean mAlwaysInTapRegion;
    /**
     * After a down both fields point to the same copy: mCurrentDownEvent keeps the down event, and
     * mLastMotionEvent is replaced by each move for velocity.
     */
    private MotionEvent mLastMotionEvent = null;
    private MotionEvent mCurrentDownEvent = null;
    /**
     * Horizontal finger velocity in pixels per millisecond, measured between the last two events.
     */
    private float mVelocityX = 0.0f;
    private boolean mScrollEnabled = true;
    /**
     * mIsActionFromPager is set while a page scroll moves the selector, mIsActionFromTab while the
     * selector moves the pager; each one stops the echo from the other side.
     */
    private boolean mIsActionFromPager = false;
    private boolean mIsActionFromTab = false;
    /**
     * Chooses whether dispatchDraw paints the selector before the children or after them.
     */
    private boolean mIsSelectorUnderItem = true;
    private boolean mSoundEnabled = false;
    /**
     * When set, animated jumps of more than one tab only animate the final tab width.
     */
    private boolean mSkipScrollingTab = false;

    private Adapter mAdapter;

    private AdapterDataSetObserver mDataSetObserver;

    private OnItemClickListener mOnItemClickListener;

    private OnTabSelectListener mOnTabSelectListener;

    private OnTabSelectListener2 mOnTabSelectListener2;

    private OnCurrentTabClickListener mCurrentTabClickListener;

    private OnSelectorScrollListener mOnSelectorScrollListener;

    /**
     * Set by clickChild and passed to the next OnTabSelectListener2 callback, which resets it;
     * without that listener it stays set.
     */
    private boolean mIsManualClick;

    /**
     * Animates mSelectorLocation, and each step runs through onSelectorLocationChanged. On the
     * final step the selector is snapped into a slot and the pager is told to select the final
     * page.
     */
    private ScrollRunnable mScroller = new ScrollRunnable(this) {
        @Override
        public void onScrollUpdate(long elapsed, int delta,
                                   int currentLocation, int startLocation, int endLocation,
                                   boolean finished) {
            mSelectorLocation = currentLocation;
            onSelectorLocationChanged();
            if (finished) {
                // Snapping with animation starts a new run; when the location already sits on a
                // slot the distance is zero.
                scrollIntoSlots(true);
                notifySelectorScrollEnd();
            }
        }
    };

    private ViewPager mViewPager;

    public PagerTabBar2(Context context) {
        super(context);
        init();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public int getSelection() {
        return mSelectedPosition;
    }

    public View getSelectedView() {
        return mSelectedView;
    }

    public boolean isScrolling() {
        return mScroller.isScrolling();
    }

    public boolean isDragging() {
        return mIsDragging;
    }

    /**
     * Resolves SHOWING_TAB_COUNT_ALL to the adapter count, so with no adapter it returns 0 and the
     * tab width becomes 0.
     */
    public int getShowingTabCount() {
        return (mShowingTabCount == SHOWING_TAB_COUNT_ALL) ? getTotalTabCount()
                : (mShowingTabCount);
    }

    public int getTotalTabCount() {
        return (mAdapter == null) ? 0 : mAdapter.getCount();
    }

    public boolean isScrollEnabled() {
        return mScrollEnabled;
    }

    public boolean isSelectorUnderItem() {
        return mIsSelectorUnderItem;
    }

    public boolean isSkipScrollingTab() {
        return mSkipScrollingTab;
    }

    /**
     * Moves the data set observer from the old adapter to the new one and marks the layout for
     * rebuild. Child views are created later in onLayout, not here.
     */
    public void setAdapter(Adapter adapter) {
        if ((mAdapter != null) && (mDataSetObserver != null)) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }

        mAdapter = adapter;

        if (mAdapter != null) {
            mDataSetObserver = new AdapterDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }

        resetLayout();
    }

    public void setShowingTabCount(int count) {
        mShowingTabCount = count;
        resetLayout();
    }

    public void setTouchExpansion(int top, int bottom) {
        mTouchExpansionTop = top;
        mTouchExpansionBottom = bottom;
    }

    public void setSelector(Drawable sel) {
        mSelector = sel;
        invalidate();
    }

    public void setScaleSelector(boolean set) {
        mScaleSelector = set;
    }

    public void setScrollEnabled(boolean enable) {
        mScrollEnabled = enable;
    }

    /**
     * Clears the old pager's listener only if it still points at this bar, so a listener installed
     * there by other code is kept.
     */
    public void setViewPager(ViewPager pager) {
        if (mViewPager != null) {
            if (mViewPager.getOnPageScrollListener() == this) {
                mViewPager.setOnPageScrollListener(null);
            }
        }
        mViewPager = pager;
        if (mViewPager != null) {
            mViewPager.setOnPageScrollListener(this);
        }
    }

    public void setCurrentTabClickListener(
            OnCurrentTabClickListener listener) {
        mCurrentTabClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mOnTabSelectListener = listener;
    }

    public void setOnTabSelectListener2(OnTabSelectListener2 listener) {
        mOnTabSelectListener2 = listener;
    }

    public void setOnSelectorScrollListener(OnSelectorScrollListener l) {
        mOnSelectorScrollListener = l;
    }

    public void setSelectorUnderItem(boolean under) {
        mIsSelectorUnderItem = under;
    }

    public void setSoundEnabled(boolean enabled) {
        mSoundEnabled = enabled;
    }

    public void setSkipScrollingTab(boolean skipEnabled) {
        mSkipScrollingTab = skipEnabled;
    }

    /**
     * Starts with three showing tabs and caches the squared touch slop of the current display.
     */
    private void init() {
        mShowingTabCount = SHOWING_TAB_COUNT_DEFAULT;

        int touchSlop = android.view.ViewConfiguration.get(getContext())
                .getScaledTouchSlop();
        mTouchSlopSquare = touchSlop * touchSlop;
    }

    /**
     * Integer division, so leftover pixels stay unused at the right; 1000 px of content with 3
     * showing tabs gives 333 px tabs.
     */
    protected int getTabWidth() {
        return (getShowingTabCount() == 0) ? 0
                : (getContentWidth() / getShowingTabCount());
    }

    protected int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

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

    protected float getContentCenterX() {
        return (getContentLeft() + (getContentWidth() / 2.0f));
    }

    protected float getContentCenterY() {
        return (getContentTop() + (getContentHeight() / 2.0f));
    }

    /**
     * Children come only from the adapter in onLayout, which uses addViewInLayout and
     * removeAllViewsInLayout; each public add and remove call throws.
     */
    public void addView(View child) {
        throw new UnsupportedOperationException(
                "addView(View) is not supported in ViewPager");
    }

    public void addView(View child, int index) {
        throw new UnsupportedOperationException(
                "addView(View, int) is not supported in ViewPager");
    }

    public void addView(View child, LayoutParams params) {
        throw new UnsupportedOperationException(
                "addView(View, LayoutParams) is not supported in ViewPager");
    }

    public void addView(View child, int index, LayoutParams params) {
        throw new UnsupportedOperationException(
                "addView(View, int, LayoutParams) is not supported in ViewPager");
    }

    public void removeView(View view) {
        throw new UnsupportedOperationException(
                "removeView(View) is not supported in ViewPager");
    }

    public void removeViewAt(int position) {
        throw new UnsupportedOperationException(
                "removeViewAt(int) is not supported in ViewPager");
    }

    public void removeAllViews() {
        throw new UnsupportedOperationException(
                "removeAllViews() is not supported in ViewPager");
    }

    /**
     * Positions stored before the next layout are kept and applied when the rebuild runs.
     */
    public void resetLayout() {
        mLayoutNeedInit = true;
        requestLayout();
    }

    /**
     * The result is clamped to [0, childCount - 1], and is -1 when there are no children.
     */
    protected int calculatePosition(int basePosition, int positionOffset) {
        // Starts as POSITION_NONE, which the method returns when there are no children.
        int position = POSITION_NONE;
        if (getChildCount() != 0) {
            if (getChildCount() == 1) {
                position = 0;
            } else {
                position = basePosition + positionOffset;
                if (position < 0) {
                    position = 0;
                } else if (position > getChildCount() - 1) {
                    position = getChildCount() - 1;
                }
            }
        }

        return position;
    }

    /**
     * Before the first build the position is only stored, and onLayout then selects it without
     * animation and without bounds checking. Afterwards it is clamped to the children, the
     * selector scrolls there, and the selection changes at once rather than when the animation
     * ends.
     */
    public void selectTab(int position, boolean animate) {
        if (mLayoutNeedInit) {
            mCurrentPosition = position;
            mOldSelectedPosition = mSelectedPosition;
            mSelectedPosition = position;
            return;
        }
        mHasDestination = true;
        position = calculatePosition(position, 0);
        scrollToPosition(position, animate);
        setSelection(position);
    }

    /**
     * The selection is set before the comparison, so mOldSelectedPosition holds the previous
     * selection; clicking the tab that was already selected reports a current-tab click as well as
     * the item click.
     */
    private void clickChild(int index, View child) {
        mIsManualClick = true;
        mHasDestination = true;
        scrollToChild(child, true);
        setSelection(index);
        if (index == mOldSelectedPosition) {
            notifyCurrentTabClicked(index);
        }
        notifyItemClick(index, child);
    }

    /**
     * Selector location at which the bar starts to scroll, so the selector stays centered among
     * the showing tabs. With 3 showing tabs of 100 px it is 100 * 2 / 2 = 100, and the bar stays
     * put while the selector is on the first tab.
     */
    protected int getScrollStartLocation() {
        return (mShowingTabCount == SHOWING_TAB_COUNT_ALL) ? Integer.MAX_VALUE
                : (getTabWidth() * (getShowingTabCount() - 1) / 2);
    }

    /**
     * Selector location past which the bar stops scrolling. With 10 tabs, 3 showing, 100 px each,
     * it is 100 * (10 - 4 / 2) = 800, and the bar scroll then holds at 800 - 100 = 700, which
     * shows the last three tabs.
     */
    protected int getScrollEndLocation() {
        return (mShowingTabCount == SHOWING_TAB_COUNT_ALL) ? Integer.MAX_VALUE
                : (getTabWidth() * (getTotalTabCount() - (getShowingTabCount() + 1) / 2));
    }

    /**
     * Animated moves hand the start and end locations to mScroller, which reports each step back
     * through onScrollUpdate. Without animation the location jumps. A zero distance only resets
     * the vertical scroll and does not rerun onSelectorLocationChanged, so the selection and the
     * listeners are not updated.
     */
    protected void scrollUsingDistance(int distance, boolean animate) {
        if (animate) {
            mScroller.start(mSelectorLocation, mSelectorLocation + distance);
        } else {
            if (distance == 0) {
                scrollTo(getScrollX(), 0);
            } else {
                mSelectorLocation += distance;
                onSelectorLocationChanged();
            }
        }
    }

    /**
     * Rounds the location to the nearest tab without passing the last one: with 100 px tabs, 249
     * gives tab 2 and 250 gives tab 3. Then the bar scroll is clamped between the start and end
     * locations, the selection follows the selector only when no destination is set, and the pager
     * and the scroll listener get the new location.
     */
    private void onSelectorLocationChanged() {
        int tabWidth = getTabWidth();
        if (tabWidth == 0) {
            mCurrentPosition = 0;
        } else {
            mCurrentPosition = mSelectorLocation / tabWidth;
            if (((mSelectorLocation % tabWidth) >= tabWidth / 2)
                    && (mCurrentPosition < (getTotalTabCount() - 1))) {
                mCurrentPosition++;
            }
        }

        int scrollStartLocation = getScrollStartLocation();
        int scrollEndLocation = getScrollEndLocation();
        // With start 100 and end 800, a location of 50 keeps the bar at 0, 450 scrolls it to 350,
        // and 900 holds it at 700.
        if (mSelectorLocation < scrollStartLocation) {
            scrollTo(0, 0);
        } else if (mSelectorLocation > scrollEndLocation) {
            scrollTo((scrollEndLocation - scrollStartLocation), 0);
        } else {
            scrollTo((mSelectorLocation - scrollStartLocation), 0);
        }
        if (!mHasDestination) {
            setSelection(mCurrentPosition);
        }
        invalidate();
        notifySelectorScrollUpdate(mSelectorLocation, mCurrentPosition);
    }

    /**
     * Listeners are notified even when the position is unchanged. getChildAt returns null for an
     * out-of-range position, which leaves no view selected.
     */
    private void setSelection(int position) {
        if (mSelectedView != null) {
            mSelectedView.setSelected(false);
            mSelectedView = null;
        }
        mOldSelectedPosition = mSelectedPosition;
        mSelectedPosition = position;
        mSelectedView = getChildAt(mSelectedPosition);
        if (mSelectedView != null) {
            mSelectedView.setSelected(true);
        }

        notifyTabSelected(mSelectedPosition);
    }

    protected boolean isInSlots() {
        return (mSelectorLocation % getTabWidth()) == 0;
    }

    /**
     * A positive velocity (finger moving right) snaps back to the slot at or before the selector,
     * and a negative one to the next slot, both clamped to the first and last tab; zero rounds
     * like the other overload. With 100 px tabs at 340, a positive velocity gives -40 and a
     * negative one +60.
     */
    protected void scrollIntoSlots(float velocity, boolean animate) {
        if (getChildCount() == 0) {
            return;
        }
        int scrollEndLocation = (getTotalTabCount() - 1) * getTabWidth();
        int scrollStartLocation = 0;
        int tabWidth = getTabWidth();
        int offset = mSelectorLocation % tabWidth;
        int distance;
        if (velocity > 0) {
            distance = Math
                    .max(-offset, (scrollStartLocation - mSelectorLocation));
        } else if (velocity < 0) {
            distance = Math
                    .min((tabWidth - offset), (scrollEndLocation - mSelectorLocation));
        } else {
            if (offset >= (tabWidth / 2)) {
                distance = Math.min((tabWidth - offset), (scrollEndLocation
                        - mSelectorLocation));
            } else {
                distance = Math.max(-offset, (scrollStartLocation
                        - mSelectorLocation));
            }
        }

        scrollUsingDistance(distance, animate);
    }

    /**
     * Snaps to the nearest tab, with halves rounding up, clamped to the first and last tab. With
     * 100 px tabs, 350 moves +50 to 400 and 349 moves -49 to 300.
     */
    protected void scrollIntoSlots(boolean animate) {
        if (getChildCount() == 0) {
            return;
        }
        int scrollEndLocation = (getTotalTabCount() - 1) * getTabWidth();
        int scrollStartLocation = 0;

        int tabWidth = getTabWidth();
        int offset = (tabWidth == 0) ? 0 : (mSelectorLocation % tabWidth);
        int distance;
        if (offset >= (tabWidth / 2)) {
            distance = Math.min((tabWidth - offset), (scrollEndLocation - mSelectorLocation));
        } else {
            distance = Math.max(-offset, (scrollStartLocation - mSelectorLocation));
        }

        scrollUsingDistance(distance, animate);
    }

    /**
     * Accepts a fractional position, so pager scrolling can place the selector between tabs. With
     * skipping on and an animated jump of more than one tab, the selector first lands on the tab
     * next to the destination; going from 0 to 5 it jumps to 4 and slides to 5.
     */
    protected void scrollToPosition(float position, boolean animate) {
        int tabWidth = getTabWidth();
        float totalTabCount = getTotalTabCount();
        // Clamps to the last tab.
        if (position > totalTabCount - 1) {
            position = totalTabCount - 1;
        } else if (position < 0) {
            position = 0;
        }
        if (isSkipScrollingTab() && animate && (Math.abs(position - mSelectedPosition) > 1.0f)) {
            int direction = (position > mSelectedPosition) ? 1 : -1;
            // This jump bypasses onSelectorLocationChanged, so the bar is scrolled here with the
            // same clamping, and the skipped tabs produce no selection or listener callbacks.
            mSelectorLocation = (int) (position - direction) * tabWidth;
            int scrollStartLocation = getScrollStartLocation();
            int scrollEndLocation = getScrollEndLocation();
            if (mSelectorLocation < scrollStartLocation) {
                scrollTo(0, 0);
            } else if (mSelectorLocation > scrollEndLocation) {
                scrollTo((scrollEndLocation - scrollStartLocation), 0);
            } else {
                scrollTo((mSelectorLocation - scrollStartLocation), 0);
            }
            invalidate();
            scrollUsingDistance(direction * tabWidth, animate);
        } else {
            // Otherwise the whole distance from the current location is moved; position 2.5 with
            // 100 px tabs targets 250.
            scrollUsingDistance((int) (position * tabWidth) - mSelectorLocation, animate);
        }
    }

    protected void scrollToChild(View child, boolean animate) {
        if (child != null) {
            scrollToPosition(getPositionOfChild(child), animate);
        }
    }

    /**
     * Converts the child's bounds into visible coordinates by subtracting the horizontal scroll,
     * and stretches them vertically by the touch expansion; null for a missing child.
     */
    protected Rect getChildHitRect(int position) {
        Rect rect = null;
        View child = getChildAt(position);
        if (child != null) {
            rect = new Rect(child.getLeft() - getScrollX(), child.getTop()
                    - mTouchExpansionTop, child.getRight() - getScrollX(), child
                    .getBottom()
                    + mTouchExpansionBottom);
        }

        return rect;
    }

    @Override
    public void getHitRect(Rect outRect) {
        super.getHitRect(outRect);

        outRect.top -= mTouchExpansionTop;
        outRect.bottom += mTouchExpansionBottom;
    }

    /**
     * Walks the children from the last drawn to the first, so the topmost overlapping child wins;
     * null when the point hits no tab.
     */
    protected View getTouchedView(int pickX, int pickY) {
        View activeView = null;
        for (int i = getChildCount() - 1; i >= 0; --i) {
            int index = getChildDrawingOrder(getChildCount(), i);
            View child = getChildAt(index);
            if (getChildHitRect(index).contains(pickX, pickY)) {
                activeView = child;
                break;
            }
        }
        return activeView;
    }

    protected int getPositionOfChild(View child) {
        // TODO: should return right position for adapter
        return indexOfChild(child);
    }

    /**
     * The click sound plays only when sound is enabled and a view is given; the listener is called
     * either way.
     */
    protected void notifyItemClick(int position, View view) {
        if (view != null && mSoundEnabled) {
            view.playSoundEffect(android.view.SoundEffectConstants.CLICK);
        }
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position, view);
        }
    }

    /**
     * Unless the pager started the movement, the pager is scrolled in proportion through its
     * doAfterLayout: with 100 px tabs and 1080 px pages, a selector at 250 scrolls the pager to
     * 2700. mIsActionFromTab surrounds the call so onPageScrolled ignores the echo.
     */
    private void notifySelectorScrollUpdate(final int distance,
                                            final int position) {
        if (!mIsActionFromPager && mViewPager != null) {
            mViewPager.doAfterLayout(new Runnable() {
                @Override
                public void run() {
                    int tabWidth = getTabWidth();
                    if (tabWidth > 0) {
                        mIsActionFromTab = true;
                        int scrollX = mViewPager.getPageWidth() * distance
                                / tabWidth;
                        mViewPager.scrollTo(scrollX, 0);
                        mIsActionFromTab = false;
                    }
                }
            });
        }
        if (mOnSelectorScrollListener != null) {
            mOnSelectorScrollListener.onScrollUpdate(distance, position);
        }
    }

    /**
     * Runs when an animation finishes and makes the pager jump to the selected page without
     * animation, again wrapped in mIsActionFromTab.
     */
    private void notifySelectorScrollEnd() {
        if (!mIsActionFromPager && (mViewPager != null)) {
            mIsActionFromTab = true;
            mViewPager.selectPage(getSelection(), false);
            mIsActionFromTab = false;
        }
        if (mOnSelectorScrollListener != null) {
            mOnSelectorScrollListener.onScrollEnd();
        }
    }

    /**
     * Suppressed when CommonUtils.isDoubleClick reports a repeat.
     */
    private void notifyCurrentTabClicked(int currentPosition) {
        if (mCurrentTabClickListener != null && !CommonUtils.isDoubleClick()) {
            mCurrentTabClickListener.onCurrentTabClicked(currentPosition);
        }
    }

    /**
     * Both listeners get the same position; only the second one learns whether a click caused it.
     */
    private void notifyTabSelected(int selectedPosition) {
        if (mOnTabSelectListener != null) {
            mOnTabSelectListener.onTabSelected(selectedPosition);
        }
        if (mOnTabSelectListener2 != null) {
            mOnTabSelectListener2.onTabSelected(selectedPosition,
                    mIsManualClick);
            mIsManualClick = false;
        }
    }

    /**
     * Clears the pressed state of every tab and of the bar itself after a touch ends or is
     * cancelled.
     */
    private void dispatchUnpress() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            getChildAt(i).setPressed(false);
        }
        setPressed(false);
    }

    /**
     * Keeps only one child focusable: the previous target loses focusability before the new one
     * gains it and requests focus in the given direction.
     */
    protected void focusChild(View child, int direction) {
        if (mFocusedView != null) {
            mFocusedView.setFocusable(false);
        }

        if (child != null) {
            mFocusedView = child;
            mFocusedView.setFocusable(true);
            mFocusedPosition = getPositionOfChild(mFocusedView);
            mFocusedView.requestFocus(direction);
        } else {
            mFocusedView = null;
            mFocusedPosition = POSITION_NONE;
        }

        LogUtils.d("Focus " + mFocusedPosition);
    }

    /**
     * Moves D-pad focus one tab right; if the new tab's right edge lies past the visible content,
     * selectTab scrolls to it and selects it. On the last tab focus is dropped and false goes back
     * to dispatchKeyEvent.
     */
    protected boolean focusNextChild() {
        boolean hasFocus = false;
        if (mFocusedView == null) {
            return hasFocus;
        }

        hasFocus = true;
        if (mFocusedPosition < (getChildCount() - 1)) {
            mFocusedPosition = calculatePosition(mFocusedPosition, 1);
            int index = indexOfChild(mFocusedView);
            if (index < (getChildCount() - 1)) {
                View oldView = mFocusedView;
                mFocusedView = getChildAt(index + 1);
                mFocusedView.setFocusable(true);
                oldView.setFocusable(false);
                mFocusedView.requestFocus(View.FOCUS_RIGHT);

                if ((mFocusedView.getRight() - getScrollX()) > getContentRight()) {
                    selectTab(mFocusedPosition, true);
                }
            }
        } else {
            mFocusedView.setFocusable(false);
            mFocusedView = null;
            hasFocus = false;
        }

        return hasFocus;
    }

    /**
     * Mirror of focusNextChild: one tab left, selecting the new tab when its left edge lies before
     * the visible content, and dropping focus on the first tab.
     */
    protected boolean focusPreviousChild() {
        boolean hasFocus = false;
        if (mFocusedView == null) {
            return hasFocus;
        }

        hasFocus = true;
        if (mFocusedPosition > 0) {
            mFocusedPosition = calculatePosition(mFocusedPosition, -1);
            int index = indexOfChild(mFocusedView);
            if (index > 0) {
                View oldView = mFocusedView;
                mFocusedView = getChildAt(index - 1);
                mFocusedView.setFocusable(true);
                oldView.setFocusable(false);
                mFocusedView.requestFocus(View.FOCUS_LEFT);

                if ((mFocusedView.getLeft() - getScrollX()) < getContentLeft()) {
                    selectTab(mFocusedPosition, true);
                }
            }
        } else {
            mFocusedView.setFocusable(false);
            mFocusedView = null;
            hasFocus = false;
        }

        return hasFocus;
    }

    /**
     * Registers again the observer that onDetachedFromWindow removed; the null check keeps the
     * observer from setAdapter from being registered twice.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if ((mAdapter != null) && (mDataSetObserver == null)) {
            mDataSetObserver = new AdapterDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if ((mAdapter != null) && (mDataSetObserver != null)) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mDataSetObserver = null;
        }
    }

    /**
     * Prefers the last focused tab if any part of it is still on screen; otherwise the selected
     * tab gets focus.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (gainFocus && getChildCount() > 0) {
            if ((mFocusedView != null)
                    && (mFocusedView.getLeft() - getScrollX() < getContentRight())
                    && (mFocusedView.getRight() - getScrollX() > getContentLeft())) {
                focusChild(mFocusedView, direction);
            } else {
                focusChild(mSelectedView, direction);
            }
        }
    }

    /**
     * Left and right move focus between tabs. A center press stops any animation and marks the
     * focused tab pressed, and the center release clicks it. Up, down and other keys take the
     * default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
                if (mSoundEnabled) {
                    playSoundEffect(android.view.SoundEffectConstants.NAVIGATION_RIGHT);
                }
                return focusNextChild();
            } else if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
                if (mSoundEnabled) {
                    playSoundEffect(android.view.SoundEffectConstants.NAVIGATION_LEFT);
                }
                return focusPreviousChild();
            } else if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()) {
                if (mFocusedView != null) {
                    mScroller.stop();
                    mDownTouchView = mFocusedView;
                    mDownTouchPosition = getPositionOfChild(mDownTouchView);
                    mDownTouchView.setPressed(true);
                }
                return true;
            } else if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
                return super.dispatchKeyEvent(event);
            } else if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
                return super.dispatchKeyEvent(event);
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else if (KeyEvent.ACTION_UP == event.getAction()) {
            if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()) {
                // A release with no pressed tab does nothing but is still consumed.
                if (mDownTouchView != null) {
                    mDownTouchView.setPressed(false);
                    clickChild(mDownTouchPosition, mDownTouchView);
                }
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Takes the full size from the specs whatever their mode, and measures each child exactly to
     * one tab slot.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
        if (getChildCount() > 0) {
            int width = (getShowingTabCount() == 0) ? 0
                    : (widthSize - getPaddingLeft() - getPaddingRight())
                    / getShowingTabCount();
            int height = heightSize - getPaddingTop() - getPaddingBottom();
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height,
                                MeasureSpec.EXACTLY));

            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The first layout after resetLayout rebuilds every child from the adapter, places them
        // left to right one tab width apart, then restores the stored selection and jumps the
        // selector there without animation. Later layouts only reposition existing children.
        if (mLayoutNeedInit) {
            mLayoutNeedInit = false;

            mScroller.stop();

            // Stopping the scroller and clearing children first keeps old and new tabs from
            // mixing; a missing or empty adapter leaves the bar empty.
            removeAllViewsInLayout();
            if (mAdapter == null) {
                return;
            }
            int itemCount = mAdapter.getCount();
            if (itemCount <= 0) {
                return;
            }
            // Unset positions default to the first tab, while positions stored by selectTab before
            // this layout are kept.
            if (mCurrentPosition == POSITION_NONE) {
                mCurrentPosition = 0;
            }
            if (mOldSelectedPosition == POSITION_NONE) {
                mOldSelectedPosition = 0;
            }
            if (mSelectedPosition == POSITION_NONE) {
                mSelectedPosition = 0;
            }

            int width = (getShowingTabCount() == 0) ? 0
                    : ((right - left - getPaddingLeft() - getPaddingRight()) / getShowingTabCount());
            int height = (bottom - top) - getPaddingTop() - getPaddingBottom();
            int xpos = getPaddingLeft();
            int ypos = getPaddingTop();

            int childRight = xpos + width;
            int childBottom = ypos + height;
            for (int i = 0; i < itemCount; i++) {
                View child = mAdapter.getView(i, null, this);
                // A null view stops the build, leaving only the tabs already added and skipping
                // the selection step.
                if (child == null) {
                    LogUtils.e("getView should not return null!");
                    return;
                }
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                } else {
                    params.width = LayoutParams.MATCH_PARENT;
                    params.height = LayoutParams.MATCH_PARENT;
                }
                addViewInLayout(child, -1, params);
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

                child.layout(xpos, ypos, childRight, childBottom);
                xpos = childRight;
                childRight += width;
            }
            // With a destination set, the jump that follows does not override the selection made
            // just before it.
            mHasDestination = true;
            setSelection(mSelectedPosition);
            scrollToPosition(mSelectedPosition, false);

        } else {
            layoutChildren(changed, left, top, right, bottom);
        }
    }

    /**
     * On a size change every child is measured and placed again at the new tab width, and the
     * selector moves from its old pixel location to the selected tab's new one. Otherwise each
     * child is laid out in place.
     */
    protected void layoutChildren(boolean changed, int left, int top,
                                  int right, int bottom) {
        if (changed) {
            int width = (getShowingTabCount() == 0) ? 0
                    : ((right - left - getPaddingLeft() - getPaddingRight()) / getShowingTabCount());
            int height = (bottom - top) - getPaddingTop() - getPaddingBottom();
            int xpos = getPaddingLeft();
            int ypos = getPaddingTop();

            int childRight = xpos + width;
            int childBottom = ypos + height;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                } else {
                    params.width = LayoutParams.MATCH_PARENT;
                    params.height = LayoutParams.MATCH_PARENT;
                }

                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

                child.layout(xpos, ypos, childRight, childBottom);
                xpos = childRight;
                childRight += width;
            }
            mHasDestination = true;
            scrollToPosition(mSelectedPosition, false);
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.layout(child.getLeft(), child.getTop(), child.getRight(),
                        child.getBottom());
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing the selector first puts it behind the tabs; drawing it last puts it on top.
        if (mIsSelectorUnderItem) {
            drawSelector(canvas);
            super.dispatchDraw(canvas);
        } else {
            super.dispatchDraw(canvas);
            drawSelector(canvas);
        }
    }

    /**
     * Places the drawable from mSelectorLocation across the full content height. With scaling off,
     * a 40 px intrinsic width in a 100 px tab at location 200 spans 230 to 270.
     */
    private void drawSelector(Canvas canvas) {
        View child = getChildAt(mCurrentPosition);
        if ((mSelector != null) && (mCurrentPosition != POSITION_NONE) && (child != null)) {
            int selectedWidth = (mScaleSelector) ? (child.getWidth()) : (mSelector
                    .getIntrinsicWidth());
            int childHeight = getContentHeight();
            int selectorLeft = mSelectorLocation
                    + (int) ((child.getWidth() - selectedWidth) / 2.0f);
            int selectorTop = getContentTop();
            mSelector.setBounds(selectorLeft, selectorTop, selectorLeft + selectedWidth,
                    selectorTop + childHeight);
            mSelector.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final float x = ev.getX();
        final float y = ev.getY();
        // A down records the start event, resets velocity and tap state, and presses the tab under
        // the finger.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastMotionEvent = MotionEvent.obtain(ev);
            mCurrentDownEvent = mLastMotionEvent;
            mAlwaysInTapRegion = true;
            mIsDragging = true;
            mVelocityX = 0.0f;
            mDownTouchView = getTouchedView((int) ev.getX(), (int) ev.getY());
            if (mDownTouchView != null) {
                mDownTouchPosition = getPositionOfChild(mDownTouchView);
                mDownTouchView.setPressed(true);
            } else {
                mDownTouchPosition = POSITION_NONE;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float diff = 0.0f;
            if (mLastMotionEvent != null) {
                diff = x - mLastMotionEvent.getX();
                // Pixels per millisecond from the x change since the stored event; 30 px over 10
                // ms gives 3.0.
                mVelocityX = diff
                        / (ev.getEventTime() - mLastMotionEvent.getEventTime());
            } else {
                mVelocityX = 0.0f;
            }
            mLastMotionEvent = MotionEvent.obtain(ev);

            if (mAlwaysInTapRegion) {
                int deltaX = (int) (x - mCurrentDownEvent.getX());
                int deltaY = (int) (y - mCurrentDownEvent.getY());
                int distance = (deltaX * deltaX) + (deltaY * deltaY);
                if (distance > mTouchSlopSquare) {
                    mAlwaysInTapRegion = false;
                }
            }
            if (mScrollEnabled) {
                // A free drag selects the tabs it passes, whatever destination was set before.
                mHasDestination = false;
                // Finger and selector move in opposite directions. The clamps stop a rightward
                // drag from pushing the location below 0 and a leftward one from pushing it past
                // (childCount - 1) * tabWidth.
                if (diff > 0.0f) {
                    diff = Math.min(diff, mSelectorLocation);
                } else if (diff < 0.0f) {
                    diff = Math.max(diff, mSelectorLocation
                            - ((getChildCount() - 1) * getTabWidth()));
                }
                mSelectorLocation -= diff;
                onSelectorLocationChanged();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Stays Long.MAX_VALUE when no earlier event is stored, which rules out a fling.
            long diff = Long.MAX_VALUE;
            if (mLastMotionEvent != null) {
                diff = ev.getEventTime() - mLastMotionEvent.getEventTime();
                mLastMotionEvent = null;
            }
            mIsDragging = false;
            long deltaTime = ev.getEventTime()
                    - mCurrentDownEvent.getDownTime();
            // A tap is a touch on a tab that stays in the touch slop and is released in 600 ms.
            // Tapping the already selected tab only reports a current-tab click. Otherwise the
            // gesture becomes a fling if the last move was within 500 ms and faster than 0.2
            // px/ms, or a plain snap.
            if (mAlwaysInTapRegion && (deltaTime < TAP_TIMEOUT) && (mDownTouchPosition >= 0)) {
                if (mSelectedPosition != mDownTouchPosition) {
                    mScroller.stop();
                    clickChild(mDownTouchPosition, mDownTouchView);
                } else {
                    notifyCurrentTabClicked(mDownTouchPosition);
                }
            } else if (mScrollEnabled && (diff < 500)
                    && (Math.abs(mVelocityX) > 0.20f)) {
                scrollIntoSlots(mVelocityX, true);
            } else {
                scrollIntoSlots(true);
            }
            mVelocityX = 0.0f;
            dispatchUnpress();
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancel snaps to the nearest tab without tap or fling handling.
            mLastMotionEvent = null;
            mIsDragging = false;
            scrollIntoSlots(true);
            mVelocityX = 0.0f;
            dispatchUnpress();
        }
        // Every touch event is consumed, so the bar receives the whole gesture after the down.
        return true;
    }

    @Override
    public void onPageScrolled(int firstVisibleItem, int offset, int width) {
        // Maps pager scrolling onto the selector: first item 2 with offset 540 of width 1080 gives
        // position 2.5. Ignored while the bar itself drives the pager, and clears the destination
        // so the selection follows the page.
        if (!mIsActionFromTab) {
            mIsActionFromPager = true;
            mHasDestination = false;
            float position = firstVisibleItem + ((float) offset / (float) width);
            scrollToPosition(position, false);
            mIsActionFromPager = false;
        }
    }

    /**
     * A change or an invalidation of the data rebuilds all tabs at the next layout.
     */
    class AdapterDataSetObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            resetLayout();
        }

        @Override
        public void onInvalidated() {
            resetLayout();
        }

    }

    // ********************************************************
    // * interfaces
    // ********************************************************

    public interface OnTabSelectListener {
        void onTabSelected(int position);
    }

    /**
     * manual is true when the selection came from clickChild, by touch or D-pad center.
     */
    public interface OnTabSelectListener2 {
        void onTabSelected(int position, boolean manual);
    }

    public interface OnCurrentTabClickListener {
        void onCurrentTabClicked(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * onScrollUpdate receives the selector location in pixels, named distance, and the tab nearest
     * to it; onScrollEnd fires when a selector animation finishes.
     */
    public interface OnSelectorScrollListener {
        void onScrollUpdate(int distance, int position);

        void onScrollEnd();
    }

}

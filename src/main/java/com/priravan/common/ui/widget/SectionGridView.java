/*
 * Draws one pinned section header over a GridView and can let the rows be dragged past the top or
 * bottom edge, then spring back. The pinned header's state is worked out again after each layout,
 * each call to onScroll, each overscroll step and each spring-back frame. In each case
 * configurePinnedHeader finds the first row under the header area, asks getPinnedHeaderState
 * whether the header is gone, visible or pushed up, lays it out to match and reports an alpha to
 * the change listener. dispatchDraw then paints the header over the children. Touch handling first
 * checks for a tap on the visible header and reports its section. When either overscroll flag is
 * set, it then tracks the drag and moves content with scrollTo, shifting each MotionEvent's Y so
 * the base GridView keeps consistent coordinates.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Scroller;
import android.widget.SectionIndexer;

import com.priravan.common.util.LogUtils;

public class SectionGridView extends GridView {
    // 押住的header 0表示不显示，1表示可见，2表示被挤
    public static final int PINNED_HEADER_GONE = 0;

    public static final int PINNED_HEADER_VISIBLE = 1;

    /**
     * Means the header is slid upward by the row below it; configurePinnedHeader shifts it up and
     * lowers the alpha it reports.
     */
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    /** 每个单元的列数 */
    private int mNumColumns;

    /** 每个单元竖线间距 */
    private int mVerticalSpacing;

    /** 每个单元横线间距 */
    private int mHorizontalSpacing;

    /** 表头与listview的间隔视图 */
    private View mTopOverlay;

    /** 表尾与listview的间隔视图 */
    private View mBottomOverlay;

    /**
     * Saved by onMeasure and reused by measurePinnedHeader, so the header is measured with the
     * grid's own specs even when measured from layout or scroll code outside a measure pass.
     */
    private int mWidthMeasureSpec = -1;

    private int mHeightMeasureSpec = -1;

    /** 是否是根据表头来展示固定显示视图 */
    private boolean mPinnedBelowOverlay = true;

    /** 当滚动到表头部分时是否有超过范围的显示 */
    private boolean mHeaderOverscrollable = false;

    /** 当滚动到表尾部分时是否有超过范围的显示 */
    private boolean mFooterOverscrollable = false;

    /**
     * Y of the ACTION_DOWN that began the gesture; the drag distance from it decides when a move
     * leaves SCROLL for OVERSCROLL.
     */
    private int mMotionY;

    /**
     * Float Y of the last handled overscroll move, carrying the fraction that the int scrollTo
     * drops, so slow drags still add up.
     */
    private float mLastMotionY;

    /**
     * Reset to SCROLL on every ACTION_DOWN and switched to OVERSCROLL once a drag passes the touch
     * slop.
     */
    private TouchState mTouchState = TouchState.SCROLL;

    /** 越界后回弹用的滚动器 */
    private Scroller mOverScroller;

    /**
     * Set when a drag turns into an overscroll, then consumed once by
     * handleHeaderOverScrollOffset; the footer flag below works the same way with
     * handleFooterOverScrollOffset.
     */
    private boolean mClearHeaderOffset = false;

    private boolean mClearFooterOffset = false;

    /**
     * Distance a finger must move before a gesture counts as a drag.
     */
    private int mTouchSlop;

    /**
     * Runs the spring-back frames on the thread that created this view.
     */
    private final Handler mHandler = new Handler();

    /**
     * One-event latch: canNotScrollUp reports true only on the second qualifying move in a row,
     * then clears itself; the footer latch below does the same for canNotScrollDown.
     */
    private boolean mLastIsJointedAtHeader = false;

    private boolean mLastIsJointedAtFooter = false;

    /**
     * Y of the last move seen away from the edges; the gap from it is the offset scrollOffset adds
     * to an event at an edge.
     */
    private int mLastEdgeY = 0;

    /** 固定的header视图 */
    private View mPinnedHeaderView;

    /**
     * Read by dispatchDraw to decide whether to draw the header and by onInterceptTouchEvent to
     * decide whether taps on it are tracked.
     */
    private boolean mPinnedHeaderViewVisible;

    /**
     * Measured size cached by measurePinnedHeader and used as the bounds in
     * layoutPinnedHeader(int).
     */
    private int mPinnedHeaderViewHeight;

    private int mPinnedHeaderViewWidth;

    /**
     * Maps adapter positions to sections and back. getPinnedHeaderState, setSectionPosition and
     * the header tap code all depend on it.
     */
    private SectionIndexer mSectionIndexer;

    /**
     * True from an ACTION_DOWN inside the pinned header until the pointer leaves it; while true,
     * onTouchEvent handles the gesture as a header tap.
     */
    boolean isTrackPinnedHeaderClick = false;

    /** 滚动动画的刷新频率 */
    private static final int FRAME_RATE = 16;

    /**
     * Given the header view, the position of the first row under the header area and an alpha from
     * 0 to 255: 255 unless the header is being pushed up.
     */
    public interface OnPinnedHeaderChangeListener {
        public void onConfigurePinnedHeader(View v, int position, int alpha);
    }

    private OnPinnedHeaderChangeListener mOnPinnedHeaderChangeListener;

    /**
     * SCROLL until the drag passes the slop, then OVERSCROLL for the rest of the gesture.
     */
    private enum TouchState {
        SCROLL, OVERSCROLL,
    }

    public interface OnPinnedHeaderClickListener {
        public void onPinnedHeaderClick(View headerView, int section);
    }

    /**
     * If both click listeners are set, this one is called first and also receives the touch
     * coordinates.
     */
    public interface OnPinnedHeaderClickListenerWithEvent {
        public void onPinnedHeaderClick(View headerView, int section, float eventX,
                float eventY);
    }

    private OnPinnedHeaderClickListener mOnPinnedHeaderClickListener;

    private OnPinnedHeaderClickListenerWithEvent mOnPinnedHeaderClickListenerWE;

    /**
     * Each run advances the scroller one step, applies it and posts itself again every FRAME_RATE
     * milliseconds until the scroller finishes; resetOverScrollParams removes it when a new touch
     * starts.
     */
    private class SpringBackRunnable implements Runnable {

        @Override
        public void run() {
            boolean stillRunning = !mOverScroller.isFinished();
            if (stillRunning) {
                mOverScroller.computeScrollOffset();
                scrollUpdate(mOverScroller.getCurrX(), mOverScroller.getCurrY());
                mHandler.postDelayed(this, FRAME_RATE);
            }
        }

        /**
         * The pinned header is reconfigured on every frame because its layout offset follows
         * getScrollY.
         */
        private void scrollUpdate(int x, int y) {
            invalidate();
            scrollTo(x, y);
            invalidateParent();
            configurePinnedHeader();
        }

    }

    private Runnable mSpringBackRunnable = new SpringBackRunnable();

    public int getNumColumns() {
        return mNumColumns;
    }

    /**
     * Returns the value last passed through setVerticalSpacing here, 0 if it was never set that
     * way.
     */
    public int getVerticalSpacing() {
        return mVerticalSpacing;
    }

    public int getHorizontalSpacing() {
        return mHorizontalSpacing;
    }

    /**
     * Uses the overlay's measured height, which measureOverlay refreshes in onLayout; 0 when no
     * overlay is set.
     */
    public int getTopOverlayHeight() {
        return mTopOverlay == null ? 0 : mTopOverlay.getMeasuredHeight();
    }

    public int getBottomOverlayHeight() {
        return mBottomOverlay == null ? 0 : mBottomOverlay.getMeasuredHeight();
    }

    private int getItemCount() {
        ListAdapter listAdapter = getAdapter();
        return listAdapter == null ? 0 : listAdapter.getCount();
    }

    /**
     * Zero or negative counts are logged and dropped without reaching GridView, so the grid keeps
     * its previous column count and mNumColumns keeps its previous value.
     */
    @Override
    public void setNumColumns(int numColumns) {
        if (numColumns <= 0) {
            LogUtils.e("Column number should not be " + numColumns);
            return;
        }
        super.setNumColumns(numColumns);
        mNumColumns = numColumns;
    }

    /**
     * 记录并设置单元竖线间距
     */
    @Override
    public void setVerticalSpacing(int pixels) {
        mVerticalSpacing = pixels;
        super.setVerticalSpacing(pixels);
    }

    /**
     * 记录并设置单元横线间距
     */
    @Override
    public void setHorizontalSpacing(int pixels) {
        mHorizontalSpacing = pixels;
        super.setHorizontalSpacing(pixels);
    }

    private ListAdapter mSrcAdapter;

    /**
     * The previous adapter is kept in mSrcAdapter so that the next call can pass null to its
     * setListView before the new adapter gets this view.
     */
    @Override
    public void setAdapter(ListAdapter listAdapter) {
        if (mSrcAdapter instanceof ImageListAdapter) {//解除旧Adapter与本视图的绑定
            ((ImageListAdapter) mSrcAdapter).setListView(null);
        }
        mSrcAdapter = listAdapter;
        if (mSrcAdapter instanceof ImageListAdapter) {//绑定新的Adapter
            ((ImageListAdapter) mSrcAdapter).setListView(this);
        }
        if (listAdapter == null) {
            super.setAdapter(null);
        } else {
            super.setAdapter(listAdapter);
        }
    }

    public void setPinnedBelowOverlay(boolean show) {
        mPinnedBelowOverlay = show;
    }

    public void setTopOverlay(View view) {
        mTopOverlay = view;
    }

    public void setBottomOverlay(View view) {
        mBottomOverlay = view;
    }

    public void setSectionIndexer(SectionIndexer indexer) {
        mSectionIndexer = indexer;
    }

    public void setOnPinnedHeaderChangeListener(
            OnPinnedHeaderChangeListener lis) {
        mOnPinnedHeaderChangeListener = lis;
    }

    public void setOnPinnedHeaderClickListener(OnPinnedHeaderClickListener lis) {
        mOnPinnedHeaderClickListener = lis;
    }

    public void setOnPinnedHeaderClickListenerWithEvent(
            OnPinnedHeaderClickListenerWithEvent lis) {
        mOnPinnedHeaderClickListenerWE = lis;
    }

    /**
     * Maps a grid position to the position given to listeners and to the pinned header code; here
     * it returns the position unchanged, so overriding it changes clicks, selection and header
     * sections together.
     */
    public int getAdjustPosition(int position) {
        return position;
    }

    /**
     * Wraps the listener so it receives the adjusted position; calls whose adjusted position is
     * negative are dropped unless the listener is a SectionGridAdapter.
     */
    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
        } else {
            super.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int adjustPosition = getAdjustPosition(position);
                    if (adjustPosition >= 0 || (listener instanceof SectionGridAdapter)) {
                        listener.onItemClick(parent, view, adjustPosition, id);
                    }
                }
            });
        }
    }

    @Override
    public void setOnItemLongClickListener(
            final OnItemLongClickListener listener) {
        if (listener == null) {
            super.setOnItemLongClickListener(null);
        } else {
            // A dropped long click returns false, so the event is not consumed.
            super.setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    int adjustPosition = getAdjustPosition(position);
                    if (adjustPosition >= 0 || (listener instanceof SectionGridAdapter)) {
                        return listener.onItemLongClick(parent, view, adjustPosition, id);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        if (listener == null) {
            super.setOnItemSelectedListener(null);
        } else {

            super.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    int adjustPosition = getAdjustPosition(position);
                    if (adjustPosition >= 0 || (listener instanceof SectionGridAdapter)) {
                        listener.onItemSelected(parent, view, adjustPosition, id);
                    }
                }

                // onNothingSelected is forwarded with no position check.
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    listener.onNothingSelected(arg0);
                }
            });
        }
    }

    /**
     * 根据分组头设置位置
     * 
     * @param section 分组序号
     */
    public void setSectionPosition(int section) {
        // Does nothing without a pinned header, for a section at or past the section count, or for
        // -1; otherwise mSectionIndexer must already be set. Example: with 5 sections, 5 returns
        // here and 2 selects the first position of section 2.
        if (mPinnedHeaderView == null
                || section >= mSectionIndexer.getSections().length
                || section == -1) {
            return;
        }
        int position = mSectionIndexer.getPositionForSection(section);
        setSelection(position);
    }

    public SectionGridView(Context context) {
        super(context);
        initSectionGridView();
    }

    public SectionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSectionGridView();
    }

    public SectionGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSectionGridView();
    }

    /**
     * The Scroller with a decelerate curve drives the spring-back, and the scaled touch slop is
     * the drag threshold used in onTouchEvent.
     */
    private void initSectionGridView() {
        mOverScroller = new Scroller(getContext(), new DecelerateInterpolator());
        final ViewConfiguration configuration = ViewConfiguration
                .get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * A non-null header sets the fading edge length to 0, and requestLayout makes onLayout lay the
     * header out and configure it.
     */
    public void setPinnedHeaderView(View view) {
        mPinnedHeaderView = view;
        if (view != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    /**
     * 获取固定组头的状态
     * 
     * @param position 顶部第一个可见项的位置
     * @return 固定组头的状态
     */
    private int getPinnedHeaderState(int position) {
        // The caller passes the position of the first row whose bottom is below the header top, so
        // the checks below describe that row.
        if (mPinnedHeaderView == null) {
            return PINNED_HEADER_GONE;
        }

        int realPosition = position;

        // The position of the last full row's first cell. One more is dropped when a bottom overlay
        // exists. Positions past it report GONE.
        int lastRowPosition = getItemCount() - mNumColumns;
        if (getBottomOverlayHeight() != 0) {
            lastRowPosition -= 1;
        }

        // Example: 10 items, 3 columns and a measured bottom overlay give 10 - 3 - 1 = 6, so
        // positions 7 to 9 hide the header.
        if (realPosition < 0 || realPosition > lastRowPosition || getCount() == 0
                || mSectionIndexer == null) {
            return PINNED_HEADER_GONE;
        }
        //相对于最顶处视图坐标
        final int viewFirstItem = position - getFirstVisiblePosition();
        // With the unchanged getAdjustPosition, viewFirstItem equals the child index that
        // configurePinnedHeader found.
        final int headerTop = getPinnedHeaderTop();
        // For the very first item: if its on-screen bottom is at least header top plus its own
        // height, the row is still fully below the header top. Example: header top 0, row height
        // 100, bottom 100 gives GONE; after a 1 px scroll the bottom is 99 and the checks go on.
        if (realPosition == 0) {
            final View view = getChildAt(viewFirstItem);
            if (view != null) {
                final int bottom = view.getBottom() - getScrollY();
                if (bottom >= headerTop + view.getHeight()) {
                    // 判断这个组头显不显示，如果子view比组头还大，就不显示了
                    return PINNED_HEADER_GONE;
                }
            }
        }

        // At the last allowed row, the header is pushed once that row's bottom reaches header top
        // plus header height.
        if (realPosition == lastRowPosition) {
            final View view = getChildAt(viewFirstItem);
            if (view != null) {
                final int bottom = view.getBottom() - getScrollY();
                if (bottom <= headerTop + mPinnedHeaderView.getMeasuredHeight()) {
                    // 最后一行的底部进入组头区域时，组头被挤
                    return PINNED_HEADER_PUSHED_UP;
                }
            }
        }
        //获得下一个分组的起始位置
        final int nextSectionPosition = mSectionIndexer == null ? -1
                : mSectionIndexer.getPositionForSection(mSectionIndexer
                        .getSectionForPosition(realPosition) + 1);
        // The row just before the next section starts pushes the header. Example: 3 columns and a
        // next section starting at position 12 make position 9 PUSHED_UP.
        if (nextSectionPosition != -1 && realPosition == nextSectionPosition - mNumColumns) {
            return PINNED_HEADER_PUSHED_UP;
        }

        //获取上一项的分组组号
        final int previousSection = mSectionIndexer == null ? -1
                : mSectionIndexer.getSectionForPosition(realPosition - 1);
        // When this position begins a new section, the header stays hidden while that row's top is
        // still below the header top.
        if (previousSection != -1
                && mSectionIndexer.getSectionForPosition(realPosition) == previousSection + 1) {
            // The header view will be pinned to the top but the old header is
            // still about to scroll off the screen.
            if (getChildAt(viewFirstItem).getTop() - getScrollY() > headerTop) {
                return PINNED_HEADER_GONE;
            }
        }

        return PINNED_HEADER_VISIBLE;
    }

    /**
     * The specs are saved after super so later header measurements use the same constraints the
     * grid received.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidthMeasureSpec = widthMeasureSpec;
        mHeightMeasureSpec = heightMeasureSpec;
        measurePinnedHeader();
    }

    /**
     * Missing layout params are replaced with full-width, wrap-content ones before measuring. An
     * ArrayIndexOutOfBoundsException from measureChild is passed to LogUtils.e, and the cached
     * size is then read from whatever the header last measured.
     */
    private void measurePinnedHeader() {
        if (mPinnedHeaderView != null) {
            if (mPinnedHeaderView.getLayoutParams() == null) {
                final AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mPinnedHeaderView.setLayoutParams(lp);
            }

            // header宽度 Measure SPEC 是本View的宽Measure
            try {
                measureChild(mPinnedHeaderView, mWidthMeasureSpec,
                        mHeightMeasureSpec);
            } catch (ArrayIndexOutOfBoundsException e) {
                LogUtils.e(e);
            }

            mPinnedHeaderViewWidth = mPinnedHeaderView.getMeasuredWidth();
            mPinnedHeaderViewHeight = mPinnedHeaderView.getMeasuredHeight();
        }
    }

    /**
     * Measures again, then calls layout with the header's current bounds, so its contents are laid
     * out again without moving it. A new measured size takes effect at the next
     * layoutPinnedHeader(int).
     */
    public void layoutPinnedHeader() {
        measurePinnedHeader();
        if (mPinnedHeaderView != null) {
            mPinnedHeaderView.layout(mPinnedHeaderView.getLeft(),
                    mPinnedHeaderView.getTop(), mPinnedHeaderView.getRight(),
                    mPinnedHeaderView.getBottom());
        }
    }

    /**
     * The header sits under the top overlay when mPinnedBelowOverlay is set, otherwise at 0.
     */
    private int getPinnedHeaderTop() {
        return mPinnedBelowOverlay ? getTopOverlayHeight() : 0;
    }

    /**
     * Offset is in scrolled content coordinates, so callers add getScrollY to keep the header at a
     * fixed spot on screen. Example: scrollY -40 puts the header top at -40, which is drawn at
     * screen 0 once the canvas applies the scroll.
     */
    private void layoutPinnedHeader(int offset) {
        if (mPinnedHeaderView != null) {
            mPinnedHeaderView.layout(0, getPinnedHeaderTop() + offset,
                    mPinnedHeaderViewWidth, getPinnedHeaderTop()
                            + offset + mPinnedHeaderViewHeight);
        }
    }

    private void configurePinnedHeader() {
        if (mPinnedHeaderView == null) {
            return;
        }

        // The loop below stops at the first child whose on-screen bottom is past the header top,
        // which is the row the header stands for.
        int adjustFirstVisiblePosition = getAdjustPosition(getFirstVisiblePosition());
        int position = 0;
        boolean hasVisibleItem = false;
        final int childCount = getChildCount();

        int pinnedHeaderTop = 0;
        if (mPinnedBelowOverlay) {
            pinnedHeaderTop = getTopOverlayHeight();
        }

        int childIndex = 0;

        for (childIndex = 0; childIndex < childCount; childIndex++) {
            final View child = getChildAt(childIndex);
            if (child.getBottom() - getScrollY() > pinnedHeaderTop) {
                //当目前查到的子view视图已经不超过顶部视图，停止遍历
                hasVisibleItem = true;
                position = adjustFirstVisiblePosition + childIndex;
                break;
            }
        }

        // No child reaches below the header top, so nothing is under the header and it is hidden.
        if (hasVisibleItem == false) {
            // 没有可见项时隐藏固定组头
            mPinnedHeaderViewVisible = false;
            return;
        }

        int state = getPinnedHeaderState(position);
        //不显示状态，本身不做展示
        if (state == PINNED_HEADER_GONE) {
            mPinnedHeaderViewVisible = false;
        }

        // The header is laid out again only when its on-screen top has drifted from the header top
        // or it asked for layout, which avoids a layout on every scroll event.
        if (state == PINNED_HEADER_VISIBLE) {
            measurePinnedHeader();
            final int topOffset = mPinnedHeaderView.getTop() - getScrollY();
            if (topOffset != getPinnedHeaderTop()
                    || mPinnedHeaderView.isLayoutRequested()) {
                layoutPinnedHeader(getScrollY());
            }
            mPinnedHeaderViewVisible = true;
            if (mOnPinnedHeaderChangeListener != null) {
                mOnPinnedHeaderChangeListener.onConfigurePinnedHeader(
                        mPinnedHeaderView, position, 255);
            }
        }

        // childIndex still names the child the loop stopped at.
        if (state == PINNED_HEADER_PUSHED_UP) {
            final View firstView = getChildAt(childIndex);
            if (firstView != null) {
                final int bottom = firstView.getBottom() - getScrollY();
                final int pinnedHeaderBottom = getPinnedHeaderTop()
                        + mPinnedHeaderView.getHeight();
                // The header is slid up by how far that child's bottom sits above the header's
                // bottom, and its alpha fades the same way. Example: header top 0, height 60,
                // child bottom 30 give an offset of -30 and alpha 255 * 30 / 60 = 127.
                if (bottom < pinnedHeaderBottom) {
                    pinnedHeaderTop = (bottom - pinnedHeaderBottom);
                    final int alpha = 255 * (bottom - getPinnedHeaderTop())
                            / mPinnedHeaderView.getHeight();
                    if (mPinnedHeaderView.getTop() - getScrollY() != getPinnedHeaderTop()
                            + pinnedHeaderTop) {
                        layoutPinnedHeader(pinnedHeaderTop + getScrollY());
                    }
                    mPinnedHeaderViewVisible = true;
                    if (mOnPinnedHeaderChangeListener != null) {
                        mOnPinnedHeaderChangeListener
                                .onConfigurePinnedHeader(mPinnedHeaderView,
                                        position, alpha);
                    }
                } else {
                    // The row bottom is still at or below the header bottom, so the header is
                    // shown unshifted at full alpha.
                    final int alpha = 255;
                    if (mPinnedHeaderView.getTop() - getScrollY() != getPinnedHeaderTop()) {
                        layoutPinnedHeader(getScrollY());
                    }
                    mPinnedHeaderViewVisible = true;
                    if (mOnPinnedHeaderChangeListener != null) {
                        mOnPinnedHeaderChangeListener
                                .onConfigurePinnedHeader(mPinnedHeaderView,
                                        position, alpha);
                    }
                }
            }
        }
    }

    /**
     * The header is first placed at offset 0 and then corrected by configurePinnedHeader. Overlays
     * are measured only after that, so the overlay heights used in this pass are the ones measured
     * earlier.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPinnedHeaderView != null) {
            layoutPinnedHeader(0);
            configurePinnedHeader();
        }
        if (mTopOverlay != null) {
            measureOverlay(mTopOverlay);
        }
        if (mBottomOverlay != null) {
            measureOverlay(mBottomOverlay);
        }

        // The first layout allows onScroll to configure the header from then on.
        if (!mEverLayouted) {
            mEverLayouted = true;
        }
    }

    /**
     * Default params are used only for this measurement and are not set on the view. Width is at
     * most the grid's width. Height is exact for MATCH_PARENT, unspecified for WRAP_CONTENT and
     * the default, and exact at the given pixel size otherwise.
     */
    private void measureOverlay(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int width = getMeasuredWidth();
        int widthSpec = MeasureSpec.makeMeasureSpec(width,
                MeasureSpec.AT_MOST);
        int heightSpec;

        if (p.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(
                    getMeasuredHeight(), MeasureSpec.EXACTLY);
        } else if (p.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(
                    getMeasuredHeight(), MeasureSpec.UNSPECIFIED);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(p.height,
                    MeasureSpec.EXACTLY);
        }

        view.measure(widthSpec, heightSpec);
    }

    private boolean mEverLayouted = false;

    /**
     * Not called from inside this class; its arguments are ignored, and before the first onLayout
     * it does nothing.
     */
    public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mEverLayouted) {
            configurePinnedHeader();
        }
    }

    /**
     * The header is drawn after the children so it sits on top; any exception while drawing is
     * passed to LogUtils.e and not rethrown.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
            if (mPinnedHeaderViewVisible && mPinnedHeaderView != null) {
                drawChild(canvas, mPinnedHeaderView, getDrawingTime());
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Taps are tracked only while the header is visible and a click listener exists. Returning
     * true on a DOWN inside the header sends the rest of the gesture to onTouchEvent instead of
     * the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mPinnedHeaderView != null
                && (mOnPinnedHeaderClickListener != null || mOnPinnedHeaderClickListenerWE != null)
                && mPinnedHeaderViewVisible) {// 有点击事件才监听
            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    isTrackPinnedHeaderClick = isInHeaderArea(ev);
                    if (isTrackPinnedHeaderClick) {
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_CANCEL: {
                    // 移出pinned
                    if (!isInHeaderArea(ev)) {
                        isTrackPinnedHeaderClick = false;
                    }
                    break;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Edges are excluded, and the event coordinates are compared with the header's laid-out
     * bounds.
     */
    private boolean isInHeaderArea(MotionEvent ev) {
        if (mPinnedHeaderView != null && ev.getX() > mPinnedHeaderView.getLeft()
                && ev.getX() < mPinnedHeaderView.getRight()
                && ev.getY() > mPinnedHeaderView.getTop()
                && ev.getY() < mPinnedHeaderView.getBottom()) {
            return true;
        }
        return false;
    }

    /**
     * For a tracked header tap, ACTION_UP or ACTION_CANCEL inside the header finds the same row
     * configurePinnedHeader uses, maps it to a section and calls the click listeners, consuming
     * the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPinnedHeaderView != null
                && (mOnPinnedHeaderClickListener != null || mOnPinnedHeaderClickListenerWE != null)
                && isTrackPinnedHeaderClick) {
            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE: {
                    if (isInHeaderArea(ev)) {
                        return true;
                    } else {
                        isTrackPinnedHeaderClick = false;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    if (isInHeaderArea(ev)) {
                        final int itemPosition = getAdjustPosition(getFirstVisiblePosition());
                        boolean hasVisibleItem = false;
                        final int childCount = getChildCount();
                        int pinnedHeaderTop = 0;
                        if (mPinnedBelowOverlay) {
                            pinnedHeaderTop = getTopOverlayHeight();
                        }

                        int childIndex = 0;

                        for (childIndex = 0; childIndex < childCount; childIndex++) {
                            final View child = getChildAt(childIndex);
                            if (child.getBottom() - getScrollY() > pinnedHeaderTop) {
                                hasVisibleItem = true;
                                break;
                            }
                        }

                        // With no row under the header area, no listener is called and the event
                        // continues below.
                        if (hasVisibleItem) {
                            final int position = itemPosition
                                    + childIndex;
                            final int section = mSectionIndexer
                                    .getSectionForPosition(position);
                            if (mOnPinnedHeaderClickListenerWE != null) {
                                mOnPinnedHeaderClickListenerWE
                                        .onPinnedHeaderClick(
                                                mPinnedHeaderView,
                                                section,
                                                ev.getX(),
                                                ev.getY());
                            }
                            if (mOnPinnedHeaderClickListener != null) {
                                mOnPinnedHeaderClickListener
                                        .onPinnedHeaderClick(
                                                mPinnedHeaderView, section);
                            }
                            return true;
                        }
                    }
                    break;
                }
            }
        }

        // With both overscroll flags off, touch handling after the header tap check is plain
        // GridView behaviour.
        if (!mHeaderOverscrollable && !mFooterOverscrollable) {
            return super.onTouchEvent(ev);
        }

        final int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                resetOverScrollParams(y);
                break;
            }

            // Lifting or cancelling the gesture starts the spring-back if the content is scrolled.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                springBackIfNeeded();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                switch (mTouchState) {
                    // Example: with a slop of 8, a move of 10 px from the DOWN switches to
                    // OVERSCROLL. An upward move marks the header offset for clearing, a downward
                    // move the footer offset.
                    case SCROLL: {
                        final int distance = y - mMotionY;
                        int absDistance = Math.abs(distance);
                        if (absDistance > mTouchSlop + 1) {
                            mLastMotionY = y;
                            mTouchState = TouchState.OVERSCROLL;
                            if (distance < 0) {
                                mClearHeaderOffset = true;
                            } else {
                                mClearFooterOffset = true;
                            }
                        }
                        break;
                    }

                    // When overScrollIfNeeded moved the content, the event is consumed and
                    // GridView does not see it; otherwise it falls through.
                    case OVERSCROLL: {
                        final float currentMotionY = ev.getY();
                        if (overScrollIfNeeded(currentMotionY)) {
                            return true;
                        }
                        break;
                    }
                }
                break;
            }
        }
        // At an edge, on every second qualifying move, the event is shifted by its distance from
        // mLastEdgeY before GridView gets it. Example: mLastEdgeY 500 and y 520 make GridView see
        // y 540. Away from the edges, mLastEdgeY is updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            if (canNotScrollDown(y) || canNotScrollUp(y)) {
                return scrollOffset(ev, y - mLastEdgeY);
            } else {
                mLastEdgeY = y;
            }
        }
        // Otherwise the event is shifted by the current scroll so GridView sees positions in
        // scrolled content.
        return updateMotionY(ev, getScrollY());
    }

    /* 更新Y坐标的偏移 */
    private boolean updateMotionY(MotionEvent ev, int offset) {
        // The shifted event is a copy made with obtain and recycled after use; with no offset the
        // original event goes through unchanged.
        final boolean returnValue;
        if (offset != 0) {
            final MotionEvent event = MotionEvent.obtain(ev);
            event.offsetLocation(0, offset);
            returnValue = super.onTouchEvent(event);
            event.recycle();
        } else {
            returnValue = super.onTouchEvent(ev);
        }
        return returnValue;
    }

    /* 刚好滑动到底部 */
    private boolean canNotScrollDown(int y) {
        // True only for a downward move while the last item is shown and its bottom meets the view
        // bottom exactly, and only on the second such move in a row.
        final boolean atBottomEdge = atBottomEdge();
        final boolean reachScreenBottom = (getChildAt(getChildCount() - 1)
                .getBottom() - getScrollY()) == getHeight();
        if ((y - mLastEdgeY) > 0 && atBottomEdge && reachScreenBottom) {
            if (mLastIsJointedAtFooter) {
                mLastIsJointedAtFooter = false;
                return true;
            } else {
                mLastIsJointedAtFooter = true;
            }
        } else {
            mLastIsJointedAtFooter = false;
        }
        return false;
    }

    /* 刚好滑动到顶部 */
    private boolean canNotScrollUp(int y) {
        // The mirror of canNotScrollDown: an upward move while the first item's top meets the view
        // top, reported on every second such move.
        final boolean atTopEdge = atTopEdge();
        final boolean reachScreenTop = (getChildAt(0).getTop() - getScrollY()) == 0;
        if ((y - mLastEdgeY) < 0 && atTopEdge && reachScreenTop) {
            if (mLastIsJointedAtHeader) {
                mLastIsJointedAtHeader = false;
                return true;
            } else {
                mLastIsJointedAtHeader = true;
            }
        } else {
            mLastIsJointedAtHeader = false;
        }
        return false;
    }

    /* 滑动偏移 */
    private boolean scrollOffset(MotionEvent ev, int offsetY) {
        // Same shift and recycle as updateMotionY, with the offset given by the caller.
        final MotionEvent event = MotionEvent.obtain(ev);
        event.offsetLocation(0, offsetY);
        final boolean returnValue = super.onTouchEvent(event);
        event.recycle();
        return returnValue;
    }

    /* 重设滚动参数 */
    private void resetOverScrollParams(final int y) {
        // A new touch also stops any spring-back that is running, so the runnable cannot keep
        // scrolling against the new drag.
        mTouchState = TouchState.SCROLL;
        mMotionY = y;
        mLastMotionY = y;

        mClearHeaderOffset = false;
        mClearFooterOffset = false;

        if (!mOverScroller.isFinished()) {
            mOverScroller.forceFinished(true);
            mHandler.removeCallbacks(mSpringBackRunnable);
        }
    }

    /* 通过ScrollTo滚动回原来位置 */
    private void springBackIfNeeded() {
        // Scrolls from the current scrollY back to 0, driven frame by frame by the posted
        // runnable.
        if (getScrollY() != 0) {
            mOverScroller.startScroll(0, getScrollY(), 0, -getScrollY());
            mHandler.post(mSpringBackRunnable);
            invalidate();
        }
    }

    /* 到达边缘时进行越界滚动，返回是否已处理 */
    private boolean overScrollIfNeeded(float currentMotionY) {
        // Example: scrollY -20, last Y 100.0, current Y 130.5 give progress 30.5 and newScrollY
        // -50.5. scrollTo uses -50, and last Y becomes 130.5 - 0.5 = 130.0, so the next move to
        // 131 reaches -51 with nothing lost. The top case is checked first.
        final float movingProgress = currentMotionY - mLastMotionY;
        float newScrollY = getScrollY() - movingProgress;
        mLastMotionY = currentMotionY;
        mLastMotionY += (newScrollY - (int) newScrollY);

        final boolean atTopOverScroll = atTopOverScroll(movingProgress);
        final boolean atBottomOverScroll = atBottomOverScroll(movingProgress);
        if (atTopOverScroll) {
            configureHeaderOnOverscroll(newScrollY);
            return true;
        } else if (atBottomOverScroll) {
            configureFooterOnOverscroll(newScrollY);
            return true;
        }

        return false;
    }

    /**
     * True at the bottom edge when dragging up with the last row at or above the view bottom, or
     * dragging down while it is still above the bottom, which lets a pull return.
     */
    private boolean atBottomOverScroll(float movingProgress) {
        final boolean atBottomEdge = atBottomEdge();
        final boolean reachScreenBottom = (getChildAt(getChildCount() - 1)
                .getBottom() - getScrollY()) == getHeight();
        final boolean listBelowScreenBottom = (getChildAt(getChildCount() - 1)
                .getBottom() - getScrollY()) < getHeight();

        return atBottomEdge
                && (((movingProgress < 0) && (reachScreenBottom || listBelowScreenBottom)) ||
                        ((movingProgress > 0) && listBelowScreenBottom));
    }

    /**
     * True at the top edge when dragging down with the first row at or below the view top, or
     * dragging up while it is still below the top.
     */
    private boolean atTopOverScroll(float movingProgress) {
        final boolean atTopEdge = atTopEdge();
        final boolean reachScreenTop = (getChildAt(0).getTop() - getScrollY()) == 0;
        final boolean listBelowScreenTop = (getChildAt(0).getTop() - getScrollY()) > 0;

        return atTopEdge
                && (((movingProgress < 0) && listBelowScreenTop) ||
                        ((movingProgress > 0) && (reachScreenTop || listBelowScreenTop)));
    }

    /**
     * Clamped to at most 0, so a header overscroll only pulls content down; for example, a
     * newScrollY of 15 becomes 0.
     */
    private void configureHeaderOnOverscroll(float newScrollY) {
        if (!mHeaderOverscrollable) {
            return;
        }

        handleHeaderOverScrollOffset();
        overScrollTo(Math.min(newScrollY, 0));
        configurePinnedHeader();
    }

    /**
     * Clamped to at least 0, so a footer overscroll only pulls content up.
     */
    private void configureFooterOnOverscroll(float newScrollY) {
        if (!mFooterOverscrollable) {
            return;
        }

        handleFooterOverScrollOffset();
        overScrollTo(Math.max(newScrollY, 0));
        configurePinnedHeader();
    }

    /**
     * The parent is invalidated too, because scrollTo changes where the content appears.
     */
    private void overScrollTo(float newScrollY) {
        scrollTo(0, (int) newScrollY);
        invalidateParent();
    }

    /* 处理上面ScrollY的偏移 */
    private void handleHeaderOverScrollOffset() {
        // Runs once per gesture: every child moves by the first child's top, so the first row
        // starts at 0 before scrollTo takes over. Example: a top of 12 moves all children up 12.
        if (mClearHeaderOffset) {
            if (getChildCount() > 0) {
                final View child = getChildAt(0);
                if (child != null) {
                    final int offsetY = child.getTop();
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).offsetTopAndBottom(-offsetY);
                    }
                    requestLayout();
                }
            }
            mClearHeaderOffset = false;
        }
    }

    /* 处理下面的ScrollY的偏移 */
    private void handleFooterOverScrollOffset() {
        // Runs once per gesture: every child moves so that the last child's bottom meets the
        // view's height.
        if (mClearFooterOffset) {
            if (getChildCount() > 0) {
                final View child = getChildAt(getChildCount() - 1);
                if (child != null) {
                    final int offsetY = child.getBottom() - getHeight();
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).offsetTopAndBottom(-offsetY);
                    }
                    requestLayout();
                }
            }
            mClearFooterOffset = false;
        }
    }

    /**
     * True only when adapter position 0 is shown and its top is not above the list's top padding;
     * false with no children.
     */
    private boolean atTopEdge() {
        if (getChildCount() == 0) {
            return false;
        }
        final int top = getChildAt(0).getTop();
        return getFirstVisiblePosition() == 0 && top >= getListPaddingTop();
    }

    /**
     * True when the last adapter item is among the children and the last child ends within the
     * height minus bottom padding; false with no children.
     */
    private boolean atBottomEdge() {
        final int childCount = getChildCount();
        if (childCount == 0) {
            return false;
        }
        final int itemCount = getItemCount();
        final int bottom = getChildAt(childCount - 1).getBottom();
        final int bottomLimit = getHeight() - getPaddingBottom();
        return getFirstVisiblePosition() + childCount >= itemCount
                && bottom <= bottomLimit;
    }

    /**
     * Only parents that are Views are invalidated.
     */
    private void invalidateParent() {
        final ViewParent parent = getParent();
        if (parent != null && parent instanceof View) {
            ((View) parent).invalidate();
        }
    }

}

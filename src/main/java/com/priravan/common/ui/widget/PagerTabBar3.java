/*
 * A horizontal tab strip that builds one child view per adapter item, draws a selector drawable
 * behind or over the current child, and keeps itself in step with a ViewPager in both directions.
 * Taps and D-pad presses go through clickChild or selectTab, which update the selection, scroll
 * the strip with scrollToPosition and scrollUsingDistance, and animate the pager through
 * ViewPagerSmoothScrollScroller; pager progress comes back through onPageScrolled. With fling
 * disabled the selector moves by mSelectorLocation in fixed slots and the content scroll follows
 * it; with fling enabled the content scrolls freely through scrollIfNeeded and FlingRunnable while
 * the selector sits on the current child. The flags mIsActionFromTab and mIsActionFromPager keep
 * each side from echoing the other's updates. Children are rebuilt from the adapter on the first
 * layout after resetLayout.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;
import android.widget.TextView;

import com.priravan.common.util.LogUtils;

/**
 * Implements the pager's scroll listener so that setViewPager can route the pager's progress into
 * onPageScrolled.
 */
public class PagerTabBar3 extends ViewGroup implements ViewPager.OnPageScrollListener
{

	/**
	 * Fired from scrollIfNeeded: onScrollToLeft when a leftward scroll would pass scroll position
	 * 0, onScrollToRight when a rightward one would pass the last child's right edge, and
	 * onScrolling for any other nonzero step.
	 */
	public static interface OnScrollToLeftOrRightListener
	{
		/**
		 * 滚动到左边
		 */
		void onScrollToLeft();
		
		/**
		 * 滚动到右边
		 */
		void onScrollToRight();
		
		/**
		 * 滚动中
		 */
		void onScrolling();
	}

	/**
	 * onScrollUpdate receives mSelectorLocation and mCurrentPosition on every frame of the pager
	 * animation started from a tap or key click; onScrollEnd fires when that animation finishes.
	 */
	public static interface OnSelectorScrollListener
	{
		@Deprecated
		void onScrollUpdate(final int selectorLocation,final int currentPosition);
		
		void onScrollEnd();
	}

	public static interface OnItemClickListener
	{
		
		/**
		 * Callback when an item in this ViewGroup has been clicked.
		 * 
		 * @param position
		 *            Position of the item.
		 * @param view
		 *            The child view that was clicked
		 *            (this will be a view provided by the adapter)
		 */
		void onItemClick(int position, View view);
		
	}
	
	/**
	 * Invoked from clickChild when the clicked position equals the selection held before the
	 * click; a touch tap on the already selected tab never reaches clickChild, so this comes from
	 * D-pad clicks or pager-driven clicks.
	 */
	public static interface OnCurrentTabClickListener
	{
		
		/**
		 * Callback when the current item in this ViewGroup has been clicked.
		 * 
		 * @param position
		 *            Position of the item.
		 */
		void onCurrentTabClicked(final int position);
		
	}
	
	/**
	 * Fired by every setSelection call, including calls that reselect the same position.
	 */
	public static interface OnTabSelectListener
	{
		void onTabSelected(final int position);
	}

	/**
	 * Option for {@link #setShowingTabCount(int)}
	 * The Width of every child view is calculated by total count of child views.
	 */
	public static final int SHOWING_TAB_COUNT_ALL = -1;
	
	/**
	 * Option for {@link #setShowingTabCount(int)}
	 * Every child view will be layed out with it's own measured width. 
	 */
	public static final int SHOWING_TAB_COUNT_WRAP = -2;
	
	/**
	 * Default showing tab count value.
	 */
	public final static int SHOWING_TAB_COUNT_DEFAULT = 3;

	/**
	 * An invalid pointer ID.
	 */
	private static final int INVALID_POINTER = -1;

	/**
	 * Sentinel for no position; onLayout replaces it with 0 once the adapter has at least one
	 * item.
	 */
	public static final int POSITION_NONE = -1;

	/**
	 * Origin of the latest clickChild call; only CLICK_CHILD_FROM_TOUCH lets
	 * ViewPagerSmoothScrollScroller scroll the pager frame by frame.
	 */
	private static final int CLICK_CHILD_FROM_TOUCH = 1 ;
	private static final int CLICK_CHILD_FROM_PAGE_SCROLLED = 1 << 1;
	
	/**
	 * Selection before the most recent setSelection; clickChild compares the clicked position with
	 * it to detect a click on the current tab.
	 */
	private int mOldSelectedPosition = POSITION_NONE;
	
	private int mSelectedPosition = POSITION_NONE;
	
	/**
	 * Index of the child the selector is drawn on; with fling disabled it is derived from
	 * mSelectorLocation by rounding, so during a drag it can run ahead of mSelectedPosition.
	 */
	private int mCurrentPosition = POSITION_NONE;
	
	private View mSelectedView;
	
	private ViewPager mViewPager;
	private ViewPagerSmoothScrollScroller mViewPagerSmoothScrollScroller;
	
	private Adapter mAdapter;
	private AdapterDataSetObserver mDataSetObserver;
	
	private int mShowingTabCount;
	/**
	 * Selector x in content pixels; with fling disabled tab i rests at i times the tab width, so 0
	 * is the first tab's slot.
	 */
	private int mSelectorLocation = 0;
	/**
	 * Extra pixels added above and below both the bar's hit rect and each child's hit rect.
	 */
	private int mTouchExpansionTop = 0;
	private int mTouchExpansionBottom = 0;
	private Drawable mSelector;
	private boolean mScaleSelector = true;
	/**
	 * While true, moving the selector past other tabs does not change the selection; set by
	 * clicks, selectTab and layouts, and cleared by pager scrolls so the selection follows the
	 * pager.
	 */
	private boolean mHasDestination = false;
	/**
	 * Set by resetLayout; the next onLayout removes all children and rebuilds them from the
	 * adapter, and until then selectTab only records the position.
	 */
	private boolean mLayoutNeedInit = true;
	/**
	 * True when the laid-out children do not fit inside the measured width; a fling is started
	 * only when this holds.
	 */
	private boolean mScrollRequired;
	private boolean mIsDragging = false;
	/**
	 * Previous event of the gesture, used to compute dx and mVelocityX on each move and the pause
	 * before release.
	 */
	private MotionEvent mLastMotionEvent = null;
	/**
	 * Down event of the gesture, used for the tap slop check and the tap timeout; it starts as the
	 * same object as mLastMotionEvent.
	 */
	private MotionEvent mCurrentDownEvent = null;
	/**
	 * Horizontal speed in pixels per millisecond between the last two events; the release path
	 * treats more than 0.2 as a swipe.
	 */
	private float mVelocityX = 0;
	private boolean mScrollEnabled = true;
	/**
	 * True while a pager callback is being applied, so tab-driven updates do not push the pager
	 * back.
	 */
	private boolean mIsActionFromPager = false;
	/**
	 * True while this bar scrolls the pager, so onPageScrolled ignores the resulting callbacks.
	 */
	private boolean mIsActionFromTab = false;
	private OnItemClickListener mOnItemClickListener;
	private OnSelectorScrollListener mOnSelectorScrollListener;
	private OnCurrentTabClickListener mCurrentTabClickListener;
	private OnTabSelectListener mOnTabSelectListener;
	private boolean mIsSelectorUnderItem = true;

	/**
	 * Child pressed by a touch down or a D-pad center press, and its index; released and clicked
	 * on the matching up event.
	 */
	private View mDownTouchView;
	private int mDownTouchPosition;
	private boolean mSoundEnabled = false;
	private boolean mSkipScrollingTab = false;

	/**
	 * The one child currently made focusable for D-pad navigation, and its index, or POSITION_NONE
	 * when none.
	 */
	private View mFocusedView;
	private int mFocusedPosition;

	private int mClickChildFrom;

	/**
	 * Multiplier applied to the tracker's fling velocity; 1 leaves it unchanged.
	 */
	private float mVelocityScale = 1f;
	
	private boolean mFlingEnabled;

	private FlingRunnable mFlingRunnable;

	private int mMinimumVelocity;

	private int mMaximumVelocity;

	/**
	 * Squared slop, compared with dx squared plus dy squared so no square root is needed.
	 */
	private int mTouchSlopSquare;

	/**
	 * Stays true until the finger moves beyond the touch slop; together with TAP_TIMEOUT it
	 * decides whether a release is a tap.
	 */
	private boolean mAlwaysInTapRegion;

	/**
	 * Milliseconds between down and up beyond which a release is not treated as a tap.
	 */
	private final static int TAP_TIMEOUT = 600;

	private OnScrollToLeftOrRightListener mOnScrollToLeftOrRightListener;

	// 驱动selector的平滑滚动
	private ScrollRunnable mScroller = new ScrollRunnable(this)
	{
		@Override
		public void onScrollUpdate(long elapsed, int delta, int currX, int startX, int endX, boolean isFinished)
		{
			// Frame callback for the selector animation. In fling mode the selector is tied to
			// child positions, so only the content scrolls, by the distance moved since the last frame.
			mSelectorLocation = currX;
			if (mFlingEnabled)
			{
				scrollIfNeeded(delta);
			}
			else
			{
				// With fling disabled the new currX is mapped to a current tab and content scroll,
				// and the selection follows unless a destination is set.
				onSelectorLocationChanged();
			}
			if (isFinished && !mFlingEnabled)
			{
				scrollIntoSlots(true);
			}
		}
	};

	public PagerTabBar3(Context context)
	{
		super(context);
		init();
	}

	public PagerTabBar3(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public Adapter getAdapter(){
		return mAdapter;
	}

	/**
	 * Index last passed to setSelection, POSITION_NONE before any selection.
	 */
	public int getSelection(){
		return mSelectedPosition;
	}
	
	public View getSelectedView(){
		return mSelectedView;
	}
	
	/**
	 * Reports the selector animation only; a running fling in FlingRunnable is not included.
	 */
	public boolean isScrolling(){
		return mScroller.isScrolling();
	}
	
	public boolean isDragging(){
		return mIsDragging;
	}
	
	/**
	 * SHOWING_TAB_COUNT_ALL maps to the adapter count; SHOWING_TAB_COUNT_WRAP is returned as is.
	 */
	public int getShowingTabCount(){
		return mShowingTabCount == SHOWING_TAB_COUNT_ALL ? getTotalTabCount() : mShowingTabCount;
	}
	
	public int getTotalTabCount(){
		return mAdapter == null ? 0: mAdapter.getCount();
	}
	
	public int getTotalTabWidth(){
		
		// The last child's right edge already includes the left padding, since children are placed
		// from getPaddingLeft.
		int contentWidth = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight()  : 0;
		
		return Math.max(getWidth(), contentWidth);
	}
	
	public boolean isScrollEnabled()
	{
		return mScrollEnabled;
	}
	
	public boolean isSelectorUnderItem()
	{
		return mIsSelectorUnderItem;
	}
	
	public boolean isSkipScrollingTab()
	{
		return mSkipScrollingTab;
	}

	/**
	 * Moves the data observer from the old adapter to the new one and schedules a rebuild, so no
	 * children exist until the next layout pass.
	 */
	public void setAdapter(Adapter adapter)
	{
		if (mAdapter != null && mDataSetObserver != null)
		{
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null)
		{
			mDataSetObserver = new AdapterDataSetObserver();
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}

		resetLayout();
	}

	/**
	 * Accepts a positive count, SHOWING_TAB_COUNT_ALL or SHOWING_TAB_COUNT_WRAP; the children are
	 * rebuilt because their widths depend on it.
	 */
	public void setShowingTabCount(int count)
	{
		mShowingTabCount = count;
		resetLayout();
	}

	public void setTouchExpansion(int topExtraSpace, int bottomExtraSpace)
	{
		mTouchExpansionTop = topExtraSpace;
		mTouchExpansionBottom = bottomExtraSpace;
	}

	public void setSelector(Drawable selector)
	{
		mSelector = selector;
		invalidate();
	}

	public void setScaleSelector(boolean scale)
	{
		mScaleSelector = scale;
	}

	public void setScrollEnabled(boolean enabled)
	{
		mScrollEnabled = enabled;
	}

	/**
	 * Unregisters from the old pager only if this bar is still its listener, so a listener
	 * installed elsewhere is left in place.
	 */
	public void setViewPager(ViewPager pager)
	{
		if (mViewPager != null && null != mViewPager.getOnPageScrollListener())
		{
			if (mViewPager.getOnPageScrollListener() == this)
			{
				mViewPager.setOnPageScrollListener(null);
			}
		}

		mViewPager = pager;
		if (null != mViewPager)
		{
			mViewPager.setOnPageScrollListener(this);
		}
	}

	public void setCurrentTabClickListener(OnCurrentTabClickListener onCurrentTabClickListener)
	{
		mCurrentTabClickListener = onCurrentTabClickListener;
	}
	
	public void setOnItemClickListener(OnItemClickListener listener)
	{
		mOnItemClickListener = listener;
	}
	
	public void setOnTabSelectListener(OnTabSelectListener listener)
	{
		mOnTabSelectListener = listener;
	}
	
	public void setOnSelectorScrollListener(OnSelectorScrollListener listener)
	{
		mOnSelectorScrollListener = listener;
	}
	
	public void setSelectorUnderItem(boolean under)
	{
		mIsSelectorUnderItem = under;
	}
	
	public void setSoundEnabled(boolean enabled){
		mSoundEnabled = enabled;
	}
	
	public void setSkipScrollingTab(boolean skip)
	{
		mSkipScrollingTab = skip;
	}

	/**
	 * Caches platform touch constants once; the slop is squared here for the distance test in
	 * onTouchEvent.
	 */
	private void init()
	{
		mShowingTabCount = SHOWING_TAB_COUNT_DEFAULT;
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		final int touchSlop = configuration.getScaledTouchSlop();
		mTouchSlopSquare = touchSlop * touchSlop;
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * Even split of the content width, for example 720 pixels over 3 tabs gives 240; a count of 0
	 * returns 0 so callers never divide by zero here.
	 */
	protected int getTabWidth()
	{
		if (getShowingTabCount() == 0)
		{
			return 0;
		}
		return getContentWidth() / getShowingTabCount();
	}

	protected int getContentWidth()
	{
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	protected int getContentHeight()
	{
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	protected int getContentLeft()
	{
		return getPaddingLeft();
	}

	protected int getContentRight()
	{
		return getWidth() - getPaddingRight();
	}

	protected int getContentTop()
	{
		return getPaddingTop();
	}

	protected int getContentBottom()
	{
		return getHeight() - getPaddingBottom();
	}

	protected float getContentCenterX()
	{
		return getContentLeft() + getContentWidth() / 2.0f;
	}

	protected float getContentCenterY()
	{
		return getContentTop() + getContentHeight() / 2.0f;
	}

	/**
	 * Children come only from the adapter; onLayout uses addViewInLayout and
	 * removeAllViewsInLayout, which these overrides do not block.
	 */
	@Override
	public void addView(View child)
	{
		throw new UnsupportedOperationException("addView(View) is not supported in ViewPager");
	}

	@Override
	public void addView(View child, int index)
	{
		throw new UnsupportedOperationException("addView(View, int) is not supported in ViewPager");
	}

	@Override
	public void addView(View child, LayoutParams params)
	{
		throw new UnsupportedOperationException("addView(View, LayoutParams) is not supported in ViewPager");
	}

	@Override
	public void addView(View child, int index, LayoutParams params)
	{
		throw new UnsupportedOperationException("addView(View, int, LayoutParams) is not supported in ViewPager");
	}

	@Override
	public void removeView(View child)
	{
		throw new UnsupportedOperationException("removeView(View) is not supported in ViewPager");
	}

	@Override
	public void removeViewAt(int index)
	{
		throw new UnsupportedOperationException("removeViewAt(int) is not supported in ViewPager");
	}

	@Override
	public void removeAllViews()
	{
		throw new UnsupportedOperationException("removeAllViews() is not supported in ViewPager");
	}

	public void resetLayout()
	{
		mLayoutNeedInit = true;
		requestLayout();
	}

	/**
	 * Clamps index plus offset into the child range, for example index 4 with offset 1 and 5
	 * children stays 4; no children gives POSITION_NONE.
	 */
	protected int calculatePosition(int index, int offset)
	{
		int totalCount = getChildCount();
		if (totalCount == 0)
		{
			return POSITION_NONE;
		}
		else if (totalCount == 1)
		{
			return 0;
		}
		// Clamps to the last index.
		int target = index + offset;
		if (target < 0)
		{
			target = 0;
		}
		else if (target > totalCount - 1)
		{
			target = totalCount - 1;
		}
		return target;
	}
	
	/**
	 * Before the first layout it only stores the position and jumps the pager without animation,
	 * and onLayout later clamps and applies it. After layout it sets a destination so passing tabs
	 * are not selected on the way, then scrolls, selects and animates the pager.
	 */
	public void selectTab(int position, boolean smooth){
		if (mLayoutNeedInit)
		{
			mCurrentPosition = position;
			mOldSelectedPosition = mSelectedPosition;
			mSelectedPosition = position;
			if (null != mViewPager)
			{
				mViewPager.selectPage(position, false);
			}
		}
		else
		{
			if(mFlingEnabled){
				//标识当前位置，用于onSelectorLocationChanged中或者selector绘制时用到的坐标
				mCurrentPosition = position;
				invalidate();
			}
			
			mHasDestination = true;
			position = calculatePosition(position, 0);
			scrollToPosition(position, smooth);
			setSelection(position);
			smoothViewPager(position);
		}
	}
	
	/**
     * Executes the item click action.
     * 
     * @param position
     *            Clicked position.
     */
	private void clickChild(int position, View childView){
		clickChild(position, childView,true);
	}
	
	/**
	 * In fling mode the selection and selector jump to the child at once and the content then
	 * scrolls to reveal it; otherwise the selector animation starts before the selection changes.
	 * Both paths then animate the pager and report the click, with a click sound only when
	 * playSound is true and sound is enabled.
	 */
	private void clickChild(int position, View childView, boolean playSound)
	{
		mHasDestination = true;
		if(childView == null){
			return;
		}
		
		if(mFlingEnabled){
			setSelection(position);
			mSelectorLocation = childView.getLeft();
			
			//标识当前位置，用于onSelectorLocationChanged中或者selector绘制时用到的坐标
			mCurrentPosition = position;
			invalidate();
			scrollToChild(childView, true);//用于把子视图完全显示出来
		}else{
			scrollToChild(childView, true);
			setSelection(position);
		}
		smoothViewPager(position); 
		if(position == mOldSelectedPosition){
			notifyCurrentTabClicked(position);
		}
		notifyItemClick(position, childView,playSound);
		
	}
	/**
	 * Runs a 0 to 1000 progress animation that ViewPagerSmoothScrollScroller turns into pager
	 * scroll between the current page and position; nothing starts when the pager is already on
	 * position.
	 */
	private void smoothViewPager(int position)
	{
		if(mViewPager == null){
			return;
		}
		if (null == mViewPagerSmoothScrollScroller)
		{
			mViewPagerSmoothScrollScroller = new ViewPagerSmoothScrollScroller(this);
		}
		int currentItem = mViewPager.getSelection();
		if(position != currentItem){
			mViewPagerSmoothScrollScroller.start(0, 1000, currentItem,
				position);
		}
	}

	/**
	 * Selector location at which the content starts scrolling so the selector stays centred; with
	 * tab width 240 and 3 showing tabs it is 240. SHOWING_TAB_COUNT_ALL returns Integer.MAX_VALUE
	 * so the content never scrolls.
	 */
	protected int getScrollStartLocation()
	{
		if(mShowingTabCount == SHOWING_TAB_COUNT_ALL){
			return Integer.MAX_VALUE;
		}
		return getTabWidth() * (getShowingTabCount() - 1) / 2;
	}

	/**
	 * Selector location beyond which the content scroll stops; with 10 tabs, 3 showing and width
	 * 240 it is 240 times 8, which is 1920, and the held scroll 1920 minus 240 leaves the last
	 * three tabs filling a 720-pixel view.
	 */
	protected int getScrollEndLocation()
	{
		if(mShowingTabCount == SHOWING_TAB_COUNT_ALL){
			return Integer.MAX_VALUE;
		}
		return getTabWidth() * (getTotalTabCount() - (getShowingTabCount() + 1) / 2);
	}

	/**
	 * Smooth moves animate the selector through mScroller; an immediate zero distance only
	 * reapplies the current scroll x; any other immediate move shifts the selector and then either
	 * scrolls the content in fling mode or recomputes tab and scroll.
	 */
	protected void scrollUsingDistance(int distance, boolean smooth)
	{
		if (smooth)
		{
			mScroller.start(mSelectorLocation, mSelectorLocation + distance);
		}
		else if (distance == 0)
		{
			scrollTo(this.getScrollX(), 0);
		}
		else
		{
			mSelectorLocation += distance;
			if(mFlingEnabled){
				scrollIfNeeded(distance);
				invalidate();
			}else{
				onSelectorLocationChanged();
			}
		}
	}

	/**
	 * Rounds the selector to the nearest slot: with tab width 240, location 370 gives 1 with
	 * remainder 130, which is at least half of 240, so position 2, never past the last tab. The
	 * content scroll is location minus the start location, held between 0 and end minus start.
	 */
	private void onSelectorLocationChanged()
	{
		final int tabWidth = getTabWidth();
		if (tabWidth == 0)
		{
			mCurrentPosition = 0;
		}
		else if(!mFlingEnabled)
		{
			mCurrentPosition = mSelectorLocation / tabWidth;
			if (mSelectorLocation % tabWidth >= (tabWidth >> 1) && mCurrentPosition < getTotalTabCount() - 1)
			{
				mCurrentPosition++;
			}
		}

		int startLocation = getScrollStartLocation();
		int endLocation = getScrollEndLocation();

		if (mSelectorLocation < startLocation)
		{
			scrollTo(0, 0);
		}
		else if (mSelectorLocation > endLocation)
		{
			scrollTo(endLocation - startLocation, 0);
		}
		else
		{
			scrollTo(mSelectorLocation - startLocation, 0);
		}

		if (!mHasDestination)
		{
			setSelection(mCurrentPosition);
		}

		invalidate();
	}

	/**
	 * Clears the selected state on the previous view, records the old position, marks the child at
	 * the new position if one exists and always notifies the listener.
	 */
	private void setSelection(int position)
	{
		if(mSelectedView != null){
			mSelectedView.setSelected(false);
			mSelectedView = null;
		}
		mOldSelectedPosition =  mSelectedPosition;
		mSelectedPosition = position;
		mSelectedView = getChildAt(mSelectedPosition);
		if(mSelectedView != null){
			mSelectedView.setSelected(true);
		}
		notifyTabSelected(mSelectedPosition);
		
	}

	@Deprecated
	private void scrollIntoSlots(final boolean smooth)
	{
	}

	@Deprecated
	private void scrollIntoSlots(float velocity, boolean cSmooth)
	{
	}

	protected boolean isInSlots()
	{
		return mSelectorLocation % getTabWidth() == 0;
	}

	/**
	 * Accepts fractional positions from the pager and clamps them into the tab range before
	 * computing the distance.
	 */
	protected void scrollToPosition(float position, boolean smooth)
	{
		final int tabWidth = getTabWidth();
		final float totalCount = getTotalTabCount();
		int distance = 0;
		if (position > totalCount - 1)
		{
			position = totalCount - 1;
		}
		else if (position < 0)
		{
			position = 0;
		}
		
		// When skipping, the selector is placed one tab short of the target with its scroll
		// applied, and only the last tab is animated: from tab 1 to tab 5 it jumps to slot 4 and
		// animates one tab width.
		if (isSkipScrollingTab() && smooth && Math.abs(position - mSelectedPosition) > 1)
		{
			int offset = position > mSelectedPosition ? 1 : -1;
            //目标距离大于1，先直接定位到目标前一个tab，再平滑滚动一个tab
            mSelectorLocation = (int)(position - offset) * tabWidth;
			int startLocation = getScrollStartLocation();
			int endLocation = getScrollEndLocation();

			if (mSelectorLocation < startLocation)
			{
				scrollTo(0, 0);
			}
			else if (mSelectorLocation > endLocation)
			{
				scrollTo(endLocation - startLocation, 0);
			}
			else
			{
				scrollTo(mSelectorLocation - startLocation, 0);
			}
			invalidate();
			
			distance = tabWidth * offset;
			scrollUsingDistance(distance, smooth);
			return;
		}
		else
		{
			// In fling mode the fraction is dropped and the distance aligns the target child near
			// the left edge; otherwise it is the target slot minus the current selector location.
			if(mFlingEnabled){
				distance = getFlingDelta((int)position);
            }else{
                distance = (int) (position * tabWidth) - mSelectorLocation;
            }
		}
		
		
		scrollUsingDistance(distance, smooth);
	}

	protected void scrollToChild(View childView, boolean smooth)
	{
		if (null != childView)
		{
			scrollToPosition(getPositionOfChild(childView), smooth);
		}
	}

	/**
	 * Child bounds shifted by the scroll into the bar's own coordinates and stretched by the
	 * vertical touch expansion; null when no child exists at index.
	 */
	protected Rect getChildHitRect(int index)
	{
		View childView = getChildAt(index);
		if (null != childView)
		{
			return new Rect(childView.getLeft() - getScrollX(), childView.getTop() - mTouchExpansionTop, childView.getRight() - getScrollX(),
					childView.getBottom() + mTouchExpansionBottom);
		}
		return null;
	}

	
	/**
	 * Stretches the bar's own hit rect vertically by the same touch expansion used for children,
	 * so touches slightly outside still reach it.
	 */
	@Override
	public void getHitRect(Rect outRect)
	{
		super.getHitRect(outRect);
		outRect.top -= mTouchExpansionTop;
		outRect.bottom += mTouchExpansionBottom;
	}

	/**
	 * Walks children from last to first in drawing order so the topmost child under the point
	 * wins; x and y are in view coordinates.
	 */
	protected View getTouchedView(int x, int y)
	{
		final int childrenCount = getChildCount();
		int visibleIndex;
		View child;
		for (int i = childrenCount - 1; i >= 0; i--)
		{
			visibleIndex = getChildDrawingOrder(childrenCount, i);
			child = getChildAt(visibleIndex);
			Rect rect = getChildHitRect(visibleIndex);
			if (rect.contains(x, y))
			{
				return child;
			}
		}
		return null;
	}

	protected int getPositionOfChild(View childView)
	{
		return indexOfChild(childView);
	}

	protected void notifyItemClick(int position, View childView, boolean playSound)
	{
		if(childView!= null && mSoundEnabled && playSound){
			childView.playSoundEffect(SoundEffectConstants.CLICK);
		}
		if (null != mOnItemClickListener)
		{
			mOnItemClickListener.onItemClick(position, childView);
		}
	}
	
	/**
	 * Maps tab-click progress onto pager scroll in page widths: from 1 to 4, with offset 1 and
	 * percent 0.5, the pager goes to 1 + 3 - 1 + 0.5 = 3.5 pages, so it starts one page before the
	 * target. The pager scroll is posted through doAfterLayout and wrapped in mIsActionFromTab so
	 * onPageScrolled ignores it.
	 */
	private void notifySelectorScrollUpdate(final float percentThisScroll, final int scrollTabCount, final int fromPosition)
	{
		if(!mIsActionFromPager){
			if (null != mViewPager)
			{
				mViewPager.doAfterLayout(new Runnable()
				{
					@Override
					public void run()
					{
						mIsActionFromTab = true;
						int offset = scrollTabCount > 0? 1 : -1;
						int offsetValue = (int) (mViewPager.getPageWidth() * (fromPosition + scrollTabCount -offset + (offset * percentThisScroll)));
						mViewPager.scrollTo(offsetValue, 0);
						mIsActionFromTab = false;
					}
				});
			}
		}
		
		if(null != mOnSelectorScrollListener){
			mOnSelectorScrollListener.onScrollUpdate(mSelectorLocation, mCurrentPosition);
		}
	}

	/**
	 * Snaps the pager to the final selection without animation, under the same guard, unless the
	 * update came from the pager itself.
	 */
	private void notifySelectorScrollEnd()
	{
		if(!mIsActionFromPager){
			if (null != mViewPager)
			{
				mIsActionFromTab = true;
				mViewPager.selectPage(getSelection(), false);
				mIsActionFromTab = false;
			}
		}
		
		if ( null != mOnSelectorScrollListener)
		{
			mOnSelectorScrollListener.onScrollEnd();
		}
	}
	
	private void notifyCurrentTabClicked(int position){
		if(null != mCurrentTabClickListener){
			mCurrentTabClickListener.onCurrentTabClicked(position);
		}
	}
	
	private void notifyTabSelected(int position){
		if(null != mOnTabSelectListener){
			mOnTabSelectListener.onTabSelected(position);
		}
	}

	/**
	 * Clears the pressed state on every child and on the bar after a gesture ends or is cancelled.
	 */
	private void dispatchUnpress()
	{
		for(int i=getChildCount()-1;i>=0;i--)
		{
			getChildAt(i).setPressed(false);
		}
		setPressed(false);
	}
	
	/**
	 * Keeps at most one child focusable by removing focusability from the previous one; a null
	 * child clears focus tracking.
	 */
	protected void focusChild(View child, int direction)
	{
		if (mFocusedView != null)
		{
			mFocusedView.setFocusable(false);// 需要取消掉上一个获焦的view，否则会出现两个view都有边框的情况
		}

		if (child != null)
		{
			mFocusedView = child;
			mFocusedView.setFocusable(true);
			mFocusedPosition = getPositionOfChild(mFocusedView);
			mFocusedView.requestFocus(direction);
		}
		else
		{
			mFocusedView = null;
			mFocusedPosition = POSITION_NONE;
		}
		LogUtils.d("Focus " + mFocusedPosition);
	}
	
	/**
	 * Moves focus one child right, selecting and scrolling only when the new child's right edge
	 * passes the visible content edge. At the last child it drops focus and returns false, so
	 * dispatchKeyEvent leaves the key unconsumed for the framework.
	 */
	protected boolean focusNextChild()
	{
		
		if (mFocusedView == null)
			return false;
		if (mFocusedPosition < getChildCount() - 1)
		{
			mFocusedPosition = calculatePosition(mFocusedPosition, 1);

			int currentIndex = indexOfChild(mFocusedView);
			if (currentIndex < getChildCount() - 1)
			{
				View olderFocus = mFocusedView;
				mFocusedView = getChildAt(currentIndex + 1);
				mFocusedView.setFocusable(true);
				olderFocus.setFocusable(false);
				mFocusedView.requestFocus(View.FOCUS_RIGHT);
				
				
				//当这个 View 超出最右边的可见区域
				if(mFocusedView.getRight() - getScrollX() > getContentRight())
				{
					//选中并滚动到这个 View
					selectTab(mFocusedPosition, true);
				}
			}
			return true;
		}
		else
		{
			mFocusedView.setFocusable(false);
			mFocusedView = null;
			return false;
		}
	}

	/**
	 * Mirror of focusNextChild toward the left, scrolling only when the new child's left edge
	 * passes the visible content left.
	 */
	protected boolean focusPreviousChild()
	{
		if (mFocusedView == null)
			return false;
		if (mFocusedPosition > 0)
		{
			mFocusedPosition = calculatePosition(mFocusedPosition, -1);

			int currentIndex = indexOfChild(mFocusedView);
			if (currentIndex > 0)
			{
				View olderFocus = mFocusedView;
				mFocusedView = getChildAt(currentIndex - 1);
				mFocusedView.setFocusable(true);
				olderFocus.setFocusable(false);
				mFocusedView.requestFocus(View.FOCUS_LEFT);
				
				//当这个 View 超出最左边的可见区域
				if(mFocusedView.getLeft() - getScrollX() < getContentLeft())
				{
					//选中并滚动到这个 View
					selectTab(mFocusedPosition, true);
				}
			}
			return true;
		}
		else
		{
			mFocusedView.setFocusable(false);
			mFocusedView = null;
			return false;
		}
	}
	
	/**
	 * Re-registers the observer that onDetachedFromWindow removed, if an adapter is still set.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (mAdapter != null && mDataSetObserver == null)
		{
			mDataSetObserver = new AdapterDataSetObserver();
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (mAdapter != null && mDataSetObserver != null)
		{
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
			mDataSetObserver = null;
		}
	}
	
	/**
	 * On gaining focus, restores the previously focused child if any part of it is still visible,
	 * otherwise focuses the selected tab.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

		if (gainFocus && getChildCount() > 0)
		{
			if (mFocusedView != null && mFocusedView.getLeft() - getScrollX() < getContentRight() && mFocusedView.getRight() - getScrollX() > getContentLeft())
			{
				focusChild(mFocusedView, direction);
			}
			else
			{
				focusChild(mSelectedView, direction);
			}
		}
	}
	
	/**
	 * Left and right move focus between tabs; center press stops the selector animation and
	 * presses the focused child, and center release clicks it; other keys go to the default
	 * handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode())
			{
				if(mSoundEnabled){
					playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
				}
				return focusNextChild();
			}
			else if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode())
			{
				if(mSoundEnabled){
					playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
				}
				return focusPreviousChild();
			}
			else if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode())
			{
				if (mFocusedView != null)
				{
					mScroller.stop();
					mDownTouchView = mFocusedView;
					mDownTouchPosition = getPositionOfChild(mFocusedView);
					mDownTouchView.setPressed(true);
				}
				return true;
			}
			else if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode())
			{
				return super.dispatchKeyEvent(event);
			}
			else if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode())
			{
				return super.dispatchKeyEvent(event);
			}
			return super.dispatchKeyEvent(event);
		}
		else if (event.getAction() == KeyEvent.ACTION_UP)
		{
			if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode())
			{
				if (mDownTouchView != null)
				{
					mDownTouchView.setPressed(false);
					mClickChildFrom = CLICK_CHILD_FROM_TOUCH;
					clickChild(mDownTouchPosition, mDownTouchView);
				}
				return true;
			}
			return super.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Takes the spec sizes whatever their mode and gives each child an exact share of the content
	 * width and the full content height; with SHOWING_TAB_COUNT_WRAP children are measured during
	 * layout instead.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(parentWidth, parentHeight);
		if (getChildCount() > 0)
		{
			if(getChildCount() > 0 && mShowingTabCount != SHOWING_TAB_COUNT_WRAP){
				final int childWidth = Math.max(0,
						getShowingTabCount() == 0 ? 0 : (parentWidth - getPaddingLeft() - getPaddingRight()) / getShowingTabCount());
				final int childHeight = parentHeight - getPaddingTop() - getPaddingBottom();
				View child;
				final int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
				final int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
				for (int i = 0; i < getChildCount(); i++)
				{
					child = getChildAt(i);
					child.measure(childWidthSpec, childHeightSpec);
				}
			}
		}

	}

	/**
	 * On a rebuild it clamps the stored positions into the adapter range, for example a selection
	 * of 7 with 5 items becomes 4, then creates, measures and places one child per item left to
	 * right. If getView returns null the rebuild stops with only the earlier children added.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		if (mLayoutNeedInit)
		{
			mLayoutNeedInit = false;
			mScroller.stop();

			removeAllViewsInLayout();

			if (null != mAdapter)
			{
				int adapterCount = mAdapter.getCount();
				if (adapterCount > 0)
				{
					View childView;
					if (mCurrentPosition >= mAdapter.getCount())
					{
						mCurrentPosition = mAdapter.getCount() - 1;
					}

					if (mCurrentPosition == POSITION_NONE)
					{
						mCurrentPosition = 0;
					}
					
					if (mOldSelectedPosition == POSITION_NONE)
					{
						mOldSelectedPosition = 0;
					}
					
					if (mSelectedPosition >= mAdapter.getCount())
					{
						mSelectedPosition = mAdapter.getCount() - 1;
					}
					
					if (mSelectedPosition == POSITION_NONE)
					{
						mSelectedPosition = 0;
					}

					final int childWidth = Math.max(0,
							getShowingTabCount() == 0 ? 0 : (r - l - getPaddingLeft() - getPaddingRight()) / getShowingTabCount());
					final int childHeight = b - t - getPaddingTop() - getPaddingBottom();
					int childLeft = getPaddingLeft();
					int childTop = getPaddingTop();
					int childBottom = childTop + childHeight;
					int childRight;
					// getView gets no convert view, so each rebuild creates fresh views; their
					// layout params are forced to MATCH_PARENT.
					for (int i = 0; i < adapterCount; i++)
					{
						childView = mAdapter.getView(i, null, this);
						if (null == childView)
						{
							LogUtils.e("getView should not return null!");
							return;
						}
						ViewGroup.LayoutParams params = childView.getLayoutParams();
						if (params == null)
						{
							params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						}
						else
						{
							params.width = LayoutParams.MATCH_PARENT;
							params.height = LayoutParams.MATCH_PARENT;
						}

						addViewInLayout(childView, -1, params);
						childView.measure(mShowingTabCount == SHOWING_TAB_COUNT_WRAP ? MeasureSpec.makeMeasureSpec(getMeasuredWidth(),MeasureSpec.AT_MOST): MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
								MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));

						childRight = mShowingTabCount == SHOWING_TAB_COUNT_WRAP ? childLeft + childView.getMeasuredWidth(): childLeft + childWidth;
						childView.layout(childLeft, childTop, childRight, childBottom);
						
						childLeft = childRight;
					}
					// The row needs scrolling unless it ends strictly inside the view: three
					// 240-pixel tabs in a 720-pixel view with no padding end at 720, so scrolling
					// counts as required.
					if(getMeasuredWidth() > childLeft + getPaddingRight()){
						mScrollRequired = false;
					}else{
						mScrollRequired = true;
					}
					// The selection is reapplied and the content scrolled to it without animation,
					// with a destination set so it is not changed on the way.
					mHasDestination = true;
					setSelection(mSelectedPosition);
					scrollToPosition(mSelectedPosition, false);
				}
			}
		}
		else
		{
			layoutChildren(changed, l, t, r, b);
		}
	}

	/**
	 * When bounds changed, children are re-measured and placed in a row by measured width, then
	 * the scroll is reapplied for the selection; otherwise each child keeps its existing bounds.
	 */
	protected void layoutChildren(boolean changed, int l, int t, int r, int b)
	{
		View childView;
		int childLeft;
		int childTop;
		int childBottom;
		int childRight;
		if (changed)
		{
			final int childHeight = b - t - getPaddingTop() - getPaddingBottom();
			childLeft = getPaddingLeft();
			childTop = getPaddingTop();
			childBottom = childTop + childHeight;
			for (int i = 0; i < getChildCount(); i++)
			{
				childView = getChildAt(i);

				ViewGroup.LayoutParams params = childView.getLayoutParams();
				if (params == null)
				{
					params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				}
				else
				{
					params.width = LayoutParams.MATCH_PARENT;
					params.height = LayoutParams.MATCH_PARENT;
				}
				final int childWidth = Math.max(0,
						getShowingTabCount() == 0 ? 0 : (r - l - getPaddingLeft() - getPaddingRight()) / getShowingTabCount());
				childView.measure(mShowingTabCount == SHOWING_TAB_COUNT_WRAP ? MeasureSpec.makeMeasureSpec(getMeasuredWidth(),MeasureSpec.AT_MOST) : MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
				childRight = childLeft + childView.getMeasuredWidth();
				
				childView.layout(childLeft, childTop, childRight, childBottom);
				
				childLeft = childRight;
			}
			
			mHasDestination = true;
			scrollToPosition(mSelectedPosition, false);
		}
		else
		{
			for (int i = 0; i < getChildCount(); i++)
			{
				childView = getChildAt(i);
				childLeft = childView.getLeft();
				childTop = childView.getTop();
				childRight = childView.getRight();
				childBottom = childView.getBottom();

				childView.layout(childLeft, childTop, childRight, childBottom);
			}
		}
	}

	/**
	 * Drawing the selector before or after the children puts it behind or over the tabs.
	 */
	@Override
	public void dispatchDraw(Canvas canvas)
	{
		if(mIsSelectorUnderItem)
		{
			drawSelector(canvas);
			super.dispatchDraw(canvas);
		}
		else
		{
			super.dispatchDraw(canvas);
			drawSelector(canvas);
		}
	}
	
	/**
	 * The selector spans the full content height; its width is the child's width or the drawable's
	 * intrinsic width. Without fling it follows mSelectorLocation and is centred in the slot, for
	 * example a 100-pixel drawable in a 240-pixel tab is offset by 70; with fling it sits at the
	 * child's left.
	 */
	private void drawSelector(Canvas canvas){
		View child = getChildAt(mCurrentPosition);
		if (null != mSelector && mCurrentPosition != POSITION_NONE && null != child)
		{
			final int width = mScaleSelector ? child.getWidth() : mSelector.getIntrinsicWidth();
			final int height = getContentHeight();
			final int left = mFlingEnabled
                    ? child.getLeft()
                            : mSelectorLocation + (child.getWidth() - width) / 2;
			final int top = getContentTop();
			mSelector.setBounds(left, top, left + width, top + height);
			mSelector.draw(canvas);
		}
	}

	/**
	 * A disabled bar consumes touches only when clickable. Every enabled event returns true so the
	 * bar keeps the whole gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (!isEnabled())
		{
			return isClickable() || isLongClickable();
		}

		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			initOrResetVelocityTracker();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		float y = ev.getY();
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			// A new touch stops any fling in progress before recording the gesture and pressing
			// the touched child.
			if(mFlingRunnable != null)
			{
				mFlingRunnable.endFling();
			}
			mLastMotionEvent = MotionEvent.obtain(ev);
			mCurrentDownEvent = mLastMotionEvent;
			mAlwaysInTapRegion = true;
			mIsDragging = true;
			mVelocityX = 0;
			
			mDownTouchView = getTouchedView((int) ev.getX(), (int) ev.getY());
			if (null != mDownTouchView)
			{
				mDownTouchPosition = getPositionOfChild(mDownTouchView);
				mDownTouchView.setPressed(true);
			}else{
				mDownTouchPosition = POSITION_NONE;
			}
		}
		else if (ev.getAction() == MotionEvent.ACTION_MOVE)
		{
			float dx;
			//计算移动距离与速度
            if(mLastMotionEvent != null){
                dx = x - mLastMotionEvent.getX();
                mVelocityX = dx/(ev.getEventTime() - mLastMotionEvent.getEventTime());
            }else{
                dx = mVelocityX = 0;
            }
            mLastMotionEvent = MotionEvent.obtain(ev);//复制一个新的event
            
			// Once the finger leaves the slop circle around the down point, the gesture can no
			// longer end as a tap.
			if (mAlwaysInTapRegion)
			{
				final int deltaX = (int) (x - mCurrentDownEvent.getX());
				final int deltaY = (int) (y - mCurrentDownEvent.getY());
				int distance = (deltaX * deltaX) + (deltaY * deltaY);
				if (distance > mTouchSlopSquare)
				{
					mAlwaysInTapRegion = false;
				}
			}
			
			// Content scroll runs opposite to the finger: moving right by 30 pixels scrolls the
			// content by minus 30.
			if(mFlingEnabled){
				 scrollIfNeeded(-(int)dx);
			}else if (mScrollEnabled)
			{
				// The selector moves opposite to the finger and is held within the first and last
				// slot: at location 100 a dx of 150 is cut to 100, ending at 0; at 400 with 3 tabs
				// of 240 a dx of minus 200 is cut to minus 80, ending at 480.
				if (dx > 0)
				{
					dx = Math.min(dx, mSelectorLocation);
				}
				else if (dx < 0)
				{
					dx = Math.max(dx, mSelectorLocation - (getChildCount() - 1) * getTabWidth());
				}
				mSelectorLocation -= dx;
				onSelectorLocationChanged();
			}
		}
		else if (ev.getAction() == MotionEvent.ACTION_UP)
		{
			// With no move event the pause before release counts as unbounded, so no fling starts.
			long upMotionTimeInterval = Long.MAX_VALUE;
			if (mLastMotionEvent != null)
			{
				upMotionTimeInterval = ev.getEventTime() - mLastMotionEvent.getEventTime();
				mLastMotionEvent = null;
			}
			mIsDragging = false;
			long deltaTime = ev.getEventTime() - mCurrentDownEvent.getDownTime();
			// A tap clicks only when it lands on a tab other than the selected one.
			if (mAlwaysInTapRegion && deltaTime < TAP_TIMEOUT)
			{
				if (mDownTouchPosition >= 0)
				{
					if (mSelectedPosition != mDownTouchPosition)//选中的位置与按下的位置一致时，则不点击
					{
						mScroller.stop();
						mClickChildFrom = CLICK_CHILD_FROM_TOUCH;
						clickChild(mDownTouchPosition, mDownTouchView);
						
					}
				}
			}
			else
			{
				// A fling needs a move within 500 milliseconds of release, a last speed above 0.2
				// pixels per millisecond, content wider than the view and a tracker speed above
				// the platform minimum.
				if (mScrollEnabled && upMotionTimeInterval < 500 && Math.abs(mVelocityX) > 0.2f)
				{
					// 使用fling来滚动界面
					if(mFlingEnabled)
					{
						if (mScrollRequired)// 当tab总长度超过view长度时才开启fling
                        {
                            final VelocityTracker velocityTracker = mVelocityTracker;
                            velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);

                            final float xVelocity = velocityTracker.getXVelocity() * mVelocityScale;
                            if (Math.abs(xVelocity) > mMinimumVelocity)
                            {
                                if (mFlingRunnable == null)
                                {
                                    mFlingRunnable = new FlingRunnable();
                                }
                                else
                                {
                                    mFlingRunnable.endFling();
                                }
                                mFlingRunnable.start((int) xVelocity);
                            }
                        }
                    }
					else if(!mFlingEnabled){
						scrollIntoSlots(mVelocityX, true);
					}
					
				}else if(!mFlingEnabled)
				{
					scrollIntoSlots(mVelocityX, true);
				}
			}
	
			mVelocityX = 0;
			recycleVelocityTracker();
			dispatchUnpress();
		}
		else if (ev.getAction() == MotionEvent.ACTION_CANCEL)
		{
			mLastMotionEvent = null;
			mIsDragging = false;
			scrollIntoSlots(true);
			mVelocityX = 0;
			recycleVelocityTracker();
			dispatchUnpress();
		}
		return true;
	}
	
	/**
	 * Ignored while this bar is driving the pager. Pager movement clears the destination so the
	 * selection follows it; in fling mode a change of page clicks that child silently with the
	 * pager origin, and otherwise the selector jumps to position plus the fraction offset over
	 * offsetPixels.
	 */
	@Override
	public void onPageScrolled(int position, int offset, int offsetPixels)
	{
		
		if (!mIsActionFromTab)
		{
			mIsActionFromPager = true;
			
			mHasDestination = false;
			if(mFlingEnabled){
				if(mCurrentPosition != position){
					mClickChildFrom = CLICK_CHILD_FROM_PAGE_SCROLLED;
					clickChild(position, getChildAt(position), false);
				}
			}else{
				scrollToPosition(position + (float)offset/offsetPixels, false);
			}
			mIsActionFromPager = false;
		}
	}

	/**
	 * Runs the 0 to 1000 progress that smoothViewPager starts; each frame becomes a fraction, for
	 * example currX 250 gives 0.25.
	 */
	private class ViewPagerSmoothScrollScroller extends ScrollRunnable
	{

		private int fromPosition;
		private int toPosition;

		public ViewPagerSmoothScrollScroller(View view)
		{
			super(view);
		}
		
		public void start(int startX, int endX, int fromPosition, int toPosition)
		{
			this.fromPosition = fromPosition;
			this.toPosition = toPosition;
			start(startX, endX);
		}
		
		@Override
		public void onScrollUpdate(long elapsed, int delta, int currX, int startX, int endX, boolean isFinished)
		{
			// Frame-by-frame pager scroll happens only for clicks from touch or keys and only when
			// the target page differs; the end snap runs in every case.
			if(mClickChildFrom == CLICK_CHILD_FROM_TOUCH && Math.abs(toPosition - fromPosition) > 0){
				notifySelectorScrollUpdate((currX - startX) * 1.0f / (endX - startX), toPosition - fromPosition, fromPosition);
			}
			if (isFinished)
			{
				notifySelectorScrollEnd();
			}
		}

		public int getToPosition()
		{
			return toPosition;
		}
		
	}
	
	/**
	 * Lets a tab view that is not itself a TextView expose its label, so getFlingDelta can measure
	 * the neighbouring tab's text.
	 */
	public static interface HalfTextView{
		TextView getHalfTextView();
	}
	
	/**
	 * Any data change or invalidation schedules a full rebuild of the children on the next layout.
	 */
	class AdapterDataSetObserver extends DataSetObserver{
		
		@Override
		public void onChanged()
		{
			resetLayout();
		}
		
		@Override
		public void onInvalidated()
		{
			resetLayout();
		}
		
	}
	
	/**
	 * Steps a Scroller fling one frame per posted run and feeds the change in x into
	 * scrollIfNeeded, stopping when the fling ends or an edge is hit.
	 */
	private class FlingRunnable implements Runnable 
	{

        /**
         * Tracks the decay of a fling scroll
         */
        private final Scroller mScroller;
        
        /**
         * X value reported by mScroller on the previous fling
         */
        private int mLastFlingX;

        FlingRunnable() 
        {
            mScroller = new Scroller(getContext());
        }

        void start(int initialVelocity) 
        {
            // A negative velocity starts at Integer.MAX_VALUE and a positive one at 0, so x always
            // moves within the 0 to MAX_VALUE bounds given to fling.
            int initialX = initialVelocity < 0 ? Integer.MAX_VALUE : 0;
            mLastFlingX = initialX;
            mScroller.fling(initialX, 0, initialVelocity, 0,
                    0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
            post(this);
        }
        
        /**
         * Stops the Scroller and removes any queued frame so a new gesture or fling starts from
         * rest.
         */
        void endFling()
        {
            mScroller.forceFinished(true);
            removeCallbacks(this);
            mScroller.abortAnimation();
        }

        @Override
        public void run() 
        {
        	// With no tabs there is nothing to scroll, so the fling ends at once.
        	if(getTotalTabCount() == 0){
        		endFling();
        		return;
        	}
        	// Removing pending runs first means at most one frame stays queued after this run
        	// reposts itself.
        	removeCallbacks(this);
        	
            final Scroller scroller = mScroller;
            boolean more = scroller.computeScrollOffset();
            final int x = scroller.getCurrX();

            // Flip sign to convert finger direction to content scroll direction
            int delta = mLastFlingX - x;

            // A positive velocity raises x, so delta is negative and the content scrolls back
            // toward the start, matching the finger's direction.
            final boolean inBounds = scrollIfNeeded(delta);
            // The non-short-circuit & still reads inBounds, which is false when an edge was hit and
            // so ends the fling.
            if (more & inBounds)
            {
                mLastFlingX = x;
                post(this);
            }
            else
            {
            	//fling已经到头，就结束fling
                endFling();
            }
        }
    }
	
	/**
	 * Distance that puts the target child's left at the view's left, less a margin that keeps part
	 * of the previous tab visible: half the width of its last character plus the gap from its text
	 * to its right edge. If the tabs from the target on, plus that margin, are narrower than the
	 * view, the distance shrinks by the gap: a left of 470 with 600 pixels of tabs in a 720-pixel
	 * view becomes 350.
	 */
	private int getFlingDelta(int position){
		View child = getChildAt(position);
		if(child == null){
			LogUtils.d("getFlingDelta 子视图怎么为空了?  position:"+position);
			return 0;
		}
		int left = child.getLeft() - getScrollX();
		int compensation = 0;
		if (position > 0) {// 如果目的地不是第一个tab，则需要补偿左边tab多出来的位置，达到目标tab显示完全的效果
			View halfChild = getChildAt(position - 1);// 获取目标左边的子视图
			TextView halfTV = null;
			if (halfChild instanceof TextView) {
				halfTV = (TextView) halfChild;

			} else if (halfChild instanceof HalfTextView) {
				halfTV = ((HalfTextView) halfChild).getHalfTextView();
			}

			if (halfTV != null && halfTV.getText().length() > 0) {
				// 目标tab完全显示的位置再移动当前处于tab的文字长度一半的距离
				compensation = (int) (Layout
						.getDesiredWidth(halfTV.getText().subSequence(
								halfTV.getText().length() - 1,
								halfTV.getText().length()),
								halfTV.getPaint()) / 2);

				Rect r = new Rect();
				halfTV.getDrawingRect(r);
				offsetDescendantRectToMyCoords(halfTV, r);

				// tab外框与文字的右间距
				int space = halfChild.getRight() - r.right + halfTV
						.getPaddingRight();
				compensation+=space;

			}
			left -= compensation;
		}

		// The margin is counted in the remaining width so the shrink step accounts for the visible
		// part of the previous tab.
		int max = compensation;
		for (int i = position; i < getChildCount(); i++) {
			 max += getChildAt(i).getWidth();
		}
			if(max < getWidth()){
			// 当最后几个tab加起来的长度小于view的长度时，需要对距离进行补偿,避免目的地不在屏幕内
			 left -= getWidth() - max;
			}
		return left;
	
	}

    /**
     * @return false if the scroll reached the left or right end
     */
    private boolean scrollIfNeeded(int x)
    {
    	// Scrolls by x clamped to keep the scroll between 0 and the last child's right edge minus
    	// the view width, returning false when clamped: from scroll 50 a step of minus 80 becomes
    	// minus 50. With no children it returns false without scrolling.
    	View lastChild = getChildAt(getChildCount() - 1);
    	if (lastChild == null)
    	{
    		LogUtils.d("scrollIfNeeded 最后一个子视图怎么为空了?");
    		return false;
    	}
    	int right = lastChild.getRight();
    	int result = x;
    	boolean inBounds = true;
    	// Rightward example: right 2400, width 720, scroll 1600 and step 200 exceed 2400, so only
    	// 80 is scrolled.
    	if (x < 0 && getScrollX() + x < 0)//左滑达到尾部
    	{
    		result = -getScrollX();
    		inBounds = false;
    		if (null != mOnScrollToLeftOrRightListener)
    		{
    			mOnScrollToLeftOrRightListener.onScrollToLeft();
    		}
    	}
    	else if (x > 0 && getScrollX() + getWidth() + x > right)//右滑达到尾部
    	{
    		//最后剩余的最大可右滑距离
            result = Math.max(right - getScrollX() - getWidth(), 0);
    		inBounds = false;
    		if (null != mOnScrollToLeftOrRightListener)
    		{
    			mOnScrollToLeftOrRightListener.onScrollToRight();
    		}
    	}
        else if (x != 0)
        {
            if (null != mOnScrollToLeftOrRightListener)
            {
                mOnScrollToLeftOrRightListener.onScrolling();
            }
        }
    	scrollBy(result, 0);
        return inBounds;
    }

    /**
     * Each down event starts a fresh tracker or clears the existing one, so earlier gestures do
     * not affect the velocity.
     */
    private void initOrResetVelocityTracker() 
	{
        if (mVelocityTracker == null) 
        {
            mVelocityTracker = VelocityTracker.obtain();
        }
        else
        {
            mVelocityTracker.clear();
        }
    }
    
    private void initVelocityTrackerIfNotExists()
	{
        if (mVelocityTracker == null) 
        {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }
    
    /**
     * Up and cancel release the tracker back to the platform pool; the next down obtains a new
     * one.
     */
    private void recycleVelocityTracker() 
	{
        if (mVelocityTracker != null) 
        {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

	/**
	 * Velocity tracker for the current gesture, null between gestures.
	 */
	private VelocityTracker mVelocityTracker;
    
	public boolean isFlingEnabled()
	{
        return mFlingEnabled;
	}

	/**
	 * Switches between slot behaviour and free scrolling for later touches, scrolls and selector
	 * drawing; mSelectorLocation and the current scroll are left as they are.
	 */
	public void setFlingEnabled(boolean flingEnabled)
	{
        this.mFlingEnabled = flingEnabled;
	}

	public void setOnScrollToLeftOrRightListener(OnScrollToLeftOrRightListener onScrollToLeftListener)
	{
        this.mOnScrollToLeftOrRightListener = onScrollToLeftListener;
	}
}

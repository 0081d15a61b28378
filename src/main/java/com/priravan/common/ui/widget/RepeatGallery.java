/*
 * Lays out adapter items as a horizontal strip and scrolls it, either wrapping around without end
 * (repeat mode) or stopping at the first and last items. layoutOnInitial recycles all children and
 * fills rightward. layoutOnMotion shifts the children, recycles those that leave the content area,
 * updates mLeftEdgePosition/mRightEdgePosition and refills the opposite side through
 * makeAndAddView. Both paths then report the first and last half-visible items to the selection
 * indicator and listener. The two edge positions are the shared state: they must stay equal to the
 * adapter positions of the first and last child. With item sizing on, onMeasure derives item width
 * and height from the column count, gap and aspect ratio, and can add equal padding to center a
 * short non-repeating list.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 无限制横向滚动图库。
 */
public class RepeatGallery extends CarouselView
{
	
	/**
	 * Receives the first and last items that are at least half inside the content area after each
	 * initial layout and each motion step; a view argument is null when only one child exists and
	 * its centre is outside the content area.
	 */
	public static interface OnSelectionChangeListener {
        /**
        * Called when the current selected position changed,this maybe invoked before the
        * new selected position scrolled to the center of the gallery view.
        *
        * @param leftSelection The first at least half visible item's index.
        * @param leftView The first at least half visible item.
        * @param rightSelection The last at least half visible item's index.
        * @param rightView The last at least half visible item.
        */
        void onSelectionChange(
        int leftSelection,
        View leftView,
        int rightSelection,
        View rightView);
    }
    
    /**
     * Despite the name, onFling is called after every nonzero, unclamped-to-zero motion step in
     * layoutOnMotion, once the strip has been refilled.
     */
    public static interface OnMotionListener {
        void onFling();
    }
	
	/**
	 * 水平间距。
	 */
	private int mGap;
	
	/**
	 * item宽高比。
	 */
	private float mItemAspectRatio;
	
	/**
	 * 竖屏列数。
	 */
	private int mPortraitColumnCount;
	
	/**
	 * 横屏列数。
	 */
	private int mLandscapeColumnCount;
	
	/**  
	 * 是否根据列数和宽高比自适应item大小。
	 */
	private boolean  mAdjustItemSize;
	
	/**
	 * 最左边item的position，-1表示空。
	 */
	private int mLeftEdgePosition;
	
	/**
	 * 最右边item的position，-1表示空。
	 */
	private int mRightEdgePosition;
	
	/**
	 * 重复展示空间占满。
	 */
	private boolean mIsRepeat;
	
	/**
	 * 非重复且item不够居中。
	 */
	private boolean mCenterHorizontal;
	
	/**
	 * Empty space on both ends if the images are to be centered while not in repeat mode.
	 */
	private int mAdjustedHorizontalPaddingBonus;
	
	/**
	 * Time of last trackball motion event handled by the gallery.
	 */
	protected long mLastTrackballMotionHandlingTime = 0;
	
	private OnSelectionChangeListener mOnSelectionChangeListener;
	
	private OnMotionListener mOnMotionListener;
	
	public RepeatGallery(Context context) {
		super(context);
		init();
	}
	
	public RepeatGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public RepeatGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	

	public int getGap(){
		return mGap;
	}
	
	public float getItemAspectRatio() {
		return mItemAspectRatio;
	}
	
	public int getPortraitColumnCount() {
		return mPortraitColumnCount;
	}
	
	public int getLandscapeColumnCount() {
		return mLandscapeColumnCount;
	}
	
	public int getItemWidth() {
		return mItemWidth;
	}
	
	public int getItemHeight() {
		return mItemHeight;
	}
	
	public boolean isAdjustItemSize() {
		return mAdjustItemSize;
	}
	
	public boolean isRepeat() {
		return mIsRepeat;
	}
	
	public boolean isCenterHorizontal() {
		return mCenterHorizontal;
	}
	
	
	public void setOnMotionListener(OnMotionListener mOnMotionListener) {
		this.mOnMotionListener = mOnMotionListener;
	}
	
	public void setOnSelectionChangeListener(OnSelectionChangeListener mOnSelectionChangeListener) {
		this.mOnSelectionChangeListener = mOnSelectionChangeListener;
	}
	
	/**
	 * The centering padding is computed only in adjustSize, so turning sizing off zeroes it here;
	 * otherwise the content bounds would stay narrowed.
	 */
	public void setAdjustItemSize(boolean adjustItemSize) {
		mAdjustItemSize = adjustItemSize;
		if (!mAdjustItemSize)
		{
			mAdjustedHorizontalPaddingBonus = 0;
		}
	}

	public void setGap(int gap){
		mGap = gap;
	}

	/**
	 * Item height is item width divided by this ratio, so the value is width over height.
	 */
	public void setItemAspectRatio(float itemAspectRatio) {
		mItemAspectRatio = itemAspectRatio;
	}
	
	/**
	 * Read only in adjustSize, which picks this count or the landscape count by orientation; the
	 * setter does not request a new measure.
	 */
	public void setPortraitColumnCount(int portraitColumnCount) {
		mPortraitColumnCount = portraitColumnCount;
	}
	
	public void setLandscapeColumnCount(int landscapeColumnCount) {
		mLandscapeColumnCount = landscapeColumnCount;
	}
	
	/**
	 * When sizing is on, adjustSize overwrites this on the next measure.
	 */
	public void setItemWidth(int itemWidth)
	{
		mItemWidth	= itemWidth;
	}
	
	public void setItemHeight(int itemHeight)
	{
		mItemHeight = itemHeight;
	}
	
	/**
	 * Turning repeat on disables the edge effect because the strip has no ends; turning it off
	 * does not re-enable it.
	 */
	public void setRepeat(boolean isRepeat) {
		mIsRepeat = isRepeat;
		if(mIsRepeat)
		{
			setEdgeEffectEnabled(false);
		} 
	}
	
	public void setCenterHorizontal(boolean isCenterHorizontal) {
		mCenterHorizontal = isCenterHorizontal;
	}
	
	/**
	 * An edge position of -1 marks an empty strip, which makeAndAddView starts at position 0;
	 * repeat mode is the default.
	 */
	private void init() {
		mLeftEdgePosition = -1;
		mRightEdgePosition = -1;
		mFocusedPosition	= -1;
		mFocusedView		= null;
		
		mAdjustItemSize = false;
		mIsRepeat = true;
		mCenterHorizontal = false;
		
		setScrollOnTapEnabled(false);
	}
	
	/**
	 * Adds views before the first child until makeAndAddView reports no room. In non-repeat mode,
	 * once position 0 is placed with more than half a gap of space before it, scrolling stops,
	 * scrollLayout gets the negated excess, and filling ends. Example: content left 10, gap 8,
	 * child left 30 gives 16, so scrollLayout(-16).
	 */
	private void fillLeft() {
		if (getItemCount() == 0) {
			return;
		}
		for (;;) {
			View child = makeAndAddView(true);
			if (child == null) {
				break;
			}
			if (!mIsRepeat && mLeftEdgePosition == 0) {
				int left = child.getLeft() - getContentLeft() - mGap / 2;
				if (left > 0) {
					stopScroll();
					scrollLayout(-left);
					break;
				}
			}
		}
	}
	
	/**
	 * Mirror of fillLeft: once the last adapter item is placed with space after it beyond half a
	 * gap, scrolling stops and scrollLayout gets that excess.
	 */
	private void fillRight() {
		if (getItemCount() == 0) {
			return;
		}
		for (;;) {
			View child = makeAndAddView(false);
			if (child == null) {
					break;
			}
			if (!mIsRepeat && mRightEdgePosition == getItemCount() - 1) {
				int right = getContentRight() - child.getRight() - mGap / 2;
				if (right > 0) {
					stopScroll();
					scrollLayout(right);
					break;
				}
			}
		}

	}
	
	/**
	 * Builds one view beside the strip and returns it, or returns null for no adapter, no room, or
	 * a null view from the adapter. Edge positions are worked on local copies and stored only
	 * after measuring, so a null return leaves them unchanged.
	 */
	private View makeAndAddView(boolean toLeft) {
		if (mAdapter == null) {
			return null;
		}
		int leftPosition = mLeftEdgePosition;
		int rightPosition = mRightEdgePosition;
		int left, position;
		if (toLeft) {
			View rightChild = getChildAt(0);
			// An empty strip filled leftward starts at content right minus half a gap; otherwise
			// the new view ends one full gap left of the first child. Example: first child left
			// 300, gap 10 gives right edge 290.
			left = rightChild == null ? getContentRight() - mGap / 2 : rightChild.getLeft() - mGap;
			if (left <= getContentLeft()) {
				return null;
			}
			// With no children, the existing right edge position (0 if -1) is reused, and both
			// edges become that position.
			position = rightChild == null ? (mRightEdgePosition == -1 ? 0 : mRightEdgePosition) : calculatePosition(mLeftEdgePosition, -1);
			if (rightChild == null) {
				rightPosition = position;
			}
			leftPosition = position;
		} else {
			View leftChild = getChildAt(getChildCount() - 1);
			int leftOffset = leftChild == null ? getContentLeft() + mGap / 2 : leftChild.getRight() + mGap;
			if (leftOffset >= getContentRight()) {
				return null;
			}
			left = leftOffset;
			position = leftChild == null ? (mLeftEdgePosition == -1 ? 0 : mLeftEdgePosition) : calculatePosition(mRightEdgePosition, 1);
			if (leftChild == null) {
				leftPosition = position;
			}
			rightPosition = position;
		}
		// The recycled view is offered to the adapter; if the adapter returns a different view,
		// the offered one goes back to recycling.
		View oldView = reuse();
		View child = mAdapter.getView(position, oldView, this);
		if (child == null) {
			return null;
		}
		// Children never take focus themselves; focus moves between items through focusChild.
		child.setFocusable(false);
		if (child != oldView) {
			recycle(oldView);
		}
		// Foreign params keep only width and height; missing params become WRAP_CONTENT both ways.
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		LayoutParams childParams;
		if (lp instanceof LayoutParams) {
			childParams = (LayoutParams) lp;
		} else if (lp != null) {
			childParams = new LayoutParams(lp.width, lp.height);
		} else {
			childParams = (LayoutParams) generateDefaultLayoutParams();
		}
		// With sizing on, every item is forced to the size from adjustSize, overriding the
		// adapter's params object.
		if (mAdjustItemSize) {
			childParams.width = mItemWidth;
			childParams.height = mItemHeight;
		}
		
		int measuredWidth = 0;
		int widthMeasureSpec;
		// MATCH_PARENT and WRAP_CONTENT both get the content width less one gap, exactly or as an
		// upper bound. Any other negative value measures to zero.
		if (childParams.width >= 0) {
				measuredWidth = childParams.width;
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
		} 
		else {
			if (childParams.width == LayoutParams.MATCH_PARENT) {
				measuredWidth = getContentWidth()- mGap;
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
			} else if (childParams.width == LayoutParams.WRAP_CONTENT) {
				measuredWidth = getContentWidth()- mGap;
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.AT_MOST);
			} else {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
			}
		}
		
		int measuredHeight = 0;
		int heightMeasureSpec;
		// Height uses the same rules against the full content height, with no gap subtracted.
		if (childParams.height >= 0) {
			measuredHeight = childParams.height;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
		} 
		else {
			if (childParams.height == LayoutParams.MATCH_PARENT) {
				measuredHeight = getContentHeight();
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
			} else if (childParams.height == LayoutParams.WRAP_CONTENT) {
				measuredHeight = getContentHeight();
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.AT_MOST);
			} else {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
			}
		}
		child.measure(widthMeasureSpec, heightMeasureSpec);
		// WRAP_CONTENT sizes come from the measurement; other sizes keep the spec size, which is
		// zero for other negative values.
		if (childParams.width == LayoutParams.WRAP_CONTENT) {
			measuredWidth = child.getMeasuredWidth();
		}
		if (childParams.height == LayoutParams.WRAP_CONTENT) {
			measuredHeight = child.getMeasuredHeight();
		}
		
		// Centres the item vertically. Example: content height 200, item 150, top padding 10 gives
		// top 35.
		int top = (getContentHeight() - measuredHeight) / 2 + getPaddingTop();
		int bottom = top + measuredHeight;
		
		// Index 0 prepends and -1 appends, keeping child order equal to adapter order from the
		// left edge. If the new item's position equals the remembered focused position, focus is
		// re-applied to the rebuilt view.
		int lastSelection;
			if (toLeft) {
				mLeftEdgePosition = leftPosition;
				mRightEdgePosition = rightPosition;
				child.layout(left - measuredWidth, top, left, bottom);
				addViewInLayout(child, 0, childParams);
				lastSelection = mLeftEdgePosition;
			} else {
				mLeftEdgePosition = leftPosition;
				mRightEdgePosition = rightPosition;
				child.layout(left, top, left + measuredWidth, bottom);
				addViewInLayout(child, -1, childParams);
				lastSelection = mRightEdgePosition;
			}
			if (-1 != this.mFocusedPosition && lastSelection == this.mFocusedPosition) {
				if (toLeft) {
						this.focusChild(child, FOCUS_LEFT, false);
				} else {
						this.focusChild(child, FOCUS_RIGHT, false);
				}
			}
		return child;
	}
	
	/**
	 * Returns item height plus vertical padding after setting item size; the chosen column count
	 * must be above zero. One gap per column is reserved before dividing. Example: width 1000,
	 * padding 20 each side, 4 columns, gap 10 gives width (960 - 40) / 4 = 230; ratio 1.5 gives
	 * height 153.
	 */
	private int adjustSize(int initialWidth) {
		int columnCount;
		if (Configuration.ORIENTATION_PORTRAIT == getOrientation(initialWidth)) {
			columnCount = mPortraitColumnCount;
		} else {
			columnCount = mLandscapeColumnCount;
		}
		
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		
		int initialItemSpaceWidth = initialWidth - paddingLeft
				- paddingRight;
		
		mItemWidth = (initialItemSpaceWidth - mGap * columnCount)
				/ columnCount;
		
		mItemHeight = (int) (mItemWidth / mItemAspectRatio);
		
		int newHeight = mItemHeight + paddingTop
				+ paddingBottom;
		
		mAdjustedHorizontalPaddingBonus = 0;
		
		// Only non-repeat, centred lists with fewer items than columns get the bonus: half the
		// unused width on each side. Example: space 960, 2 items of 230 plus gap 10 gives
		// container 480 and bonus 240.
		if (!mIsRepeat && mCenterHorizontal && (null != mAdapter)) {
			int itemCount = getItemCount();
			if (itemCount > 0 && itemCount < columnCount) {
				int containerWidth = (mItemWidth + mGap) * itemCount;
				mAdjustedHorizontalPaddingBonus = (initialItemSpaceWidth - containerWidth) / 2;
			}
		}
		
		return newHeight;
	}

    @Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Zero without an adapter, which makes fillLeft and fillRight return at once.
	 */
	@Override
	public int getItemCount() {
		return mAdapter != null ? mAdapter.getCount() : 0;
	}
	
	/**
	 * All fill, clamp and slot math uses these content bounds, which exclude the centering bonus
	 * on both sides.
	 */
	@Override
	protected int getContentWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight()
				- mAdjustedHorizontalPaddingBonus * 2;
	}

	@Override
	protected int getContentLeft() {
		return getPaddingLeft() + mAdjustedHorizontalPaddingBonus;
	}

	@Override
	protected int getContentRight() {
		return getWidth() - getPaddingRight() - mAdjustedHorizontalPaddingBonus;
	}
	
	/**
	 * Without sizing, a slot scroll moves a whole content width, taking only its sign from slots;
	 * with sizing, each slot is one item width plus one gap.
	 */
	@Override
	protected int getDistanceOnScrollSlots(int slots) {
		if(!mAdjustItemSize) {
			return slots > 0 ? getContentWidth() : - getContentWidth();
		}
		return slots * ( mItemWidth + mGap);
	}

	/**
	 * Returns the distance that brings the first child's left edge to content left plus half a
	 * gap. If that child is at least half hidden, it targets the next item instead. Needs at least
	 * one child. Example: content left 0, gap 10, child left -120, width 200: offset 125; 200 <=
	 * 250, so 125 - 200 - 10 = -85.
	 */
	@Override
	protected int getDistanceOnScrollIntoSlots() {
		View leftView = getChildAt(0);
		int leftViewWidth = leftView.getWidth();
		int offset = getContentLeft() + mGap / 2 - leftView.getLeft();
		if (offset > 0) {
				if (leftViewWidth <= (offset << 1)) {
					offset = offset - leftViewWidth - mGap;
				}
		} 
		return offset;
	}
	
	/**
	 * The factor is ignored.
	 */
	@Override
	protected int getDistanceOnScrollIntoSlots(float factor) {
		return getDistanceOnScrollIntoSlots();
	}
	
	/**
	 * Maps a child's index, counted from the left edge position, to its adapter position; -1 for
	 * null, an empty strip or a non-child.
	 */
	@Override
	protected int getPositionOfChild(View child) {
		if(null != child && mLeftEdgePosition != -1)
		{
			int index = indexOfChild(child);
			if(-1 == index)
			{
				return -1;
			}
			return calculatePosition(mLeftEdgePosition, index);
		}
		return -1;
	}

	@Override
	public void scrollIntoSlots(boolean gentle) {
		if (getChildCount() > 0) {
			super.scrollIntoSlots(gentle);
		}
	}

	/**
	 * Acts only with sizing on and needs at least one child. The slot offset from the left edge
	 * position is added to the alignment distance; in repeat mode, the shorter of the direct and
	 * wrapped offsets is used. Example: 10 items, left edge 8, target 1: direct -7, wrapped 1 + 10
	 * - 8 = 3, so 3 is used.
	 */
	public void scrollToPosition(float position,boolean gentle) {
		if (mAdjustItemSize) {
			int distance = getDistanceOnScrollIntoSlots();
			float offset;
			if (position == mLeftEdgePosition) {
				offset = 0F;
			} else {
				if (mIsRepeat) {
					float offset1 = position - mLeftEdgePosition;
					float offset2;
					if(position <= mLeftEdgePosition) {
						offset2 = position + getItemCount() - mLeftEdgePosition;
					} else {
						offset2 = position + (-mLeftEdgePosition - getItemCount());
					}
					offset = (Math.abs(offset1) > Math.abs(offset2)) ? offset2 : offset1;
				} else {
					offset = position - mLeftEdgePosition;
				}
			}
			scrollUsingDistance(distance - (int) (offset * (mItemWidth + mGap)),
					gentle);
		}
	}
	
	
	
	/**
	 * All children are recycled and rebuilt rightward; since the strip is empty, fillRight
	 * restarts at the kept left edge position.
	 */
	@Override
	protected void layoutOnInitial(int l, int t, int r, int b) {
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			recycle(getChildAt(i));
		}
		removeAllViewsInLayout();
		fillRight();
		invalidate();
		changeSelection();
	}

	@Override
	protected void layoutOnMotion(int offset) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		// Only non-repeat mode clamps; when clamped, any running scroll is stopped first.
		int limitedOffset = getLimitedMotionScrollAmount(offset);
		if (limitedOffset != offset) {
			stopScroll();
			offset = limitedOffset;
		}
		if (offset == 0) {
			return;
		}
		// A negative offset moves content left, so children whose right edge passes content left
		// are recycled from the front and the right side is refilled; otherwise children at or
		// beyond content right are recycled from the end.
		boolean right = offset < 0;
		int recycledCount = 0;
		int recycledStart = count - 1;
		int contentLeft = getContentLeft();
		int contentRight = getContentRight();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.offsetLeftAndRight(offset);
			if (right) {
				if (child.getRight() <= contentLeft) {
						recycledStart = 0;
						++recycledCount;
						recycle(child);
				}
			} else {
				if (child.getLeft() >= contentRight) {
					recycledStart = Math.min(recycledStart, i);
					++recycledCount;
					recycle(child);
				}
			}
		}
		// Recycled children form one contiguous run, at index 0 when moving left, or ending at the
		// last index otherwise. With none recycled, the start is count - 1 and the count 0, so
		// nothing is removed. The edge on the recycled side steps by the recycled count before
		// refilling.
		removeViewsInLayout(recycledStart, recycledCount);
		if (right) {
			mLeftEdgePosition = calculatePosition(mLeftEdgePosition, recycledCount);
			fillRight();
		} else {
			mRightEdgePosition = calculatePosition(mRightEdgePosition, -recycledCount);
			fillLeft();
		}
		invalidate();
		changeSelection();
		dispatchFling();
	}

	/**
	 * Non-repeat only: once the last item is placed, leftward motion may bring its right edge no
	 * further than content right minus half a gap; the first item is treated the same on the left.
	 * Example: content right 500, gap 10, last right 520 gives -25, so an offset of -40 becomes
	 * -25; a last right of 480 gives a limit of 0.
	 */
	private int getLimitedMotionScrollAmount(int offset) {
		if (mIsRepeat) {
			return offset;
		}
		boolean right = offset < 0;
		if (right) {
			if (mRightEdgePosition != getItemCount() - 1) {
				return offset;
			}
			View rightChild = getChildAt(getChildCount() - 1);
			int rightOffset = getContentRight() - mGap / 2 - rightChild.getRight();
			return Math.max(offset, rightOffset > 0 ? 0 : rightOffset);
		}
		if (mLeftEdgePosition != 0) {
			return offset;
		}
		View leftChild = getChildAt(0);
		int leftOffset = getContentLeft() + mGap / 2 - leftChild.getLeft();
		return Math.min(offset, leftOffset < 0 ? 0 : leftOffset);
	}
	
	/**
	 * A side item counts as selected only if its centre is inside the content area; otherwise its
	 * neighbour and the stepped position are used. The indicator gets the adapter count and the
	 * left selection.
	 */
	private void changeSelection() {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		int leftSelection = mLeftEdgePosition;
		View leftView = getChildAt(0);
		if (getContentLeft() > getCenterXOf(leftView)) {
			leftSelection = calculatePosition(mLeftEdgePosition, 1);
			leftView = count > 1 ? getChildAt(1) : null;
		}
		int rightSelection = mRightEdgePosition;
		View rightView = getChildAt(count - 1);
		if (getContentRight() <= getCenterXOf(rightView)) {
			rightSelection = calculatePosition(mRightEdgePosition, -1);
			rightView = count > 1 ? getChildAt(count - 2) : null;
		}
		if (mSelectionIndicator != null) {
			mSelectionIndicator.setCount(getItemCount());
			mSelectionIndicator.setSelection(leftSelection);
		}
		notifySelectionChange(leftSelection, leftView, rightSelection,
				rightView);
	}

	/**
	 * Advances only while the focused position is below the last adapter position, so focus never
	 * wraps even in repeat mode. From the last child, scrollSlots(-1) brings in the next item, and
	 * makeAndAddView focuses it once built.
	 */
	@Override
	protected boolean focusNextChild() {
		if (null == mFocusedView) {
			return false;
		}
		
		if(mFocusedPosition < getItemCount() - 1) {
			mFocusedPosition = calculatePosition(mFocusedPosition, 1);
				
			int index = indexOfChild(mFocusedView);
			if(index < getChildCount() - 1) {
				View nextView = getChildAt(index + 1);
				focusChild(nextView, FOCUS_RIGHT, false);
			}
			else {
				scrollSlots(-1, true);
			}
			
			return true;
			
		}
		
		return false;
	}

	/**
	 * Mirror of focusNextChild, stopping at position 0 and scrolling one slot the other way from
	 * the first child.
	 */
	@Override
	protected boolean focusPreviousChild() {
		if (null == mFocusedView) {
			return false;
		}
		
		if(mFocusedPosition > 0) {
			mFocusedPosition = calculatePosition(mFocusedPosition, -1);
			int index = indexOfChild(mFocusedView);
			if(index > 0) {
				View nextView = getChildAt(index - 1);
				focusChild(nextView, FOCUS_LEFT, false);
			}
			else {
				scrollSlots(1, true);	
			}
			return true;
		}
		
		return false;
	}
	
	private void dispatchFling() {
		if (mOnMotionListener != null) {
			mOnMotionListener.onFling();
		}
	}

	private void notifySelectionChange(
	int leftSelection,
	View leftView,
	int rightSelection,
	View rightView) {
		if (mOnSelectionChangeListener != null) {
			mOnSelectionChangeListener.onSelectionChange(leftSelection, leftView,
					rightSelection, rightView);
		}
	}
	
	
	/**
	 * Gaining focus passes it to the first child; losing it clears the focused child unless
	 * children are focusable.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
			super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
			if (gainFocus) {
				if (getChildCount() > 0) {
					focusChild(getChildAt(0), direction);
				}
			} else if (!isChildrenFocusable()) {
				focusChild(null, direction);
			}
	}
	
	/**
	 * Width is the spec size, or 0 when unspecified. With sizing on, adjustSize runs on every
	 * measure, so item size and centering padding follow the width and item count; its height is
	 * capped by AT_MOST, so AT_MOST 400 with a computed 173 gives 173.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		if (widthMode == MeasureSpec.UNSPECIFIED)
		{
			widthSize = 0;
		}
		
		
		int newHeight;
		if (mAdjustItemSize) {
			 newHeight = adjustSize(widthSize);
		} else {
			newHeight = heightSize;
		}
		
		int heightMeasureSize;
		if(heightMode == MeasureSpec.EXACTLY) {
			heightMeasureSize = heightSize;
		}
		else if(heightMode == MeasureSpec.AT_MOST) {
			heightMeasureSize = Math.min(heightSize, newHeight);
		} else {
			if(heightMode == MeasureSpec.UNSPECIFIED) {
				heightMeasureSize = newHeight;
			} else {
				heightMeasureSize = 0;
			}
		}
		setMeasuredDimension(widthSize, heightMeasureSize);
	}
	

	/**
	 * Layout parameters of a Gallery.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		/**
		 * Used by generateDefaultLayoutParams and by makeAndAddView to wrap params of other types.
		 */
		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

	}

	/**
	 * Saved state holding the edge positions.
	 */
	static class SavedState extends CarouselView.SavedState {
		
		SavedState(Parcelable superState) {
            super(superState);
        }
		
		int leftEdgePosition;
		int rightEdgePosition;
		
		/**
		 * Reads the edge positions in the same order writeToParcel writes them, after the
		 * superclass state; the two must stay in step.
		 */
		SavedState(Parcel in) {
            super(in);
            leftEdgePosition = in.readInt();
            rightEdgePosition = in.readInt();
		}
	        
	    @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(leftEdgePosition);
            out.writeInt(rightEdgePosition);
         }

	    /**
	     * Parcelable requires this static creator to rebuild SavedState instances from a Parcel.
	     */
	    public static final Parcelable.Creator<SavedState> CREATOR
         = new Parcelable.Creator<SavedState>() {
          public SavedState createFromParcel(Parcel in) {
              return new SavedState(in);
          }

          public SavedState[] newArray(int size) {
              return new SavedState[size];
          }
      };
	}
}

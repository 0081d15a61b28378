/*
 * Lays out adapter-supplied item views in a horizontal row around the content center and draws
 * each one with a transform chosen by the flow style. Cascade scales and fades items, 3D and
 * concave rotate them with a Camera, and flat leaves them as they are. When size adjustment is on,
 * measuring derives the item size and the slot width from a column count for each orientation, and
 * makeAndAddView applies those sizes. Initial layout centers the selected item and fills outward
 * from it. Each motion shifts all children, recycles those that left the content area, refills the
 * side that opened and reselects the child nearest the center. The fill, scroll and focus code all
 * read and update the shared edge positions, the selection and the focus; without repeat, the
 * first and last items are held so they cannot pass the center.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

import com.priravan.common.util.ReflectUtils;

/**
 * CoverFlow输出的行为模式<br>
 * 层叠样式的<br>
 * 3D样式的<br>
 * 平面样式的<br>
 * 凹面样式的<br>
 */
public class CoverFlow extends CarouselView {

	/**
	 * Each constructor runs init after the superclass constructor, so the -1 position sentinels
	 * and the drawing setup apply whichever constructor is used.
	 */
	public CoverFlow(Context context) {
		super(context);
		init();
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * getZoomFactor treats any value other than these four like cascade, and
	 * getChildStaticTransformation applies no matrix for such a value.
	 */
	public static final int STYLE_CASCADE = 0;
	public static final int STYLE_3D = 1;
	public static final int STYLE_FLAT = 2;
	public static final int STYLE_CONCAVE = 3;
	/**
	 * The per-orientation column counts and gaps are read only by adjustSize and getColumnCount,
	 * and only when size adjustment is on.
	 */
	private int mLandscapeColumnCount;
	private int mLandscapeModeGap;
	private int mPortraitColumnCount;
	private int mPortraitModeGap;
	private boolean mAdjustItemSize;
	/**
	 * Multiplies the view width to give the gallery width that divides offsets in getZoomFactor,
	 * so a larger factor makes items shrink more slowly away from the center.
	 */
	private float mPerspectiveFactor = 1.2f;
	/**
	 * -1 means nothing is selected; selectChild sets this together with mSelectedView.
	 */
	protected int mSelectedPosition;
	protected View mSelectedView;
	protected int mInterval;
	/** 前后是否显示item的一块 **/
	private boolean isPartShowEnable;
	/** item的宽/高 **/
	private float mItemAspectRatio;
	/**
	 * Adapter positions of the first and last attached child, -1 before anything is placed;
	 * makeAndAddView updates them on each successful insert, and the fill loops stop on them.
	 */
	protected int mLeftEdgePosition;
	protected int mRightEdgePosition;
	/**
	 * Defaults to true, so fill loops do not stop at the first or last item and motion is not
	 * clamped.
	 */
	private boolean mIsRepeat = true;
	private int mFlowStyle;
	/**只在flowStyle=STYLE_FLAT并且isPartShowEnable=true的时候有效，前后显示部分的宽度*/
	private int mItemMargin;
	/**
	 * Set by adjustSize from the gap for the current orientation; it feeds the slot width and the
	 * MATCH_PARENT child width.
	 */
	private int mGap;
	protected OnSelectionChangeListener mOnSelectionChangeListener;
	protected OnSelectedChangeListener mOnSelectedChangeListener;

	/**
	 * Used as aspect-ratio values so that adjustSize returns them instead of a height, and
	 * onMeasure then resolves them to the height spec size.
	 */
	public static final int FIX_HEIGHT_FILL_PARENT = -1;
	public static final int FIX_HEIGHT_WRAP_CONTENT = -2;

	/**
	 * 得到每一个item的间隔。（只读）
	 */
	public int getInterval() {
		return mInterval;
	}

	/**
	 * 得到Gallery中内容显示区域的宽度。（只读）
	 */
	public int getGalleryWidth() {
		// Example: a width of 1000 with the default factor 1.2 gives 1200.
		return (int) (getWidth() * mPerspectiveFactor);
	}

	/**
	 * 得到前后显示部分的宽度。（只读）只在STYLE_FLAT并且isPartShowEnable为true时有效。
	 */
	public int getItemMargin() {
		return mItemMargin;
	}

	public boolean isPartShowEnable() {
		return isPartShowEnable;
	}

	public float getItemAspectRatio() {
		return mItemAspectRatio;
	}

	public int getPortraitColumnCount() {
		return mPortraitColumnCount;
	}

	/**
	 * 得到横屏条件下，CoverFlow内部item的列数。（只读）仅在
	 * {@link #setAdjustItemSize(boolean, float, int, int, int, int)}开启自动调整时有效。
	 */
	public int getLandscapeColumnCount() {
		return mLandscapeColumnCount;
	}

	/**
	 * 当前item的宽度。（只读）
	 */
	public int getItemWidth() {
		return mItemWidth;
	}

	/**
	 * 当前item的高度。（只读）
	 */
	public int getItemHeight() {
		return mItemHeight;
	}

	/**
	 * 得到CoverFlow是否自动调整item的宽高。（只读）
	 */
	public boolean isAdjustItemSize() {
		return mAdjustItemSize;
	}

	/**
	 * 获得当前选中的view的位置。（只读）
	 */
	public int getSelection() {
		return mSelectedPosition;
	}

	public boolean isRepeat() {
		return mIsRepeat;
	}
	
	public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
		this.mOnSelectionChangeListener = listener;
    }
	
	public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
		this.mOnSelectedChangeListener = listener;
	}

	/**
	 * 设置每一个item的间隔，最小为1。
	 */
	public void setInterval(int interval) {
		// Outside flat part-show mode the interval is the slot width, the step between
		// neighbouring item centers, and getColumnCount divides by it.
		mInterval = Math.max(1, interval);
	}

	/**
	 * 设置CoverFlow的输出模式。可以是以下常量之一：
	 * <ol>
	 * <li>{@link #STYLE_CASCADE}</li>
	 * <li>{@link #STYLE_3D}</li>
	 * <li>{@link #STYLE_FLAT}</li>
	 * <li>{@link #STYLE_CONCAVE}</li>
	 * </ol>
	 */
	public void setFlowStyle(int flowStyle) {
		// Only stores the style; nothing here requests a new layout or a redraw.
		this.mFlowStyle = flowStyle;
	}
	
	public void setPartShowEnable(boolean enable) {
        this.isPartShowEnable = enable;
    }

	/**
	 * 设置前后显示部分的宽度。仅在{@link #STYLE_FLAT}并且isPartShowEnable为true时有效。
	 */
	public void setItemMargin(int margin) {
		this.mItemMargin = margin;
	}

	/**
	 * 设置Gallery的真实空间和显示空间的比例。默认为1.2f。
	 */
	public void setPerspectiveFactor(float perspectiveFactor) {
		// Example: a view 1000 wide with a factor of 1.5 has a gallery width of 1500, so a cascade
		// item 300 from the center scales to 0.8.
		this.mPerspectiveFactor = perspectiveFactor;
	}

	/**
	 * 控制CoverFlow是否自动调整item的宽高。横竖屏使用相同的间隔。
	 * 
	 * @param itemAspectRatio --> item的宽/高
	 */
	public void setAdjustItemSize(boolean adjustItemSize, float itemAspectRatio, int portraitColumnCount,
			int landscapeColumnCount, int modeGap) {
		// Uses the same gap for both orientations.
		this.setAdjustItemSize(adjustItemSize, itemAspectRatio, portraitColumnCount, landscapeColumnCount, modeGap, modeGap);
	}
	/**
	 * 动态设置CoverFlow内部的View的宽高。宽高计算规则由参数列表确定。
	 */
	public void setAdjustItemSize(boolean adjustItemSize, float itemAspectRatio, int portraitColumnCount,
			int landscapeColumnCount, int portraitModeGap, int landscapeModeGap) {
		// When adjustment is turned off, the previous ratio, counts and gaps are kept. Counts are
		// floored at 1 so the width division in adjustSize cannot divide by zero, and item sizes
		// are recomputed only on the next onMeasure.
		this.mAdjustItemSize = adjustItemSize;
		if (adjustItemSize) {
			mItemAspectRatio = itemAspectRatio;
			this.mPortraitColumnCount = portraitColumnCount <= 1 ? 1 : portraitColumnCount;
			this.mLandscapeColumnCount = landscapeColumnCount <= 1 ? 1 : landscapeColumnCount;
			this.mPortraitModeGap = portraitModeGap;
			this.mLandscapeModeGap = landscapeModeGap;
		}
	}

	public void setRepeat(boolean isRepeat) {
		mIsRepeat = isRepeat;
		if (isRepeat) {
			// With repeat on there is no end to reach, so the edge effect is switched off; turning
			// repeat off leaves that setting as it was.
			setEdgeEffectEnabled(false);
		}
	}

	/**
	 * 直接设置每一个view的像素大小，并关闭自动调整，item的间隔设为宽度。
	 */
	public void setItemSize(int width, int height) {
		// With adjustment off, onMeasure no longer calls adjustSize, so these values are not
		// overwritten. The interval equals the width, so item centers are exactly one item width
		// apart.
		mAdjustItemSize = false;
		this.mItemWidth = width;
		this.mItemHeight = height;
		mInterval = mItemWidth;
	}

	private void init() {
		mInterval = 1;
		mSelectedPosition = -1;
		mLeftEdgePosition = -1;
		mRightEdgePosition = -1;
		mFocusedPosition = -1;
		mFocusedView = null;

		// 配置Gallery需要使用的变形引擎
		setStaticTransformationsEnabled(true);
		// The call requests setChildrenDrawingOrderEnabled(true) on this view, after which
		// getChildDrawingOrder decides the draw order. The static transformations enabled just
		// above make getChildStaticTransformation run for every child that is drawn.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			ReflectUtils.invoke(Object.class, ViewGroup.class, "setChildrenDrawingOrderEnabled",
					new Class<?>[] { boolean.class }, this, new Object[] { true }, true);
		}
	}

	/**
	 * 获得给定偏移的缩放因子。平面样式始终为1，凹面样式随偏移增大，其余样式随偏移减小。
	 */
	private float getZoomFactor(float offset) {
		// Example with a gallery width of 1200: for cascade and 3D, offset 0 gives 1 and offset
		// 600 gives 0.5; for concave, offset 0 gives about 0.667 and offset 600 gives 1. Offsets
		// past the gallery width give negative factors for cascade and 3D.
		if (mFlowStyle == STYLE_FLAT) {
			return 1f;
		} else if (mFlowStyle == STYLE_CONCAVE) {
			return (Math.abs(offset) / getGalleryWidth() + 1f) / 1.5f;
		} else {
			return 1.0f - Math.abs(offset) / (float) getGalleryWidth();
		}
	}

	/**
	 * The selected-change listener fires only when the position differs, and it fires before the
	 * fields update, so getSelection still returns the old position during that callback. The
	 * selection-change listener fires on every call.
	 */
	protected void selectChild(int position, View child) {
		if (position != mSelectedPosition) {
			notifySelectedChange(position, child);
		}
		mSelectedPosition = position;
		if (mSelectedView != null) {
			mSelectedView.setSelected(false);
		}
		mSelectedView = child;
		if (child != null) {
			child.setSelected(true);
		}
		if (mSelectionIndicator != null) {
			mSelectionIndicator.setCount(getItemCount());
			mSelectionIndicator.setSelection(mSelectedPosition);
		}
		notifySelectionChange(mSelectedPosition, mSelectedView);
	}

	/**
	 * 基于中心原则的选中。先计算每个view的中心和画布中心的距离，选中距离最小的view。
	 */
	private void selectCenter() {
		// The search starts from the left edge child, and a strict less-than keeps the leftmost
		// child on a tie. Example: centers 200, 500 and 800 with a content center of 520 select
		// the middle child.
		int count = getChildCount();
		if (count <= 0) {
			return;
		}
		float centerDistance = Integer.MAX_VALUE;
		float contentCenterX = getContentCenterX();
		int position = mLeftEdgePosition;
		View view = getChildAt(0);
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			float currentCenterDistance = Math.abs(getCenterXOf(child) - contentCenterX);
			if (currentCenterDistance < centerDistance) {
				centerDistance = currentCenterDistance;
				// Child index i is mapped to an adapter position counted from the left edge
				// position.
				position = calculatePosition(mLeftEdgePosition, i);
				view = child;
			}
		}
		selectChild(position, view);
	}

	/**
	 * The distance between two item centres: one interval, or item width plus gap in flat
	 * part-show mode.
	 */
	private int getSlotWidth() {
		// Example: an item width of 260 and a gap of 20 give 280; in every other mode the slot
		// width is the interval.
		return mFlowStyle == STYLE_FLAT && isPartShowEnable ? (mItemWidth + mGap) : mInterval;
	}

	/**
	 * Adds children leftward from the given center until makeAndAddView refuses one. Without
	 * repeat, it also stops after position 0. The step is one slot width.
	 */
	private void fillLeft(float start) {
		float currentEnd = start;
		while ((mIsRepeat || (mLeftEdgePosition != 0))) {
			currentEnd -= getSlotWidth();
			// A -1 edge means nothing is placed yet, so position 0 is tried. Each successful
			// insert moves mLeftEdgePosition, which advances this loop, and a null result ends it.
			int pos = mLeftEdgePosition == -1 ? 0 : calculatePosition(mLeftEdgePosition, -1);
			View child = makeAndAddView(currentEnd, pos, true);
			if (child == null) {
				break;
			}
		}
		// Without repeat, once the first item is placed its center must not sit right of the
		// content center. Example: a first child spanning 400..700 (center 550) with a content
		// center of 500 gives (1100 - 1000) / 2 = 50, and the layout is shifted by -50.
		if (!mIsRepeat && mLeftEdgePosition == 0) {
			View firstChild = getChildAt(0);
			if (firstChild != null) {
				// 修正最左边左侧剩余的空间
				int centerOffset = firstChild.getRight() + firstChild.getLeft() - (int) (2 * getContentCenterX());
				centerOffset >>= 1;
				if (centerOffset > 0) {// 进行最左侧坐标的校正。
					stopScroll();
					scrollLayout(-centerOffset);
				}
			}
		}
	}

	private void fillRight(float start) {
		float currentEnd = start;
		// Mirrors fillLeft, stopping at the last adapter item when repeat is off.
		while ((mIsRepeat || (mRightEdgePosition != getItemCount() - 1))) {
			currentEnd += getSlotWidth();
			int pos = mRightEdgePosition == -1 ? 0 : calculatePosition(mRightEdgePosition, 1);
			View child = makeAndAddView(currentEnd, pos, false);
			if (child == null) {
				// Returning here skips the end correction below, so the correction runs only when
				// the loop stopped because it reached the last item.
				return;
			}
		}
		// The correction is checked whenever repeat is off, and it shifts the row right only if
		// the last child's center is left of the content center.
		if (!mIsRepeat) {
			View lastChild = getChildAt(getChildCount() - 1);
			if (lastChild != null) {
				// 修正最右边右侧剩余的空间
				int centerOffset = (int) (2 * getContentCenterX()) - lastChild.getLeft() - lastChild.getRight();
				centerOffset >>= 1;
				if (centerOffset > 0) {// 进行最右侧坐标的校正。
					stopScroll();
					scrollLayout(centerOffset);
				}
			}
		}
	}

	/**
	 * The coordinate is the child's horizontal center. flagLeft inserts at index 0 and updates the
	 * left edge; otherwise the child is appended and the right edge is updated. Returns null when
	 * there is no adapter, the position is out of range, the adapter gives null, or the child
	 * would lie entirely outside the content area.
	 */
	private View makeAndAddView(float coordinate, int position, boolean flagLeft) {

		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
			return null;
		}

		View convertView = reuse();
		View kid = mAdapter.getView(position, convertView, this);
		if (kid == null) {
			return null;
		}
		// Items are unfocusable by default; only the view at mFocusedPosition is made focusable
		// further down.
		kid.setFocusable(false);
		// If the adapter built a new view instead of using the offered one, the offered view is
		// passed back to recycle.
		if (kid != convertView) {
			recycle(convertView);
		}
		// The params are cast to this class's LayoutParams; a view without params gets
		// WRAP_CONTENT in both dimensions.
		ViewGroup.LayoutParams xlp = kid.getLayoutParams();
		LayoutParams lp = null;
		if (xlp == null) {
			lp = (LayoutParams) generateDefaultLayoutParams();
		} else {
			lp = (LayoutParams) xlp;
		}
		// In adjust mode the height may be one of the FIX_HEIGHT sentinels, which equal
		// MATCH_PARENT and WRAP_CONTENT and so take those branches below.
		if (mAdjustItemSize) {
			lp.width = mItemWidth;
			lp.height = mItemHeight;
		}

		int childWidthSpec;
		int childHeightSpec;
		int childWidth = 0;
		int childHeight = 0;

		if (lp.width >= 0) {
			childWidth = lp.width;
			childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
		} else if (lp.width == LayoutParams.MATCH_PARENT) {
			// Example: a content width of 1000 with a gap of 20 and a margin of 30 in flat
			// part-show mode gives 1000 - 40 - 60 = 900; in other modes it gives 980.
			childWidth = getContentWidth() - (mFlowStyle == STYLE_FLAT && isPartShowEnable ? 2 * mGap + 2 * mItemMargin : mGap);
			childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
		} else {
			if (lp.width == LayoutParams.WRAP_CONTENT) {
				// WRAP_CONTENT is measured at most this view's measured width, and childWidth is
				// read from the result after measuring; any other negative value is measured as
				// exactly zero.
				childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
			} else {
				childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
			}
		}

		if (lp.height >= 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			childHeight = lp.height;
		} else if (lp.height == LayoutParams.MATCH_PARENT) {
			childHeight = getContentHeight();
			childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
		} else {
			if (lp.height == LayoutParams.WRAP_CONTENT) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
			} else {
				childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
			}
		}

		kid.measure(childWidthSpec, childHeightSpec);
		if (lp.width == LayoutParams.WRAP_CONTENT) {
			childWidth = kid.getMeasuredWidth();
		}
		if (lp.height == LayoutParams.WRAP_CONTENT) {
			childHeight = kid.getMeasuredHeight();
		}

		int left = 0;
		int top = 0;

		int focusDirection = 0;
		if (flagLeft) {
			// For a left insert, left holds the child's right edge, the center plus half the
			// width. Example: coordinate 300, getLeft 0 and width 200 give a right edge of 400 and
			// a span of 200..400. A right edge at or before the content left means the child is
			// fully hidden, so it is recycled.
			left = (int) (coordinate - getLeft() + childWidth / 2);
			if (left <= getContentLeft()) {
				recycle(kid);
				return null;
			}
			// Centers the child vertically. Example: a content height of 600, a child height of
			// 400 and a top padding of 10 give a top of 110.
			top = (getContentHeight() - childHeight) / 2 + getPaddingTop();
			mLeftEdgePosition = position;
			kid.layout(left - childWidth, top, left, top + childHeight);
			// Inserting at index 0 keeps child order equal to left-to-right screen order, which
			// the edge bookkeeping and layoutOnMotion rely on.
			addViewInLayout(kid, 0, lp);
			focusDirection = View.FOCUS_LEFT;
		} else {
			// For a right insert, left is the center minus half the width, and a left edge at or
			// past the content right means the child is hidden.
			left = (int) (coordinate - getLeft() - childWidth / 2);
			if (left >= getContentRight()) {
				recycle(kid);
				return null;
			}
			top = (getContentHeight() - childHeight) / 2 + getPaddingTop();
			mRightEdgePosition = position;
			kid.layout(left, top, left + childWidth, top + childHeight);
			addViewInLayout(kid, -1, lp);
			focusDirection = View.FOCUS_RIGHT;
		}

		// When the focused adapter position is attached again, for example after a scroll, focus
		// moves to the new view from the side it entered.
		if (-1 != mFocusedPosition && position == mFocusedPosition) {
			if (mFocusedView != null) {
				mFocusedView.setFocusable(false);
			}
			mFocusedView = kid;
			mFocusedView.setFocusable(true);
			resetAutoplay();
			mFocusedView.requestFocus(focusDirection);
		}
		return kid;
	}

	/**
	 * Returns the height this view should take, or one of the FIX_HEIGHT_* sentinels when the
	 * aspect ratio is set to one of them. Portrait settings apply when getOrientation returns
	 * ORIENTATION_PORTRAIT.
	 * For example, a width of 1080 with no padding, 3 columns and a gap of 20 gives an interval of
	 * 360 and an item width of 340. A ratio of 0.8 then gives an item height of 425, plus vertical
	 * padding. In flat part-show mode with a margin of 30, the item width is instead 360 - 40 - 60
	 * = 260.
	 */
	public int adjustSize(int widthSize) {
		int columnCount = 0;
		if (Configuration.ORIENTATION_PORTRAIT == getOrientation(widthSize)) {
			columnCount = mPortraitColumnCount;
			mGap = mPortraitModeGap;
		} else {
			columnCount = mLandscapeColumnCount;
			mGap = mLandscapeModeGap;
		}
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		// 减去左右内边距后按列数平分宽度
		mInterval = (widthSize - paddingLeft - paddingRight) / columnCount;
		
		if(mFlowStyle == STYLE_FLAT && isPartShowEnable){
			mItemWidth = mInterval - 2 * mGap - 2 * mItemMargin;
		}else{
			mItemWidth = mInterval - mGap;
		}
		// The sentinels are returned without padding so that onMeasure can replace them with the
		// spec height; only a real ratio adds the vertical padding.
		if(mItemAspectRatio == FIX_HEIGHT_FILL_PARENT){
			mItemHeight = FIX_HEIGHT_FILL_PARENT;
			return FIX_HEIGHT_FILL_PARENT;
		}else if(mItemAspectRatio == FIX_HEIGHT_WRAP_CONTENT){
			mItemHeight = FIX_HEIGHT_WRAP_CONTENT;
		    return mItemHeight;
		}else{			
			mItemHeight = (int) (mItemWidth / mItemAspectRatio);
	        return mItemHeight + paddingTop + paddingBottom;
		}
	}

	/**
	 * With adjustment off the count can be fractional. Example: a width of 1080 and an interval of
	 * 300 give 3.6.
	 */
	public float getColumnCount() {
		float columnCount;
		if (mAdjustItemSize) {
			// 横纵屏计算时的控制配置项
			int orientation = getOrientation(getWidth());
			if (Configuration.ORIENTATION_PORTRAIT == orientation) {
				columnCount = mPortraitColumnCount;
			} else {
				columnCount = mLandscapeColumnCount;
			}
		} else {
			columnCount = getWidth() / (float) mInterval;
		}
		return columnCount;
	}

	protected void notifySelectionChange(int pos, View view) {
		if(mOnSelectionChangeListener != null){
			mOnSelectionChangeListener.onSelectionChange(pos, view);
		}
    }
	
	protected void notifySelectedChange(int pos, View view) {
		if(mOnSelectedChangeListener != null){
			mOnSelectedChangeListener.onSelectedChange(pos, view);
		}
    }
	
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Both dimensions are WRAP_CONTENT, so makeAndAddView measures such children AT_MOST this
		// view's measured size.
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation transformation) {
		// The offset is the child's center minus the content center, so children to the right have
		// positive offsets.
		transformation.clear();
		float centerChild = getCenterXOf(child);
		float centerParent = getContentCenterX();
		float childOffset = centerChild - centerParent;
		float absChildOffset = Math.abs(childOffset);
		float zoomFactor = getZoomFactor(childOffset);

		final float weight = 2.0f;
		float alpha = 1;
		if (mFlowStyle == STYLE_CASCADE) {
			float scale = zoomFactor;
			Matrix matrix = transformation.getMatrix();
			matrix.setScale(scale, scale, child.getWidth() >> 1, child.getHeight() >> 1);
			// Example: scale 0.75 gives an alpha of 0.5; at a scale of 0.5 or below the alpha
			// clamps to 0 further down, hiding the child.
			alpha = (scale - 0.5f) * 2;
		} else if (mFlowStyle == STYLE_3D) {
			float scale = zoomFactor;
			float rotateY = 0;
			Matrix matrix = transformation.getMatrix();
			Camera camera = new Camera();
			// Within one interval of the center the angle grows in proportion to the offset;
			// beyond it the angle is 90 degrees times the zoom. Example with a gallery of 1200 and
			// an interval of 300: offset 150 gives 90 * 0.75 * -0.5 = -33.75, and offset 300 gives
			// -67.5, which matches the outer formula at that point.
			rotateY = absChildOffset > mInterval ? 90f * scale * (centerChild > centerParent ? -1 : 1) : 90f
					* getZoomFactor(mInterval) * -(childOffset) / mInterval;
			camera.save();
			camera.translate(0.0f, 0.0f, 0.0f);
			camera.rotateY(rotateY);
			camera.getMatrix(matrix);
			camera.restore();
			// The translations around the camera matrix rotate the child about its own center
			// instead of its top-left corner, and the scale is then applied about the same center.
			matrix.preTranslate(-child.getWidth() / 2, -child.getHeight() / 2);
			matrix.postTranslate(child.getWidth() / 2, child.getHeight() / 2);
			matrix.postScale(scale, scale, child.getWidth() / 2, child.getHeight() / 2);

			alpha = (scale - 0.5f) * 2;
		} else if (mFlowStyle == STYLE_FLAT) {
			// 平面样式不做变换
		} else if (mFlowStyle == STYLE_CONCAVE) {
			final float maxDegrees = 90f;
			// Since 1.5 * zoomFactor equals |offset| / galleryWidth + 1, this reduces to |offset| /
			// galleryWidth * 180 degrees. For example, an offset of 300 in a 1200 gallery turns 45
			// degrees.
			final float angles = (1.5f * zoomFactor - 1f) * maxDegrees * weight;
			// Children right of the center turn the opposite way from those on the left, so both
			// sides face inward.
			float rotateY = angles * (centerChild > centerParent ? -1 : 1);
			Matrix matrix = transformation.getMatrix();
			Camera camera = new Camera();
			camera.save();
			camera.translate(0.0f, 0.0f, 0.0f);
			camera.rotateY(rotateY);
			camera.getMatrix(matrix);
			camera.restore();
			matrix.preTranslate(-child.getWidth() / 2, -child.getHeight() / 2);
			matrix.postTranslate(child.getWidth() / 2, child.getHeight() / 2);
			// Example: at the center the concave zoom is about 0.667, so the child is drawn at
			// about 0.867. Alpha stays 1 in concave and flat styles.
			float scale = zoomFactor + 0.2f;
			matrix.postScale(scale, scale, child.getWidth() / 2, child.getHeight() / 2);
		}

		// Alpha is clamped at 0 because the cascade and 3D formulas go negative for scales below
		// 0.5.
		transformation.setAlpha(alpha > 0 ? alpha : 0);
		child.forceLayout();
		return true;
	}

	@Override
	protected int getChildDrawingOrder(final int childCount, final int index) {
		// Interleaves draw order from both ends so the middle child is drawn last. Example with 5
		// children and the selected view at or right of center: indices 0..4 map to 0, 4, 1, 3, 2.
		// If the selected view is left of center, they map to 4, 0, 3, 1, 2, which flips which
		// side is drawn first.
		if (childCount == 0 || mSelectedView == null) {
			return 0;
		}
		boolean isLeftOfCenter = getCenterXOf(mSelectedView) < getContentCenterX();
		if (index % 2 == 0) {
			if (isLeftOfCenter) {
				return (childCount - 1) - index / 2;
			} else {
				return index / 2;
			}
		} else {
			if (isLeftOfCenter) {
				return index / 2;
			} else {
				return (childCount - 1) - index / 2;
			}
		}
	}

	@Override
	protected Rect getChildHitRect(final int index) {
		// The touch rectangle is the child's bounds scaled about its center by the zoom factor.
		// Example: a 200 by 300 child at zoom 0.75 gives a 150 by 225 rectangle.
		View child = getChildAt(index);
		if (child == null) {
			return null;
		} else {
			Rect rect = new Rect();
			float currentCenterX = getCenterXOf(child);
			float currentCenterY = getCenterYOf(child);
			float scale = getZoomFactor(getContentCenterX() - currentCenterX);

			float currentScaleWidth = scale * child.getWidth();
			float currentScaleHeight = scale * child.getHeight();

			rect.left = (int) (currentCenterX - currentScaleWidth / 2f);
			rect.top = (int) (currentCenterY - currentScaleHeight / 2f);
			rect.right = (int) (currentCenterX + currentScaleWidth / 2f);
			rect.bottom = (int) (currentCenterY + currentScaleHeight / 2f);
			return rect;
		}
	}

	@Override
	public int getItemCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	protected int getDistanceOnScrollSlots(final int slots) {
		return getSlotWidth() * slots;
	}

	@Override
	protected int getDistanceOnScrollIntoSlots() {
		// Returns the shift that would bring the selected view's center onto the content center;
		// it is positive when the view is left of the center.
		if (mSelectedView == null) {
			return 0;
		}
		return (int) (getContentCenterX() - getCenterXOf(mSelectedView));
	}

	@Override
	protected int getDistanceOnScrollIntoSlots(float velocityX) {
		if (mSelectedView == null) {
			return 0;
		}
		// A non-zero velocity moves the snap target one more slot when the residual distance
		// points against it. Example: velocity below 0, a residual of 40 and a slot of 300 give 40
		// - 300 = -260.
		int distanceOnScrollIntoSlots = getDistanceOnScrollIntoSlots();
		if (velocityX < 0) {
			if (distanceOnScrollIntoSlots > 0) {
				distanceOnScrollIntoSlots -= getSlotWidth();
			}
		} else if (velocityX > 0) {
			if (distanceOnScrollIntoSlots < 0) {
				distanceOnScrollIntoSlots += getSlotWidth();
			}
		} else {
			distanceOnScrollIntoSlots = getDistanceOnScrollIntoSlots();
		}
		return distanceOnScrollIntoSlots;
	}

	@Override
	protected int getPositionOfChild(View child) {
		if (child == null || mSelectedPosition == -1 || mSelectedView == null) {
			return -1;
		}
		// Integer division truncates toward zero. Example: children 600 apart with a slot of 300
		// are 2 positions apart, while 450 apart gives 1.
		int distance = child.getLeft() - mSelectedView.getLeft();
		int slots = distance / getSlotWidth();
		return calculatePosition(mSelectedPosition, slots);
	}

	@Override
	public void scrollIntoSlots(boolean byAnimation) {
		// Without a selected view there is nothing to snap to, so the snap request is dropped.
		if (mSelectedView == null) {
			return;
		}
		super.scrollIntoSlots(byAnimation);
	}

	@Override
	public void scrollIntoSlots(float velocityX, boolean byAnimation) {
		if (mSelectedView == null) {
			return;
		}
		super.scrollIntoSlots(velocityX, byAnimation);
	}

	public void scrollToPosition(float itemTo, boolean byAnimation) {
		// The target becomes a slot delta from the current selection; with repeat, the shorter way
		// round is chosen. Example: 10 items, selected 8 and target 1 give -7 or 1 + 10 - 8 = 3,
		// so 3 is used. With no selection, the target itself is used as the delta.
		int currentScrolledAmount = getDistanceOnScrollIntoSlots();
		if (-1 != mSelectedPosition) {
			if (itemTo == mSelectedPosition) {
				itemTo = 0;
			} else if (mIsRepeat) {
				float itemOne = itemTo - mSelectedPosition;
				float itemTwo = itemTo > mSelectedPosition ? (itemTo - getItemCount() - mSelectedPosition)
						: (itemTo + getItemCount() - mSelectedPosition);
				itemTo = Math.abs(itemOne) <= Math.abs(itemTwo) ? itemOne : itemTwo;
			} else {
				itemTo = itemTo - mSelectedPosition;
			}

		}

		// Example: a residual of 0, a delta of 3 and a slot of 300 give a scroll of -900.
		currentScrolledAmount -= (int) (itemTo * getSlotWidth());
		scrollUsingDistance(currentScrolledAmount, byAnimation);
	}

	@Override
	protected void layoutOnInitial(int l, int t, int r, int b) {

		// Every child is recycled and removed, so the row is always rebuilt from the selected
		// position, which defaults to 0.
		final int kids = getChildCount();
		for (int i = 0; i < kids; i++) {
			View v = getChildAt(i);
			recycle(v);
		}

		removeAllViewsInLayout();
		if (-1 == mSelectedPosition) {
			mSelectedPosition = 0;
		}

		float coorX = getContentCenterX();
		View selectedView = makeAndAddView(coorX, mSelectedPosition, true);
		if (selectedView != null) {
			// makeAndAddView with flagLeft set only the left edge, so the right edge is matched to
			// it before filling both ways.
			mRightEdgePosition = mLeftEdgePosition = mSelectedPosition;

			fillLeft(coorX);
			fillRight(coorX);

			selectChild(mSelectedPosition, selectedView);
		} else {
			// If the selected item cannot be placed, for example when there is no adapter or the
			// position is out of range, the selection is cleared.
			mSelectedPosition = -1;
		}

		invalidate();
	}

	@Override
	protected void layoutOnMotion(int amount) {

		final int childCount = getChildCount();
		// A negative amount moves content left. The amount is first clamped by
		// getLimitedMotionScrollAmount, and any clamping stops the running scroll.
		if (childCount == 0) {
			return;
		}
		final boolean toLeft = amount < 0;
		// 处理最大滑动边界，当滑动超过最大值时，停止滑动
		final int amountToUseWithoutOverscroll = getLimitedMotionScrollAmount(amount);
		if (amountToUseWithoutOverscroll != amount) {// 越过边界
			stopScroll();
			amount = amountToUseWithoutOverscroll;
		}
		if (amount == 0) {
			return;
		}

		// Moving left, removed children form a run starting at index 0; moving right, they form a
		// run ending at the last index, starting at the lowest removed index. If nothing is
		// removed, the count is 0 and nothing is taken out.
		int firstRemovedIndex = childCount - 1;
		final int right = getContentRight();
		final int left = getContentLeft();
		float firstCenter = getCenterXOf(getChildAt(0));
		float lastCenter = getCenterXOf(getChildAt(childCount - 1));
		// The shifted first and last centers are kept for the case where every child scrolls out
		// and no child is left to start filling from.
		float nextStart = firstCenter + amount;
		float lastStart = lastCenter + amount;

		int toBeRemovedCount = 0;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			child.offsetLeftAndRight(amount);

			if (toLeft) {
				if (child.getRight() <= left) {
					toBeRemovedCount++;
					recycle(child);
					firstRemovedIndex = 0;
				}
			} else {
				if (child.getLeft() >= right) {
					firstRemovedIndex = Math.min(firstRemovedIndex, i);// 记录最左被移除的View的索引
					toBeRemovedCount++;
					recycle(child);
				}
			}

		}
		removeViewsInLayout(firstRemovedIndex, toBeRemovedCount);

		if (toLeft) {
			// Each child removed from the left moves the left edge one position forward.
			mLeftEdgePosition = calculatePosition(mLeftEdgePosition, toBeRemovedCount);
			float startFrom;
			View child = getChildAt(getChildCount() - 1);
			if (child != null) {
				startFrom = getCenterXOf(child);
			} else {
				// 处理移动量过大时，rightView可能会为空的情况
				int contentLeft = getContentLeft();
				// Every child scrolled out, so the edge positions are estimated from the old last
				// center. For example, content left 0, lastStart -1000 and a slot of 300 give (1000
				// / 300 - 0.5) truncated = 2 slots skipped, and filling restarts from -400.
				int start = (int) ((contentLeft - lastStart) / getSlotWidth() - 0.5f);
				mLeftEdgePosition = calculatePosition(mLeftEdgePosition,
						start);
				// The right edge is set one position before the new left edge, so the first
				// position fillRight places is that left edge.
				mRightEdgePosition = calculatePosition(mLeftEdgePosition, -1);
				startFrom = lastStart + start * getSlotWidth();
			}
			fillRight(startFrom);
		} else {
			mRightEdgePosition = calculatePosition(mRightEdgePosition, -toBeRemovedCount);
			float startFrom;
			View child = getChildAt(0);
			if (child != null) {
				startFrom = getCenterXOf(child);
			} else {// 处理移动量过大时，leftView可能会为空的情况
				int contentRight = getContentRight();
				// Example: nextStart 1600, content right 1000 and a slot of 300 give (600 / 300 -
				// 0.5) truncated = 1 slot skipped, so filling restarts from 1300.
				int start = (int) ((nextStart - contentRight) / getSlotWidth() - 0.5f);
				mRightEdgePosition = calculatePosition(mRightEdgePosition, -start);
				// The left edge is set one position past the right edge, so the first position
				// fillLeft places is that right edge.
				mLeftEdgePosition = calculatePosition(mRightEdgePosition, 1);
				startFrom = nextStart - start * getSlotWidth();
			}
			fillLeft(startFrom);
		}

		// After every motion the child nearest the center becomes the selection.
		selectCenter();

		invalidate();
	}

	private int getLimitedMotionScrollAmount(final int motionScrollAmount) {
		int overscrollDistance = 0;
		// With repeat on, motion is never limited.
		if (mIsRepeat) {
			return motionScrollAmount;
		} else {
			// 如果当前滚动量是向左滑动
			boolean toLeft = motionScrollAmount < 0;
			if (toLeft) {
				// 最右的View是最后一个item时，限制滚动量，使其中心不越过内容区中心
				boolean lastSideLimitReached = mRightEdgePosition == getItemCount() - 1;
				if (lastSideLimitReached) {
					View lastChild = getChildAt(getChildCount() - 1);
					int galleryCenter = (int) (2 * getContentCenterX());
					int lastCenter = lastChild.getLeft() + lastChild.getRight();
					int nDistance = galleryCenter - lastCenter;
					nDistance >>= 1;
					if (nDistance <= 0) {
						overscrollDistance = nDistance;
					}
				} else {
					return motionScrollAmount;
				}
				return Math.max(motionScrollAmount, overscrollDistance);
			} else {
				// 向右滑动，最左的View是第一个item时，限制滚动量，使其中心不越过内容区中心
				boolean nearestSideLimitReached = mLeftEdgePosition == 0;
				if (nearestSideLimitReached) {
					View firstChild = getChildAt(0);
					int galleryCenter = (int) (2 * getContentCenterX());
					int firstCenter = firstChild.getLeft() - overscrollDistance + firstChild.getRight();
					int nDistance = galleryCenter - firstCenter;
					nDistance >>= 1;
					if (nDistance >= 0) {
						overscrollDistance = nDistance;
					}
				} else {
					return motionScrollAmount;
				}
				return Math.min(motionScrollAmount, overscrollDistance);
			}
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

		// Focus goes back to the last focused item only if it still overlaps the content area;
		// otherwise it goes to the selected view.
		if (gainFocus) {
			if (getChildCount()>0) {
				if (mFocusedView != null && mFocusedView.getLeft() < getContentRight() && mFocusedView.getRight() > getContentLeft()) {
					focusChild(mFocusedView, direction);
				} else {
					focusChild(mSelectedView, direction);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
		final int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);

		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = widthSize;
		// 如果自己动态算宽度
		if (specModeWidth == MeasureSpec.UNSPECIFIED) {
			width = 0;
		}
		
		int fixHeight = heightSize;
		// 动态调整item的宽高
		if (mAdjustItemSize) {
			// Without adjustment fixHeight stays at the spec size, so every mode below gives
			// heightSize.
			fixHeight = adjustSize(width);
		}

		// Example: AT_MOST 800 with a computed height of 435 measures 435. EXACTLY always takes
		// the spec size, and UNSPECIFIED keeps the computed height unless it is a sentinel.
		switch (specModeHeight) {
		// AT_MOST表示子布局有一个最大允许范围，不能超过这个范围，在这里就是这个View的heightSize。
		case MeasureSpec.AT_MOST:
			if (fixHeight == FIX_HEIGHT_FILL_PARENT) {
				fixHeight = heightSize;
			}else if (fixHeight == FIX_HEIGHT_WRAP_CONTENT) {
				// the items wrap their content inside the height this view takes
				fixHeight = heightSize;
			} else {
				fixHeight = Math.min(heightSize, fixHeight);
			}
			break;
		case MeasureSpec.EXACTLY:
			fixHeight = heightSize;
			break;
		// UNSPECFIED ：这种表示布局性能对构建的大小没有任何的限制。子布局可以得到任意想要的大小。
		case MeasureSpec.UNSPECIFIED:
			if(fixHeight == FIX_HEIGHT_FILL_PARENT || fixHeight == FIX_HEIGHT_WRAP_CONTENT){
			    fixHeight = heightSize;
			}
			break;
		default:
			fixHeight = 0;
			break;
		}
		setMeasuredDimension(width, fixHeight);
	}

	@Override
	protected boolean focusNextChild() {
		// The focused position advances first. If no child exists to the right, the row scrolls
		// one slot and makeAndAddView moves focus onto the view that arrives with that position.
		if (mFocusedView == null) {
			return false;
		}
		mFocusedPosition = calculatePosition(mFocusedPosition, 1);
		final int idx = indexOfChild(mFocusedView);
		if (idx < getChildCount() - 1) {
			mFocusedView.setFocusable(false);
			mFocusedView = getChildAt(idx + 1);
			mFocusedView.setFocusable(true);
			resetAutoplay();
			mFocusedView.requestFocus(View.FOCUS_RIGHT);
		} else {// 已是最右的child，滚动一格
			scrollSlots(-1, true);
		}
		return true;
	}

	@Override
	protected boolean focusPreviousChild() {
		// Mirror of focusNextChild: steps focus left, or scrolls one slot right when the focused
		// view is the first child.
		if (mFocusedView == null) {
			return false;
		}
		mFocusedPosition = calculatePosition(mFocusedPosition, -1);
		final int idx = indexOfChild(mFocusedView);
		if (idx > 0) {
			mFocusedView.setFocusable(false);
			mFocusedView = getChildAt(idx - 1);
			mFocusedView.setFocusable(true);
			resetAutoplay();
			mFocusedView.requestFocus(View.FOCUS_LEFT);
		} else {// 已是最左的child，滚动一格
			scrollSlots(1, true);
		}
		return true;
	}

	/**
	 * selectedPosition is written after the superclass state and read back in the same order; the
	 * order must match or the parcel is misread.
	 */
	static class SavedState extends CarouselView.SavedState {
		int selectedPosition;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			selectedPosition = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(selectedPosition);
		}

		/**
		 * Parcelable requires a static CREATOR field to rebuild the state from a parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
	
	/**
	 * makeAndAddView casts each child's params to this type.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
	
	/**
	 * Called on every selectChild call, including reselection of the same position.
	 */
	public interface OnSelectionChangeListener {  
        void onSelectionChange(int pos, View view);  
    }
	
	/**
	 * Called only when selectChild receives a position different from the current one.
	 */
	public interface OnSelectedChangeListener {
		void onSelectedChange(int pos, View view);
	}

	// 子View只由适配器提供，忽略外部直接添加
	@Override
	public void addView(View view) {
	}
	
	@Override
	public void addView(View child, int index) {
	}
	
	@Override
	public void addView(View child, int index, int width) {
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
	}
	
	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
	}
}

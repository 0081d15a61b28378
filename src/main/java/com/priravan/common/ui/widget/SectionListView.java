/*
 * Extends a ListView with a pinned section header, a click target on that header, and elastic
 * over-scrolling at the top and bottom edges. After the first layout, onLayout, the public
 * onScroll method, over-scroll moves and spring-back frames all call configurePinnedHeader. That
 * method finds the first row not hidden by the top overlay and asks getPinnedHeaderState whether
 * the header is gone, visible or pushed up. It then lays out the header at the view's scroll
 * offset so it stays fixed on screen, and hides or restores the in-row section header through
 * SectionListAdapter. dispatchDraw paints the header after the rows. Touches go first to the
 * header-click tracking started in onInterceptTouchEvent, then to a SCROLL/OVERSCROLL state
 * machine. That machine moves content with scrollTo and, on release, animates back to zero with a
 * Scroller stepped by a Handler runnable.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.SectionIndexer;

import com.priravan.common.util.LogUtils;

public class SectionListView extends ListView {

  public static final String TAG = "SectionListView";
  /**
   * Result codes of getPinnedHeaderState, switched on in configurePinnedHeader.
   */
  public static final int PINNED_HEADER_GONE = 0;
  public static final int PINNED_HEADER_VISIBLE = 1;
  public static final int PINNED_HEADER_PUSHED_UP = 2;
  /**
   * Specs cached by onMeasure so measurePinnedHeader can measure the header outside onMeasure; -1
   * until the first measure pass.
   */
  private int mWidthMeasureSpec = -1;
  private int mHeightMeasureSpec = -1;
  /**
   * While null, getPinnedHeaderState returns PINNED_HEADER_GONE for every position.
   */
  private SectionIndexer mSectionIndexer;
  /**
   * pinned header
   */
  private View mPinnedHeaderView;
  /**
   * Size from the last measurePinnedHeader call, used by layoutPinnedHeader(int) as the header's
   * bounds.
   */
  private int mPinnedHeaderViewHeight;
  private int mPinnedHeaderViewWidth;
  /**
   * Set by configurePinnedHeader; dispatchDraw paints the header and onInterceptTouchEvent tracks
   * header taps only while this is true.
   */
  private boolean mPinnedHeaderViewVisible;
  /**
   * When true the header sits below the top overlay's measured height instead of at the very top;
   * default true.
   */
  private boolean mPinnedBelowOverlay = true;
  private View mTopOverlay;
  private View mBottomOverlay;
  /**
   * Explicit height used by getBottomOverlayHeight when the bottom overlay measures 0 or is
   * absent.
   */
  private int mBottomOverlayHeight;
  private OnPinnedHeaderChangeListener mOnPinnedHeaderChangeListener;
  private OnPinnedHeaderClickListener mOnPinnedHeaderClickListener;
  private OnPinnedHeaderClickListenerWithEvent mOnPinnedHeaderClickListenerWE;
  /**
   * over-scroll state
   */
  private boolean mHeaderOverscrollable = false;
  private boolean mFooterOverscrollable = false;
  /**
   * Drives the spring-back from a non-zero scroll offset to 0 after the finger lifts.
   */
  private Scroller mOverScroller;
  /**
   * A drag stays in SCROLL until it moves more than the touch slop plus one pixel from the down
   * point, then switches to OVERSCROLL until the next ACTION_DOWN.
   */
  private enum TouchState {
    SCROLL, OVERSCROLL};
  private TouchState mTouchState = TouchState.SCROLL;
  /**
   * Y of the ACTION_DOWN, compared against the slop in the SCROLL state.
   */
  private int mMotionY;
  /**
   * Last Y used for over-scroll deltas; a float so overScrollIfNeeded can carry the fraction lost
   * when the scroll offset is cast to int.
   */
  private float mLastMotionY;
  private int mTouchSlop;
  /**
   * Set when the drag turned into over-scroll with the finger moving up (the footer flag on a
   * downward move); each is consumed once per drag by the matching handle...OverScrollOffset
   * method.
   */
  private boolean mClearHeaderOffset = false;
  private boolean mClearFooterOffset = false;
  private OnScrollHidePopupListener mScrollHidePopupListener;
  private OnScrollBottomNotifyListener mScrollBottomNotifyListener;
  //set after the first layout; onScroll configures the pinned header only after that
  private boolean mEverLayouted = false;

  /**
   * Bound to the thread that built the view; the spring-back runnable is posted to it and removed
   * from it.
   */
  private final Handler mHandler = new Handler();

  /**
   * Each flag is true after one move that found the list at that edge; a second such move in a row
   * makes canNotScrollUp/canNotScrollDown return true and clears the flag.
   */
  private boolean mLastIsJointedAtHeader = false;
  private boolean mLastIsJointedAtFooter = false;
  /**
   * Y of the last move that was not held at an edge; the edge path offsets events by the distance
   * from it.
   */
  private int mLastEdgeY = 0;
  /**
   * True from an ACTION_DOWN inside the pinned header until the finger leaves the header area.
   */
  boolean isTrackPinnedHeaderClick = false;
  /**
   * Set only when setAdapter receives a SectionListAdapter; each section-header toggle is skipped
   * while null.
   */
  private SectionListAdapter sectionAdapter;
  /**
   * Row whose own section header was made invisible because the pinned header shows the same
   * section; it is made visible again when the pinned state changes.
   */
  private View firstSectionBelow;
  /**
   * Density divided by 1.5, e.g. density 3.0 gives 2.0; multiplies getPinnedHeaderDistance in the
   * push-up case.
   */
  private float scale;
  public SectionListView(Context context) {
    super(context);
    initSectionListView();
  }
  public SectionListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initSectionListView();
  }
  public SectionListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initSectionListView();
  }
  /**
   * Returns 0 until onLayout has measured the overlay.
   */
  public int getTopOverlayHeight() {
    return mTopOverlay == null ? 0 : mTopOverlay.getMeasuredHeight();
  }
  /**
   * The measured height wins; e.g. an unmeasured overlay with setBottomOverlayHeight(50) reports
   * 50, and a measured 40 reports 40.
   */
  public int getBottomOverlayHeight() {
    int actualHeight = mBottomOverlay != null ? mBottomOverlay.getMeasuredHeight() : 0;
    return actualHeight == 0 && mBottomOverlayHeight != 0 ? mBottomOverlayHeight : actualHeight;
  }
  /**
   * Over-scroll is done with the view's own scroll offset: negative when pulled down past the top,
   * positive when pulled up past the bottom.
   */
  public int getOverScrollY() {
    return getScrollY();
  }
  /**
   * Counts all adapter rows, header and footer views included.
   */
  private int getItemCount(){
    ListAdapter adapter = getAdapter();
    return adapter == null ? 0 : adapter.getCount();
  }
  public void setPinnedBelowOverlay(boolean pinnedBelowOverlay){
    mPinnedBelowOverlay = pinnedBelowOverlay;
  }
  public void setHeaderOverscrollable(boolean overscrollable){
    mHeaderOverscrollable = overscrollable;
  }
  public void setTopOverlay(View view){
    mTopOverlay = view;
  }
  public void setFooterOverscrollable(boolean overscrollable){
    mFooterOverscrollable = overscrollable;
  }
  public void setBottomOverlay(View view){
    mBottomOverlay = view;
  }
  public void setBottomOverlayHeight(int height){
    mBottomOverlayHeight = height;
  }
  public void setSectionIndexer(SectionIndexer sectionIndexer){
    mSectionIndexer = sectionIndexer;
  }
  public void setOnPinnedHeaderChangeListener(OnPinnedHeaderChangeListener listener){
    mOnPinnedHeaderChangeListener = listener;
  }
  public void setOnPinnedHeaderClickListener(OnPinnedHeaderClickListener listener){
    mOnPinnedHeaderClickListener = listener;
  }
  public void setOnPinnedHeaderClickListenerWithEvent(OnPinnedHeaderClickListenerWithEvent listener){
    mOnPinnedHeaderClickListenerWE = listener;
  }
  /**
   * Wraps the listener so a finger-driven scroll start fires notifyHidePopup before it is
   * forwarded; onScroll is passed through unchanged. Null removes the listener.
   */
  @Override
  public void setOnScrollListener(final OnScrollListener listener) {
    if(listener == null){
      super.setOnScrollListener(null);
    } else {
      super.setOnScrollListener(new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
          if(scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
            notifyHidePopup();
          }
          listener.onScrollStateChanged(view, scrollState);
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
          listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }        
      });
    }
  }

  public void setOnScrollHidePopupListener(OnScrollHidePopupListener listener){
    mScrollHidePopupListener = listener;
  }

  public void setOnScrollBottomNotifyListener(OnScrollBottomNotifyListener listener){
    mScrollBottomNotifyListener = listener;
  }

  /**
   * Shared by all three constructors; the touch slop read here sets the SCROLL-to-OVERSCROLL
   * threshold.
   */
  private void initSectionListView(){
    mOverScroller = new Scroller(getContext(), new DecelerateInterpolator());
    ViewConfiguration config = ViewConfiguration.get(getContext());
    mTouchSlop = config.getScaledTouchSlop();
    scale = (float) ((getResources().getDisplayMetrics().density/1.5));
  }
  /**
   * Fading edges are turned off while a header is set; requestLayout starts a measure and layout
   * pass, which measures, places and configures the header.
   */
  public void setPinnedHeaderView(View pinnedHeaderView) {
    mPinnedHeaderView = pinnedHeaderView;
    if (mPinnedHeaderView != null) {
      setFadingEdgeLength(0);
    }
    requestLayout();
  }
  /**
   * Returns whether the pinned header is gone, visible or pushed up for the given item.
   */
  private int getPinnedHeaderState(int position) {
    if (mPinnedHeaderView == null) {
      return PINNED_HEADER_GONE;
    }
    int itemPosition = position;
    // Last content position, e.g. 20 content rows give 19, or 18 when a bottom overlay has a
    // non-zero height.
    int lastBottomItemId = getContentItemCount() - 1;
    if (getBottomOverlayHeight() != 0) {
       //means there is a bottom overlay
       //so the real bottom item position will be the last item -1
      lastBottomItemId --;
    }
    if (itemPosition < 0 || itemPosition > lastBottomItemId ||
        getCount() == 0 || mSectionIndexer == null) {
      return PINNED_HEADER_GONE;
    }
    final int headerViewsCount = getHeaderViewsCount();
    // Converts the content position back to a child index, e.g. one header view, position 5 and
    // first visible position 3 give child 3.
    int realPosition = headerViewsCount + itemPosition - getFirstVisiblePosition();
    final int topPadding = getPinnedHeaderTop();
    //when scroll to the first item
    if (itemPosition == 0) {
      final View secondItem = getChildAt(realPosition);
      if ((secondItem != null)
          && (secondItem.getBottom() - getScrollY() >= secondItem.getHeight()
              + topPadding)) {
        return PINNED_HEADER_GONE;
      }
    }
    //when scroll to the last item
    if (itemPosition == lastBottomItemId) {
      final View bottomItem = getChildAt(realPosition);
      if ((bottomItem != null) && (bottomItem.getBottom() - getScrollY() <= mPinnedHeaderView.getMeasuredHeight() + topPadding)) {
        return PINNED_HEADER_PUSHED_UP;
      }
    }
    // The row just before the next section's first position makes the header push up; -1 from
    // getPositionForSection means there is no next section.
    final int section = mSectionIndexer.getSectionForPosition(itemPosition);
    final int nextSectionPosition = mSectionIndexer.getPositionForSection(section + 1);
    if (nextSectionPosition != -1 && itemPosition == nextSectionPosition - 1) {
      return PINNED_HEADER_PUSHED_UP;
    }
    // At the first row of a section whose top has not yet reached the header top, the row's own
    // section header is showing, so the pinned one is gone.
    final int previousSection = mSectionIndexer.getSectionForPosition(itemPosition - 1);
    if (previousSection != -1 && section == previousSection + 1) {
      final View firstItem = getChildAt(realPosition);
      if (firstItem.getTop() - getScrollY() > topPadding) {
        return PINNED_HEADER_GONE;
      }
    }
    return PINNED_HEADER_VISIBLE;
  }
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    //cache the specs for measuring the pinned header later
    mWidthMeasureSpec = widthMeasureSpec;
    mHeightMeasureSpec = heightMeasureSpec;
    measurePinnedHeader();
  }
  /**
   * Measures the header with the list's cached specs, giving it fill-width, wrap-height params
   * when it has none; a measureChild index exception is logged and the header's last measured size
   * is read anyway.
   */
  private void measurePinnedHeader(){
    if (mPinnedHeaderView != null) {
      ViewGroup.LayoutParams lp = mPinnedHeaderView.getLayoutParams();
      if (lp == null) {
        lp = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
      }
      mPinnedHeaderView.setLayoutParams(lp);
      try {
        measureChild(mPinnedHeaderView, mWidthMeasureSpec, mHeightMeasureSpec);
      }

      catch(ArrayIndexOutOfBoundsException ae){
        LogUtils.e(ae);
      }

      mPinnedHeaderViewWidth = mPinnedHeaderView.getMeasuredWidth();
      mPinnedHeaderViewHeight = mPinnedHeaderView.getMeasuredHeight();
    }
  }
  /**
   * Re-measures the header and lays it out again at its current bounds without moving it.
   */
  public void layoutPinnedHeader(){
    measurePinnedHeader();
    if (mPinnedHeaderView != null){
      mPinnedHeaderView.layout(mPinnedHeaderView.getLeft(), mPinnedHeaderView.getTop(),
          mPinnedHeaderView.getRight(), mPinnedHeaderView.getBottom());
    }
  }
  /**
   * Header top in the list's coordinates before any scroll or push offset.
   */
  private int getPinnedHeaderTop(){
    return mPinnedBelowOverlay ? getTopOverlayHeight() : 0;
  }
  /**
   * Callers add getScrollY() to the offset so the header stays at the same screen position while
   * content is shifted by the scroll offset.
   */
  private void layoutPinnedHeader(int offset) {
    if (mPinnedHeaderView != null) {
      mPinnedHeaderView.layout(0, getPinnedHeaderTop() + offset, mPinnedHeaderViewWidth,
          getPinnedHeaderTop() + offset + mPinnedHeaderViewHeight);
    }
  }
  @Override
  public void setAdapter(ListAdapter adapter) {
    super.setAdapter(adapter);
    if (adapter instanceof SectionListAdapter){
      sectionAdapter = (SectionListAdapter)adapter;
    }
  }
  /**
   * Positions the pinned header and toggles the section headers of the visible items.
   */
  public void configurePinnedHeader() {
    if (mPinnedHeaderView == null) {
      return;
    }
    // Content position of the first attached child; negative while list header views are on
    // screen.
    final int currentFirstVisibleItem = getAdjustPosition(getFirstVisiblePosition());
    int currentFirstVisibleRealItem = -1;
    // The loop finds the first child whose bottom is below the top overlay.
    final int childCount = getChildCount();
    for(int i=0; i < childCount; i++){
      int relativeItemPosition = i;
      final View realItem = getChildAt(relativeItemPosition);
      int topPadding = mPinnedBelowOverlay ? getTopOverlayHeight() : 0;
      if (realItem.getBottom() - getScrollY() > topPadding) {
        currentFirstVisibleRealItem = relativeItemPosition;
        break;
      }
    }
    // Every child is hidden behind the top overlay, so the header is not drawn.
    if(currentFirstVisibleRealItem == -1) {
      mPinnedHeaderViewVisible = false;
      return;
    }
    // Content position of the first row not covered, e.g. first child at content position 7 and
    // the second child the first uncovered one give 8.
    int targetRealPosition = currentFirstVisibleItem + currentFirstVisibleRealItem;
    // A non-zero value from the adapter for the target row makes the previously hidden row show
    // its own header again.
    if (sectionAdapter != null) {
      int current = sectionAdapter.getOffsetSectionForPosition(targetRealPosition);
      if (current != 0 && firstSectionBelow != null) {
        sectionAdapter.setSectionHeaderVisible(firstSectionBelow, View.VISIBLE);
      }
    }
    int state = getPinnedHeaderState(targetRealPosition);
    switch (state) {
      case PINNED_HEADER_GONE: {
        mPinnedHeaderViewVisible = false;
        // Back at or above the first content row, the hidden row's own header is shown again.
        if (targetRealPosition <= 0 && firstSectionBelow != null) {
          sectionAdapter.setSectionHeaderVisible(
            firstSectionBelow, View.VISIBLE);
        }
        break;
      }
      case PINNED_HEADER_VISIBLE: {
        measurePinnedHeader();
        // Re-lays the header only when its on-screen top differs from its target, avoiding a
        // layout on every scroll step.
        if (mPinnedHeaderView.getTop() - getScrollY() != getPinnedHeaderTop()) {
          layoutPinnedHeader(getScrollY());
        }
        mPinnedHeaderViewVisible = true;
        if (mOnPinnedHeaderChangeListener != null) {
          mOnPinnedHeaderChangeListener.onConfigurePinnedHeader(mPinnedHeaderView,
              targetRealPosition, 255);
        }
        View view = getChildAt(currentFirstVisibleRealItem);
        int sectionForPosition = 0;
        if (sectionAdapter != null) {
          sectionForPosition = sectionAdapter.getOffsetSectionForPosition(targetRealPosition);
        }
        if (sectionAdapter != null && view != null) {
          // For a zero value the uncovered row takes over as firstSectionBelow with its own header
          // hidden, after the previous holder's header is restored.
          if (sectionForPosition == 0){
            if (firstSectionBelow != null) {
              sectionAdapter.setSectionHeaderVisible(firstSectionBelow, View.VISIBLE);
            }
            firstSectionBelow = view;
            sectionAdapter.setSectionHeaderVisible(firstSectionBelow, View.INVISIBLE);
            // After a downward drag (gesture_up false) a row whose top is exactly 0 keeps its own
            // header visible.
            if (!gesture_up && (firstSectionBelow!= null &&(firstSectionBelow.getTop() == 0))) {
              sectionAdapter.setSectionHeaderVisible(firstSectionBelow, View.VISIBLE);
            }
          } else if (sectionForPosition != 0 && firstSectionBelow != null) {
            sectionAdapter.setSectionHeaderVisible(firstSectionBelow, View.VISIBLE);
          }
        }
        break;
      }
      case PINNED_HEADER_PUSHED_UP: {
        // The index equals currentFirstVisibleRealItem, so this is the first uncovered row.
        View firstView = getChildAt(targetRealPosition - currentFirstVisibleItem);
        int realFirstVisibleItem = targetRealPosition;
        if (firstView != null) {
          final int bottom = firstView.getBottom() - getScrollY();
          final int headerHeight = mPinnedHeaderView.getHeight();
          //top padding refer to the header dimension
          final int topPadding = getPinnedHeaderTop();
          // Negative when the row's bottom has risen into the header, e.g. bottom 30, header 50,
          // no overlay and distance 0 give -20, moving the header up 20px with alpha 255*30/50 =
          // 153; non-negative values are clamped to 0 with full alpha.
          int pushedDistance = bottom - (headerHeight + topPadding) +
                        (int)(getPinnedHeaderDistance() * scale);
          int alpha = 255;
          if (pushedDistance < 0) {
            alpha = (255 * (bottom - topPadding))/mPinnedHeaderView.getHeight();
          } else {
            pushedDistance = 0;
            alpha = 255;
          }
          if (mPinnedHeaderView.getTop() - getScrollY() != getPinnedHeaderTop() + pushedDistance) {
            layoutPinnedHeader(pushedDistance + getScrollY());
          }
          mPinnedHeaderViewVisible = true;
          if (sectionAdapter != null) {
            int current = sectionAdapter.getOffsetSectionForPosition(realFirstVisibleItem);
            if (current != 0 && firstSectionBelow != null) {
              sectionAdapter.setSectionHeaderVisible(firstSectionBelow, View.VISIBLE);
            }
          }
          if (mOnPinnedHeaderChangeListener != null) {
            mOnPinnedHeaderChangeListener.onConfigurePinnedHeader(mPinnedHeaderView,
                  realFirstVisibleItem, alpha);
          }
        }
        break;
      }
    }
  }
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // The header is first placed at offset 0 and then configurePinnedHeader may move it by the
    // scroll and push offsets; the overlays are measured here, which is when getTopOverlayHeight
    // and getBottomOverlayHeight become non-zero.
    super.onLayout(changed, l, t, r, b);
    if (mPinnedHeaderView != null) {
      layoutPinnedHeader(0);
      configurePinnedHeader();
    }
    if(mTopOverlay != null){
      measureOverlay(mTopOverlay);
    }
    if(mBottomOverlay != null){
      measureOverlay(mBottomOverlay);
    }
    // From here on onScroll configures the header.
    if(!mEverLayouted){
      mEverLayouted = true;
    }
  }
  /**
   * Measures an overlay against the list's size: at most the list width; MATCH_PARENT gives
   * exactly the list height, WRAP_CONTENT (also used when the view has no params) gives an
   * unbounded height, and a fixed height is used exactly.
   */
  private void measureOverlay(View view){
    ViewGroup.LayoutParams lp = view.getLayoutParams();
    if (lp == null) {
      lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    int itemWidth = getMeasuredWidth();
    int widthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.AT_MOST);
    int heightSpec;
    int itemHeight = lp.height;
    if (itemHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
      heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
    } else if (itemHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
      heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.UNSPECIFIED);
    } else {
      heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
    }
    view.measure(widthSpec, heightSpec);
  }

  /**
   * Turns an adapter position into a content position, e.g. 2 header views and position 5 give 3.
   */
  public int getAdjustPosition(int position){
    return position - getHeaderViewsCount();
  }
  /**
   * Subclass hook: extra pixels, multiplied by scale, added to the push-up distance so a positive
   * value delays pushing the header up; 0 here.
   */
  protected int getPinnedHeaderDistance(){
    return 0;
  }
  /**
   * Does nothing before the first layout, when rows and the header have not yet been laid out.
   */
  public void onScroll(int firstVisibleItem, int visibleItemCount,
             int totalItemCount) {
    if(mEverLayouted){
      configurePinnedHeader();
    }
  }
  @Override
  protected void dispatchDraw(final Canvas canvas) {
    try {
      super.dispatchDraw(canvas);
      if (mPinnedHeaderViewVisible && mPinnedHeaderView != null) {
        drawChild(canvas, mPinnedHeaderView, getDrawingTime());
      }
    } catch (final Throwable e) {
      LogUtils.e(e);
      if ((e instanceof StackOverflowError)) {
        post(new Runnable(){
          public void run() {
            try {
              SectionListView.super.dispatchDraw(canvas);
              if (mPinnedHeaderViewVisible && (mPinnedHeaderView != null))
                drawChild(canvas, mPinnedHeaderView, getDrawingTime());
            }
            catch (Throwable e) {
              LogUtils.e(e);
              if ((e instanceof StackOverflowError))
                throw new RuntimeException("Still StackOverflowError after post!");
            }
          }
        });
      }
    }
  }
  /**
   * Whether the event lies inside the pinned header.
   */
  private boolean isInHeaderArea(MotionEvent ev) {
    return mPinnedHeaderView != null && ev.getX() > mPinnedHeaderView.getLeft() && ev.getX() < mPinnedHeaderView.getRight()
    && ev.getY() > mPinnedHeaderView.getTop() && ev.getY() < mPinnedHeaderView.getBottom();
  }
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if(mPinnedHeaderView != null && (mOnPinnedHeaderClickListener != null || mOnPinnedHeaderClickListenerWE != null)
      && mPinnedHeaderViewVisible){
      switch(ev.getAction()){
        case MotionEvent.ACTION_DOWN:
        {
          isTrackPinnedHeaderClick = isInHeaderArea(ev);
          if(isTrackPinnedHeaderClick){
            return true;
          }
          break;
        }
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        {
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
   * Direction of the latest drag from the gesture detector: true for a finger moving up, false for
   * down; starts true.
   */
  private boolean gesture_up = true;
  /**
   * Only onScroll records anything; every callback returns false, so the detector never consumes
   * an event.
   */
  private GestureDetector gesture = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      if (distanceY > 0)
        gesture_up = true;
      else if (distanceY < 0)
        gesture_up = false;
      return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
      return false;
    }
  });
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // The detector sees each event first so gesture_up is current before configurePinnedHeader
    // runs.
    gesture.onTouchEvent(ev);
    if(mPinnedHeaderView != null && (mOnPinnedHeaderClickListener != null || mOnPinnedHeaderClickListenerWE != null)
      && isTrackPinnedHeaderClick){
      switch(ev.getAction()){
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        {
          // A release inside the header looks up the first row not covered by the top overlay, the
          // same search configurePinnedHeader makes, and reports its content position to the event
          // listener and then the plain listener, consuming the event.
          if(ev.getAction() == MotionEvent.ACTION_UP && isInHeaderArea(ev)){
            final int rawChildPosition = getAdjustPosition(getFirstVisiblePosition());
            final int childCount = getChildCount();
            boolean hasChildBelowOverlay = false;
            int currentFirstVisibleRealItem = 0;
            for(int i=0; i < childCount; i++){
              int relativeItemPosition = i;
              final View realItem = getChildAt(relativeItemPosition);
              int topPadding = mPinnedBelowOverlay ? getTopOverlayHeight() : 0;
              if (realItem.getBottom() - getScrollY() > topPadding) {
                hasChildBelowOverlay = true;
                currentFirstVisibleRealItem = relativeItemPosition;
                break;
              }
            }
            LogUtils.e("hasChildBelowOverlay = " + hasChildBelowOverlay);
            if(hasChildBelowOverlay){
              final int realItemPosition = rawChildPosition + currentFirstVisibleRealItem;
              if(mOnPinnedHeaderClickListenerWE != null){
                mOnPinnedHeaderClickListenerWE.onPinnedHeaderClick(mPinnedHeaderView, realItemPosition, ev);
              }
              if(mOnPinnedHeaderClickListener != null){
                mOnPinnedHeaderClickListener.onPinnedHeaderClick(mPinnedHeaderView, realItemPosition);
              }
              return true;
            }
          }
          break;
        }
        // Down and move events inside the header are consumed; leaving the header stops tracking
        // and falls through to list handling.
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
        {
          if(isInHeaderArea(ev)){
            return true;
          } else {
            isTrackPinnedHeaderClick = false;
          }
          break;
        }
      }
    }
    //plain list behaviour when over-scrolling is disabled, or when there is no row to over-scroll
    if (!mHeaderOverscrollable && !mFooterOverscrollable || getChildCount() == 0) {
      return super.onTouchEvent(ev);
    }
    final int y = (int) ev.getY();
    final int action = ev.getAction();
    switch (action) {
      case MotionEvent.ACTION_DOWN: {
        // A new gesture stops any spring-back and records the start point.
        resetOverScrollParams(y);
        break;
      }
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL: {
        // A release with a non-zero offset starts the spring-back and is not passed to the list.
        if (springBackIfNeeded()) {
          return true;
        }
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        switch (mTouchState) {
          case SCROLL: {
            final int yDiff = y - mMotionY;
            // Needs more than slop plus one pixel; the sign of the move picks which edge's child
            // offset is cleared once.
            if (Math.abs(yDiff) > mTouchSlop + 1) {
              mLastMotionY = y;
              mTouchState = TouchState.OVERSCROLL;
              if (yDiff < 0) {
                mClearHeaderOffset = true;
              } else {
                mClearFooterOffset = true;
              }
            }
            break;
          }
          case OVERSCROLL: {
            // With no content rows and both edges reached, moves are consumed without scrolling.
            if (onlyHeaderOrFooterView()) {
              return true;
            }
            // A move that over-scrolls is consumed here and hides popups; otherwise it falls
            // through to the list.
            if (overScrollIfNeeded(ev.getY())) {
              notifyHidePopup();
              return true;
            }
            break;
          }
        }// end partial switch
        break;
      }
    }
    /* when the list stays jointed at an edge on two moves in a row,
    * pass the event on shifted by the distance moved since the last edge position
    */
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
      // The list's built-in handling is used for this edge path only on API level 9 and above.
      if (canNotScrollDown(y) || canNotScrollUp(y)) {
        return scrollOffset(ev, y - mLastEdgeY);
      }
      mLastEdgeY = y;
    }
    // The event goes to the list shifted by the current scroll offset.
    return updateMotionY(ev, getScrollY());
  }
  /**
   * With a non-zero delta the list gets a shifted copy of the event, recycled afterwards; with
   * zero it gets the original.
   */
  private boolean updateMotionY(MotionEvent event, int deltaY) {
    boolean result;
    if (deltaY != 0) {
      MotionEvent offsetEvent = MotionEvent.obtain(event);
      offsetEvent.offsetLocation(0, deltaY); // move ev
      result = super.onTouchEvent(offsetEvent);
      offsetEvent.recycle();
    } else {
      result = super.onTouchEvent(event);
    }
    return result;
  }
  /**
   * True only on the second move in a row with the finger going down while the last adapter row is
   * attached and its bottom meets the list height; any other move resets the flag.
   */
  private boolean canNotScrollDown(int y) {
    boolean isAtBottomEdge = atBottomEdge();
    int count = getChildCount();
    // onTouchEvent calls this only while the list has children.
    View lastView = getChildAt(count - 1);
    boolean isBottomViewCompleteDisplay = lastView.getBottom() - getScrollY() == getHeight();
    if (y - mLastEdgeY > 0 && isAtBottomEdge && isBottomViewCompleteDisplay) {
      if (mLastIsJointedAtFooter) {
        mLastIsJointedAtFooter = false;
        return true;
      }
      mLastIsJointedAtFooter = true;
    } else {
      mLastIsJointedAtFooter = false;
    }
    return false;
  }
  /**
   * Mirror of canNotScrollDown for the top: finger going up, first row at position 0 and its top
   * at the view top.
   */
  private boolean canNotScrollUp(int y) {
    boolean isAtTopEdge = atTopEdge();
    View topView = getChildAt(0);
    boolean isTopViewCompleteDisplay = topView.getTop() - getScrollY() == 0;
    if (y - mLastEdgeY < 0 && isAtTopEdge && isTopViewCompleteDisplay) {
      if (mLastIsJointedAtHeader) {
        mLastIsJointedAtHeader = false;
        return true;
      }
      mLastIsJointedAtHeader = true;
    } else {
      mLastIsJointedAtHeader = false;
    }
    return false;
  }
  /**
   * Like updateMotionY but always copies and shifts the event, even for a zero delta.
   */
  private boolean scrollOffset(MotionEvent event, int deltaY) {
    MotionEvent offsetEvent = MotionEvent.obtain(event);
    offsetEvent.offsetLocation(0, deltaY); // move ev
    boolean result = super.onTouchEvent(offsetEvent);
    offsetEvent.recycle();
    return result;
  }
  private void resetOverScrollParams(int y) {
    mTouchState = TouchState.SCROLL;
    mMotionY = y;
    mLastMotionY = y;
    mClearHeaderOffset = false;
    mClearFooterOffset = false;
    // Pending spring-back frames are removed only when the scroller was still running.
    if (!mOverScroller.isFinished()) {
      mOverScroller.forceFinished(true);
      mHandler.removeCallbacks(mSpringBackRunnable);
    }
  }

  private boolean springBackIfNeeded() {
    if (getScrollY() != 0) {
      // Scrolls by the negative of the current offset over the Scroller's default duration, e.g.
      // -80 moves +80 back to 0; the runnable applies each frame.
      mOverScroller.startScroll(0, getScrollY(), 0, -getScrollY());
      mHandler.post(mSpringBackRunnable);
      invalidate();
      return true;
    }
    // Already at 0: the bottom-visible listener is told the footer area is hidden.
    if (mFooterOverscrollable) {
      notifyBottomViewVisible(false);
    }
    return false;
  }
  private boolean overScrollIfNeeded(float y) {
    float deltaY = y - mLastMotionY;
    // Halves the finger movement, e.g. a 40px downward move gives -20 more scroll; the next line
    // keeps the fraction dropped by the int cast in mLastMotionY.
    float newScrollY = getScrollY() - deltaY * OVER_SCROLL_BACK_FACTOR;
    mLastMotionY = y + (newScrollY - (int) newScrollY);
    boolean atOverScroll = false;
    // The top edge is checked before the bottom; when neither applies, the footer listener is told
    // the bottom is hidden.
    if (atTopOverScroll(deltaY)) {
      atOverScroll = true;
      configureHeaderOnOverscroll(newScrollY);
    } else if (atBottomOverScroll(deltaY)) {
      atOverScroll = true;
      configureFooterOnOverscroll(newScrollY);
    } else if (mFooterOverscrollable) {
      notifyBottomViewVisible(false);
    }
    handleOverScrollLoadMore();
    return atOverScroll;
  }
  /**
   * At the bottom edge, an upward move always counts, and a downward move counts only while the
   * last row is still lifted above the list bottom, so a pull back reduces the offset.
   */
  private boolean atBottomOverScroll(float deltaY) {
    boolean atBottomEdge = atBottomEdge();
    int count = getChildCount();
    int lastBottom = getChildAt(count - 1).getBottom() - getScrollY();
    boolean isBottomViewCompleteDisplay = lastBottom == getHeight();
    boolean isBottomViewNotCompleteDisplay = lastBottom < getHeight();
    return atBottomEdge && (
        (deltaY < 0 && (isBottomViewCompleteDisplay || isBottomViewNotCompleteDisplay)) ||
        (deltaY > 0 && isBottomViewNotCompleteDisplay));
  }
  /**
   * At the top edge, a downward move always counts, and an upward move counts only while the first
   * row is still below the view top.
   */
  private boolean atTopOverScroll(float deltaY) {
    boolean atTopEdge = atTopEdge();
    int top = getChildAt(0).getTop() - getScrollY();
    boolean isTopViewCompleteDisplay = top == 0;
    boolean isTopViewNotCompleteDisplay = top > 0;
    return atTopEdge && (
        (deltaY < 0 && isTopViewNotCompleteDisplay) ||
        (deltaY > 0 && (isTopViewCompleteDisplay || isTopViewNotCompleteDisplay)));
  }
  private boolean onlyHeaderOrFooterView() {
    boolean atTopEdge = atTopEdge();
    boolean atBottomEdge = atBottomEdge();
    boolean atBothEdge = atTopEdge && atBottomEdge;
    // getAdapter() is non-null here because the list has children.
    int listItemCount = getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
    return atBothEdge && listItemCount == 0;
  }
  /**
   * Header and footer views are removed from the count only when the adapter is a
   * HeaderViewListAdapter.
   */
  private int getContentItemCount() {
    ListAdapter adapter = getAdapter();
    return adapter instanceof HeaderViewListAdapter? adapter.getCount()
        - getHeaderViewsCount() - getFooterViewsCount(): adapter == null? 0 : adapter.getCount();
  }
  private void configureHeaderOnOverscroll(float newScrollY) {
    if (!mHeaderOverscrollable) {
      return;
    }
    handleHeaderOverScrollOffset();
    // Clamped to at most 0 so a top over-scroll never becomes a positive offset, e.g. 15 becomes
    // 0.
    overScrollTo(Math.min(newScrollY, 0));
    configurePinnedHeader();
  }
  private void configureFooterOnOverscroll(float newScrollY) {
    if (!mFooterOverscrollable) {
      return;
    }
    handleFooterOverScrollOffset();
    // Clamped to at least 0, e.g. -8 becomes 0.
    overScrollTo(Math.max(newScrollY, 0));
    configurePinnedHeader();
    notifyBottomViewVisible(true);
  }
  private void notifyBottomViewVisible(boolean visible) {
    if (mScrollBottomNotifyListener != null) {
      mScrollBottomNotifyListener.onBottomVisible(visible);
    }
  }
  private void overScrollTo(float newScrollY) {
    scrollTo(0, (int)newScrollY);
    invalidateParent();
  }

  /**
   * Once per drag, shifts every child so the first child's top is 0, e.g. top -12 moves all
   * children down by 12.
   */
  private void handleHeaderOverScrollOffset() {
    if (mClearHeaderOffset) {
      if (getChildCount() > 0) {
        View topView = getChildAt(0);
        if (topView != null) {
          int topOffset = topView.getTop();
          for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(-topOffset);
          }
          requestLayout();
        }
      }
      mClearHeaderOffset = false;
    }
  }

  /**
   * Once per drag, shifts every child so the last child's bottom meets the list height, e.g.
   * bottom 1010 in a 1000px list moves all children up by 10.
   */
  private void handleFooterOverScrollOffset() {
    if (mClearFooterOffset) {
      if (getChildCount() > 0) {
        View bottomView = getChildAt(getChildCount() - 1);
        if (bottomView != null) {
          int bottomOffset = bottomView.getBottom() - getHeight();
          for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(-bottomOffset);
          }
          requestLayout();
        }
      }
      mClearFooterOffset = false;
    }
  }

  /**
   * With a positive offset but the list no longer at its bottom edge, the offset is moved into the
   * children's positions and the scroll reset to 0.
   */
  private void handleOverScrollLoadMore() {
    if (getScrollY() > 0 && !atBottomEdge()) {
      for (int i = 0; i < getChildCount(); i++) {
        getChildAt(i).offsetTopAndBottom(-getScrollY());
      }
      requestLayout();
      scrollTo(0, 0);
      invalidate();
    }
  }
  private boolean atTopEdge() {
    int count = getChildCount();
    if (count == 0) {
      return false;
    }
    View topView = getChildAt(0);
    int top = topView.getTop();
    // True only when the first adapter row is attached and not above the list's top padding.
    return (getFirstVisiblePosition() == 0) && (top >= getListPaddingTop());
  }
  private boolean atBottomEdge() {
    int count = getChildCount();
    if (count == 0) {
      return false;
    }
    int listCount = getItemCount();
    View bottomView = getChildAt(count - 1);
    int bottom = bottomView.getBottom();
    // The last child's bottom is in the list's own coordinates, so only the bottom padding is
    // taken off the height.
    int end = getHeight() - getPaddingBottom();
    // True only when the last adapter row is attached and its bottom sits exactly on the padded
    // bottom.
    return (getFirstVisiblePosition() + count >= listCount) && bottom == end;
  }
  /**
   * Each run applies one Scroller step and reposts itself after FRAME_RATE ms; when the scroller
   * has finished it tells the footer listener the bottom is hidden and stops.
   */
  private Runnable mSpringBackRunnable = new Runnable() {
    @Override
    public void run() {
      Scroller scroller = mOverScroller;
      boolean more = !scroller.isFinished();
      if (more) {
        scroller.computeScrollOffset();
        int newX = scroller.getCurrX();
        int newY = scroller.getCurrY();
        scrollUpdate(newX, newY);
        mHandler.postDelayed(this, FRAME_RATE);
      } else {
        notifyBottomViewVisible(false);
      }
    }
    // The header is reconfigured on each frame so it follows the changing scroll offset.
    private void scrollUpdate(int x, int y) {
      invalidate();
      scrollTo(x, y);
      invalidateParent();
      configurePinnedHeader();
    }
  };
  private void invalidateParent() {
    ViewParent p = getParent();
    if (p != null && p instanceof View) {
      ((View) p).invalidate();
    }
  }
  private void notifyHidePopup(){
    if(mScrollHidePopupListener != null){
      mScrollHidePopupListener.onScrollChange();
    }
  }
  /**
   * Alpha runs 0 to 255, and 255 while fully visible; position is a content position.
   */
  public interface OnPinnedHeaderChangeListener {
    public void onConfigurePinnedHeader(View header, int position, int alpha);
  }
  public interface OnPinnedHeaderClickListener {
    public void onPinnedHeaderClick(View header, int position);
  }
  public interface OnPinnedHeaderClickListenerWithEvent {
    public void onPinnedHeaderClick(View header, int position, MotionEvent event);
  }
  public interface OnScrollHidePopupListener{
    public void onScrollChange();
  }
  public interface OnScrollBottomNotifyListener{
    public void onBottomVisible(boolean visible);
  }
  /**
   * Delay in milliseconds between two spring-back steps.
   */
  private static final int FRAME_RATE = 20;
  /**
   * Fraction of finger movement applied as over-scroll.
   */
  private static final float OVER_SCROLL_BACK_FACTOR = 0.5f;
}

/*
 * Drags a content layer horizontally over a bound MenuView to open or close the menu. Touches flow
 * through onInterceptTouchEvent and onTouchEvent. determineDrag decides whether a move becomes a
 * drag, scrollIfNeeded follows the finger, and springBack picks the final state from fling speed
 * or distance. Settling is animated by a Scroller stepped in computeScroll, and every position
 * change passes through the overridden scrollTo. That method keeps mScrollX and, optionally, the
 * menu's own offset in step. A negative scroll X moves the content right, so the open position is
 * the negated menu-right value.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 侧边栏的滑动窗口部件，覆盖在菜单视图之上，随手势滑动以显示或隐藏菜单。
 */
public class SlidingView extends ViewGroup {

	/**
	 * A quintic ease-out, f(t) = (t-1)^5 + 1. It starts fast and slows near the end: f(0)=0,
	 * f(0.5)=0.96875, f(1)=1.
	 */
	private static final Interpolator sSmoothInterpolator = new Interpolator() {
		@Override
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t * t * t + 1.0f;
		}
	};
	/**
	 * 平滑滑动的时间(ms)
	 */
	private static final int MAX_SETTLE_DURATION = 600;
	/**
	 * 距离屏幕左端有效手势距离(dp)
	 */
	private static final int SCROLLABLE_REGION = 48; 
	/**
	 * 突发事件的最小移动距离(dp)
	 */
	private static final int MIN_DISTANCE_FOR_FLING = 25;
	/**
	 * Created on demand, fed touch events until a drag starts, and released in endDrag. springBack
	 * reads it, so it must run before endDrag.
	 */
	protected VelocityTracker mVelocityTracker;
	/**
	 * 侧边栏是否要跟着手指移动
	 */
    private boolean mScrollMenuEnable = true;
	/**
	 * 侧边栏的视图
	 */
    private MenuView mMenuView; 
	/**
	 * 触摸事件中画面滑动的控制器
	 */
    private Scroller mScroller;
	/**
	 * 有效手势区域的宽度(像素)
	 */
    private int mScrollableRegion;
    /**
     * The system touch slop in pixels. A horizontal move must exceed it, or half of it when the
     * menu is open, before a drag begins.
     */
    private int mTouchSlop;
	/**
	 * 允许突发事件的最小移动距离(像素)
	 */
    private int mFlingDistance;
	/**
	 * 允许突发事件的最小移动速度
	 */
	private int mMinimumVelocity;
	/**
	 * 允许突发事件的最大移动速度
	 */
	private int mMaximumVelocity;

	/**
	 * 上次的X坐标
	 */
	private float mLastX;
	/**
	 * 上次点击事件的X坐标
	 */
	private float mLastMotionX;
	/**
	 * 上次点击事件的Y坐标
	 */
	private float mLastMotionY;
	/**
	 * 当前的水平滚动位置
	 */
    private float mScrollX;
	/**
	 * 当前拖动的状态，表示是否正在拖动
	 */
	private boolean mIsBeingDragged;
	/**
	 * 当前拖动状态，表示拖动是否有效
	 */
    private boolean mIsUnableToDrag;
	/**
	 * 菜单打开时在滑动视图上按下，抬起时直接关闭菜单
	 */
    private boolean mQuickReturn;
    /**
     * 是否正在进行平滑滑动
     */
    private boolean mScrolling = false;
    /**
     * 菜单是否已打开
     */
    private boolean isMenuOpen = false;

    /**
     * 设置请求是否允许滑动侧边栏(即是否需要考虑屏蔽没有覆盖菜单视图的一边)
     */
    private SlideAllowedListener mSlideAllowedListener;
    /**
     * 菜单被打开或关闭的状态监听器
     */
    private OnMenuStateChangeListener mOnMenuStateChangeListener;

    /**
     * 需要屏蔽其下的侧边栏滑动的视图
     */
    private List<View> mIgnoredViews = new LinkedList<View>();
   
    
    public SlidingView(Context context) {
        super(context);
        initSlidingView(context);
    }

    public SlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSlidingView(context);
    }

    public SlidingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSlidingView(context);
    }

    /**
     * 绑定一个菜单视图
     * @param menuView 需要绑定的菜单视图
     */
	void bindingMenuView(MenuView menuView) {
        this.mMenuView = menuView;
    }

    /**
     * 添加一个用于滑动的视图
     * @param contentView 添加用于滑动的视图
     */
    void addContentView(View contentView) {
        addView(contentView);
    }

    /**
     * 以动画方式显示菜单视图
     */
    void showMenu() {
        showMenu(true);
    }

    /**
     * 显示菜单视图
     * @param animate true表示带移动动画，否则直接出现
     */
    void showMenu(boolean animate) {
    	// The flag is set before scrolling because smoothScrollTo reads it to enable the menu's
    	// children.
    	isMenuOpen=true;
        if (animate) {
            smoothScrollTo(getMenuRight());
        } else {
            // The immediate path scrolls to the negated right edge, which matches the end point
            // smoothScrollTo reaches for the same argument.
            scrollTo(-getMenuRight(), getScrollY());
            mMenuView.setChildrenEnabled(isMenuOpen);
        }
        if (mOnMenuStateChangeListener != null) {
            mOnMenuStateChangeListener.onMenuOpen();
        }
    }

    /**
     * 以动画方式显示侧边栏上边的滑动视图层
     */
    void showSlidingContent() {
        showSlidingContent(true);
    }

    /**
     * 显示滑动视图层
     * @param animate 是否有动画效果
     */
    void showSlidingContent(boolean animate) {
    	isMenuOpen=false;
        if (animate) {
            smoothScrollTo(getMenuLeft());
        } else {
            scrollTo(getMenuLeft(), getScrollY());
            mMenuView.setChildrenEnabled(isMenuOpen);
        }
        if (mOnMenuStateChangeListener != null) {
            mOnMenuStateChangeListener.onMenuClose();
        }
    }
    
    /**
     * 1.0表示SlidingView滑动到侧边栏了完全展开的状态，反之则为0。
     * 此函数是为获取侧边栏的alpha值而提供
     * @return alpha值
     */
    float getPercentOpen() {
        // This uses the float mScrollX, so the division is not truncated. For example,
        // mScrollX=-150, getLeft()=0 and menu width 300 give 0.5.
        return Math.abs(this.mScrollX - getLeft()) / this.mMenuView.getMenuWidth(); 
    }
    
    /**
     * 设置侧边栏是否跟着手指移动
     */
	public void setScrollMenuEnable(boolean scrollMenuEnable) {
		this.mScrollMenuEnable = scrollMenuEnable;
	}
    
    /**
     * 设置滑动侧边栏生效的监听器
     */
    public void setSlideAllowedListener(SlideAllowedListener listener) {
        this.mSlideAllowedListener = listener;
    }

    /**
     * 设置侧边栏是否被打开或关闭的监听器
     */
    public void setOnMenuStateChangeListener(OnMenuStateChangeListener onMenuStateChangeListener) {
        this.mOnMenuStateChangeListener = onMenuStateChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// 测量子视图
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are used whatever their mode, so this view always takes the full size
        // offered by its parent.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int parentMeasuredWidth = widthSize; //具体多少取决于包含它的Layout
        int parentMeasuredHeight = heightSize;  //具体多少取决于包含它的Layout

        setMeasuredDimension(parentMeasuredWidth, parentMeasuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // 子视图按自身测量的大小布局在左上角
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // The X coordinate is truncated to whole pixels here, unlike in onTouchEvent.
        float x = (int) ev.getX();

		// 抬起动作、取消动作或者非正常拖拽：终止拖拽
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP || (action != MotionEvent.ACTION_DOWN && mIsUnableToDrag
        	)) {
            // Once a gesture has been marked undraggable, every later event in it is left to the
            // children until the next ACTION_DOWN.
            endDrag();
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mLastMotionX = mLastX = x;
                mLastMotionY = ev.getY();
                // 触摸点加上当前滚动量，得到在滑动视图内容中的X坐标
                int touchX = (int) (x + getScrollX());
                
                //1.菜单已打开时
                if(isMenuOpen && menuOpenTouchAllowed(touchX)){
                	// When the menu is open, a press at or right of this view's left edge arms a
                	// quick return. Because the return value below becomes true, the gesture is
                	// intercepted and a plain tap closes the menu in onTouchEvent.
                	mQuickReturn = true;
                }
                //2.根据当次事件判断是否允许拖拽
                if (thisTouchAllowed(ev)) {
                    // 更新拖拽的状态
                	 mIsBeingDragged = false;
                     mIsUnableToDrag = false;
                } else {
                    mIsUnableToDrag = true;
                }
                
                break;
            }
            case MotionEvent.ACTION_MOVE: {
            	// 确定拖拽的状态
                determineDrag(ev);
                break;
            }
        }

        // 根据拖拽的状态来判断需要追踪手势
        if (!mIsBeingDragged) {
            if (mVelocityTracker == null) {
            	mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.addMovement(ev);
        }

		// Returning true steals the gesture from the children, either to drag or to catch the tap
		// that closes the menu.
		return mIsBeingDragged || mQuickReturn;
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch is rejected only while no drag is running, so an ongoing drag keeps receiving
        // events even if it wanders into an ignored view.
        if (!mIsBeingDragged && !thisTouchAllowed(ev)) {
            return false;
        }
        if (mVelocityTracker == null) {
        	mVelocityTracker = VelocityTracker.obtain();
        }

        mVelocityTracker.addMovement(ev);

        int action = ev.getAction();
        float x = ev.getX();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                /*
                 * If being flinged and user touches, stop the fling.
                 */
                completeScroll();
                // 更新手指滑动时的坐标值
                mLastMotionX = mLastX = x;
                mLastMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    determineDrag(ev);
                    // The move exceeded the slop in a disallowed way, so the rest of the gesture
                    // is declined.
                    if (mIsUnableToDrag)
                        return false;
                }

                if (mIsBeingDragged) {
                    // 更新界面显示,determineDrag会更新mLastX,所以必须有这句
                    scrollIfNeeded(x);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    // 根据滑动的速度和距离判断是回弹到菜单范围内还是关闭菜单
                	springBack();
                	endDrag();
                } else if(mQuickReturn && isMenuOpen){
                	//单击时立即返回界面内容
                	showSlidingContent();
                	endDrag();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    endDrag();
                }
                break;
        }

        return true;
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 在显示内容上添加侧边栏的阴影
        mMenuView.drawShadow(this, canvas);
        // 根据打开的比例绘制菜单的渐隐效果
        mMenuView.drawFade(this, canvas, getPercentOpen());
    }
    
    @Override
    public void computeScroll() {
        Scroller scroller = mScroller;
        boolean needsInvalidate = false;
        if (!scroller.isFinished()) {
            if (scroller.computeScrollOffset()) {
            	// 根据时间获取滑动一定距离后，点的坐标x
                int oldX = getScrollX();
                int x = scroller.getCurrX();
                if (oldX != x) {
                	//手动让视图滑动
                    scrollTo(x, 0);
                }
                // Invalidating schedules another frame, which calls computeScroll again until the
                // Scroller reports it is finished.
                needsInvalidate = true;
            }
        }
        if (needsInvalidate) {
            invalidate();
        } else {
        	// When no frame is pending, this clears mScrolling and snaps to the Scroller's last
        	// position.
        	completeScroll();
        }

    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        // Every scroll in this class passes through this method, so mScrollX always matches the
        // real scroll position used by getPercentOpen.
        mScrollX = x;
        if(mScrollMenuEnable){
        	mMenuView.scrollMenuTo(this, x, y);
        }
    }
    
    /**
     * 初始化
     */
    private void initSlidingView(Context context) {
    	setWillNotDraw(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        
        final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

		Resources res = getResources();
		// Converts dp to pixels with the display density. At density 2.0, 48 dp becomes 96 px and
		// 25 dp becomes 50 px.
		mScrollableRegion = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SCROLLABLE_REGION, res.getDisplayMetrics());
		mFlingDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_DISTANCE_FOR_FLING, res.getDisplayMetrics());

        mScroller = new Scroller(context, sSmoothInterpolator);

    }

    /**
     * 终止正在进行的平滑滑动，并停在当前位置
     */
    private void completeScroll() {
        // This only acts during an animation that smoothScrollTo started, so a touch-down with no
        // animation leaves the position untouched.
        if(mScrolling) {
        	mScroller.abortAnimation();
            int oldX = getScrollX();
            int x = mScroller.getCurrX();
            if (oldX != x) {
                scrollTo(x, 0);
            }
            mScrolling = false;
        }
    }

    /**
     * 决定滑动有效性
     */
    private void determineDrag(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		float dx = Math.abs(x - mLastMotionX);
		float dy = Math.abs(y - mLastMotionY);
		
		// 1.判断是不是正常的侧边栏滑动，菜单打开时只需一半的触摸阈值
		if ((isMenuOpen? dx > mTouchSlop/2 : dx > mTouchSlop) && dx > dy && thisSlideAllowed(ev)) {
			// startDrag clears mQuickReturn, so a drag that began from a tap on open content will
			// not also close the menu on release.
			startDrag();
			//更新手指滑动时的坐标值
			mLastX = x;
			// Resetting the reference points at the moment the drag starts keeps the slop distance
			// from being applied as a jump in scrollIfNeeded.
			mLastMotionX = x;
			mLastMotionY = y;
		}else if(dx > mTouchSlop){
			//2.超过阈值却不满足拖拽条件：标记为无法拖拽
			mIsUnableToDrag = true;
		}
	}
    /**
     * 判断当次滑动方向是否允许
     */
    private boolean thisSlideAllowed(MotionEvent ev) {
		float dx = ev.getX() - mLastMotionX;
        if(isMenuOpen){
        	// An open menu can only be dragged closed, leftward. A closed one can only be dragged
        	// open, rightward, and only when the listener permits it.
        	return dx < 0;
        }else if (isSlideAllowed()) {
        	return dx > 0;
        }
        return false;
    }
    
    /**
     * 判断是否允许滑动
     */
    private boolean isSlideAllowed() {
        // With no listener set, sliding is always permitted.
        return(this.mSlideAllowedListener != null) ? this.mSlideAllowedListener.isSlideAllowed() : true;
    }
    /**
     * 添加需要屏蔽其下的侧边栏滑动的视图
     */
    public void addIgnoredView(View ignoredView) {
        // Null and duplicate views are ignored, so each view appears in the list at most once.
        if (null != ignoredView && !mIgnoredViews.contains(ignoredView)) {
            this.mIgnoredViews.add(ignoredView);
        }
    }

    /**
     * 清除需要屏蔽其下的侧边栏滑动的视图
     */
    public void clearIgnoredViews() {
        this.mIgnoredViews.clear();
    }

    /**
     * 判断事件是否落在被屏蔽的子视图内
     */
    private boolean isInIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        for (View ignoredView : this.mIgnoredViews) {
            if (ignoredView != null && ignoredView.isShown()) {
            	//getHitRect()返回视图相对于父视图的坐标值
                ignoredView.getHitRect(rect);
                int[] location = new int[2];
                //取得ignoredView在屏幕中的坐标
                ignoredView.getLocationOnScreen(location);
                // The raw screen point is shifted into the view's own coordinates, then offset by
                // the hit rect's origin so it can be tested against that parent-relative rect. For
                // example, a view at screen x=100 with hit rect left=20 maps raw x=150 to 70,
                // which lies inside [20, 220) for a 200-px-wide view.
                if (rect.contains((int) ev.getRawX() - location[0] + rect.left, (int) ev.getRawY() - location[1] + rect.top)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断菜单是否正被拉出来
     * @return 本视图的可见区域左边不为0时返回true
     */
    boolean isMenuOpen() {
    	// 窗口的显示区域
        Rect rect = new Rect();
        
        // 获取相对于本视图左上角的可见区域
        getLocalVisibleRect(rect);
        // This is independent of the isMenuOpen field, which the show methods set.
        return rect.left !=0;
    }

    /**
     * 跟随手指滑动
     *
     * @param x
     *            当前手指的X坐标
     */
    private void scrollIfNeeded(float x) {
        // x坐标变化量
        float deltaX = mLastX - x;
        //更新上次x的值
        mLastX = x;

        int left = getLeftBound();
        int right = getRightBound();

        float oldX = getScrollX();
        // oldX和deltaX的符号相反
        float newX = oldX + deltaX;
        
        if (newX < left) {
            newX = left;
        } else if (newX > right) {
            newX = right;
        }

        // 保留取整时丢失的小数部分
        mLastX += newX - (int) newX;
        // 让视图滚动到指定位置
        scrollTo((int) newX, getScrollY());
    }

    /**
     * 平滑地滑动
     * @param x 目标位置
     */
    private void smoothScrollTo(int x) {
    	// 加上当前的scrollX，得到需要反向滑动的距离
		x = x + getScrollX();
		// Setting this flag lets completeScroll and a touch-down stop the animation midway.
		mScrolling = true;
		//根据菜单是否打开设置菜单子视图是否可用
		mMenuView.setChildrenEnabled(isMenuOpen);
		// The Scroller moves by -(target + current), so the animation always ends at -target. For
		// example, scroll -100 with target 300 moves by -200 and ends at -300.
		mScroller.startScroll(getScrollX(), 0, -x, 0, MAX_SETTLE_DURATION);
		invalidate();
	}
    
	/**
     *  判断当次点击事件在Sliding区域是否有效
	 * @param touchX 加上滚动量后的X坐标
	 */
	 private boolean menuOpenTouchAllowed(int touchX) {
		 // touchX already includes the scroll offset, so this tests where the touch falls on the
		 // content itself.
		 return touchX >= getLeft();
	}
    
	 /*
	  * 侧边栏的左右范围
	  */
	private int getMenuLeft() {
		return mMenuView.getMenuLeft();
	}
	private int getMenuRight() {
		return mMenuView.getMenuRight();
	}
	/*
	 * 滑动的左右边界值
	 */
	private int getRightBound() {
		return mMenuView.getRightBound();
	}
	private int getLeftBound() {
		return mMenuView.getLeftBound();
	}
    /**
     * 开始拖动
     */
	private void startDrag() {
        mIsBeingDragged = true;
        // Clearing this prevents a drag and a tap-to-close from both firing on the same release.
        mQuickReturn = false;
    }
	
    /**
     * 停止拖动
     */
	private void endDrag() {
	    mIsBeingDragged = false;
	    mQuickReturn = false;
	    
	    if(mVelocityTracker != null) {
	    	mVelocityTracker.recycle();
	    	mVelocityTracker = null;
	    }
	}
    /**
     * 判断当次事件是否允许（还需要和当前事件综合判断）
     * @return true,表示可以处理
     */
    private boolean thisTouchAllowed(MotionEvent ev) {
        int x = (int) (ev.getX() + getScrollX());

        if (isMenuOpen) {
            return menuOpenTouchAllowed(x);
        } else {
			// Ignored views are consulted only when sliding is allowed. Otherwise the decision
			// passes entirely to MenuView.marginTouchAllowed.
			boolean isInsideView = !isInIgnoredView(ev);
			// 已设置允许滑动情况
			if (isSlideAllowed()) {
				return isInsideView;
			// 不允许滑动的情况
			} else {
				// 判断是否是在需要的地方滑动
				return mMenuView.marginTouchAllowed(this, x);
			}
        }
    }
    /**
     * 根据手指抬起时的速度和距离判断是菜单回弹还是显示侧边(滑动速度和距离至少有一个足够大)
     */
    private void springBack(){
    	final VelocityTracker velocityTracker = mVelocityTracker;
		// Velocity is computed in pixels per second and capped at the system maximum fling speed.
		velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
		// 松开手指时的速度
		int velocity = (int) velocityTracker.getXVelocity();

		if (Math.abs(velocity) > mMinimumVelocity) {
			// 速度足够大：向右滑动显示菜单，向左滑动显示内容
			if (velocity > 0) {
				showMenu();
			} else if (velocity < 0) {
				showSlidingContent();
			}
		} else {
			// 当前滑动的距离
			int x = -getScrollX();
			// Without a fling, the menu opens only when more than half its width is exposed. With
			// width 300, scroll -160 opens it, while -150 closes it.
			if (x > mMenuView.getMenuWidth() / 2) {
				showMenu();
			} else {
				showSlidingContent();
			}
		}
    }
    
	/**
	 * 简单接口：1.请求是否允许滑动侧边栏(即是否需要考虑屏蔽没有覆盖菜单视图的一边)
	 */
	public interface SlideAllowedListener {
		/**
		 * 请求是否允许滑动侧边栏
		 */
		boolean isSlideAllowed();
	}
	/**
	 * 简单接口：2.菜单被打开或关闭的状态监听器
	 */
	public interface OnMenuStateChangeListener {
		/**
		 * 在侧边栏被打开状态时被调用
		 */
		void onMenuOpen();

		/**
		 * 在侧边栏被关闭状态时被调用
		 */
		void onMenuClose();
	}

}

/*
 * A horizontal carousel ViewGroup in which subclasses place children in layoutOnInitial and shift
 * them in layoutOnMotion, while this base turns touch gestures, D-pad keys and timed auto-play
 * into scroll distances. Drags call scrollLayout directly. Flings, taps, key clicks and auto-play
 * steps go through FlingRunnable, which steps a Scroller once per posted frame and, when it
 * finishes, snaps into a slot, restarts auto-play and reports the end. The adapter observer calls
 * resetLayout, which marks the layout for re-initialisation; runnables given to doAfterLayout wait
 * for the next onLayout. Auto-play pauses on touch-down and on explicit scrolls, and resumes when
 * a touch or an animation ends.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import com.priravan.common.util.LogUtils;
import com.priravan.common.util.VersionUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 轮播组件基类.
 */
public abstract class CarouselView extends ViewGroup implements GestureDetector.OnGestureListener {
	/**
	 * 播放方向-至左
	 */
	public static final int PLAY_LEFT = 0;

	/**
	 * 播放方向-至右
	 */
	public static final int PLAY_RIGHT = 1;

	/**
	 * 未知/未定义位置标识符
	 */
	protected static final int POSITION_NONE = -1;

	/**
	 * 动画时长-默认值
	 */
	private int mAnimationDuration = 200;

	/**
	 * 自动播放间隔-默认值
	 */
	private static final int DEFAULT_AUTO_PLAY_INTERVAL = 5000;

	/**
	 * Every touch event is fed to it by onTouchEvent, and it reports back through this view's own
	 * OnGestureListener methods.
	 */
	private GestureDetector mGestureDetector;

	/**
	 * Pool of detached item views that subclasses fill through recycle and draw from through
	 * reuse.
	 */
	private Recycler mRecycler;

	/**
	 * Registered by setAdapter or onAttachedToWindow, and unregistered and nulled on detach so
	 * that a later attach registers it again.
	 */
	private AdapterDataSetObserver mDataSetObserver;

	/**
	 * Built by a field initialiser, which runs after the super constructor, so getContext()
	 * already works inside its constructor.
	 */
	private FlingRunnable mFlingRunnable = new FlingRunnable();

	/**
	 * The single timed task for auto-play; it re-posts itself every mAutoPlayInterval ms while its
	 * own flag is set.
	 */
	private AutoPlayRunnable mAutoPlayRunnable = new AutoPlayRunnable();

	/**
	 * Milliseconds between auto-play steps, and also the first delay after start or reset; init
	 * sets it to 5000.
	 */
	private int mAutoPlayInterval;

	/**
	 * PLAY_RIGHT or PLAY_LEFT; with any other value, auto-play ticks scroll nothing but still
	 * reschedule.
	 */
	private int mAutoPlayOrientation;

	/**
	 * Slots moved per auto-play tick; the setter keeps it at 1 or more.
	 */
	private int mAutoPlayJumpAmount;

	/**
	 * The caller's choice; touch handlers and endFling read it to decide whether to restart the
	 * runnable after a pause.
	 */
	private boolean mAutoPlayEnabled;

	private boolean mFlingEnabled;

	private boolean mScrollEnabled;

	private boolean mScrollOnTapEnabled;

	/**
	 * 是否需要初始化(在layout完成后就设置为false)
	 */
	private boolean mNeedInit = true;

	/**
	 * Adapter position of the child pressed by touch or by Enter/center, or POSITION_NONE when the
	 * touch hit no child; it is handed to the click listener on release.
	 */
	private int mDownTouchPosition;

	/**
	 * The child under the last down event, or the focused child when Enter/center went down;
	 * tap-up and key-up act on it.
	 */
	private View mDownTouchView;

	protected BaseAdapter mAdapter;

	/**
	 * Adapter position of mFocusedView, or POSITION_NONE after releaseFocus or after focusing
	 * null.
	 */
	protected int mFocusedPosition;

	protected View mFocusedView;

	protected SelectionIndicator mSelectionIndicator;

	protected int mItemWidth;

	protected int mItemHeight;

	/**
	 * Widths seen by getOrientation: slot 0 holds the first width, slot 1 the first different one,
	 * and 0 means none is recorded yet.
	 */
	private int[] mMaxWAndH=new int[2];

	private OnItemClickListener mOnItemClickListener;

	private OnScrollListener mOnScrollListener;

	/**
	 * Filled by doAfterLayout while mNeedInit is set, and run in order and cleared at the end of
	 * each onLayout.
	 */
	private List<Runnable> mPendingRunnablesAfterLayout = new LinkedList<Runnable>();

	/**
	 * A copy of the previous down or move event, so its coordinates outlive framework event
	 * recycling; it feeds velocity and edge-pull deltas and is nulled on up or cancel.
	 */
	private MotionEvent mLastMotionEvent = null;

	/**
	 * Horizontal speed in pixels per millisecond between the last two events; a release compares
	 * it with 0.2.
	 */
	private float mVelocityX = 0;

	/**
	 * Id of the thread that built the view; resetLayout posts its layout work when it is called
	 * from any other thread.
	 */
	private long mUiThreadId;

	/**
	 * When true, focus moves through setFocusable and requestFocus; when false, the selected state
	 * is toggled instead.
	 */
	private boolean mChildrenFocusable = true;

	private boolean mSoundEnabled = false;

	/**
	 * Edge glows created only by setEdgeEffectEnabled; mShowEdge is checked before they are used.
	 */
	private EdgeEffect mLeftEdge;
	private EdgeEffect mRightEdge;

	private boolean mShowEdge = false;

	/**
	 * Each constructor ends in init, so the defaults are the same whichever constructor inflates
	 * the view.
	 */
	public CarouselView(Context context) {
		super(context);
		init();
	}

	public CarouselView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CarouselView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BaseAdapter getAdapter() {
		return mAdapter;
	}

	public int getAutoPlayInterval() {
		return mAutoPlayInterval;
	}

	public boolean isAutoPlayEnabled() {
		return mAutoPlayEnabled;
	}

	public int getAutoPlayOrientation() {
		return mAutoPlayOrientation;
	}

	public int getAutoPlayJumpAmount() {
		return mAutoPlayJumpAmount;
	}

	public boolean isFlingEnabled() {
		return mFlingEnabled;
	}

	public boolean isScrollEnabled() {
		return mScrollEnabled;
	}

	public boolean isScrollOnTapEnabled() {
		return mScrollOnTapEnabled;
	}

	public SelectionIndicator getSelectionIndicator() {
		return mSelectionIndicator;
	}

	public boolean isChildrenFocusable() {
		return mChildrenFocusable;
	}

	public boolean isShowEdge() {
		return mShowEdge;
	}

	/**
	 * Unregisters from the old adapter before switching, so only the current adapter triggers
	 * resetLayout; it does not request a layout itself.
	 */
	public void setAdapter(final BaseAdapter adapter) {
		if (mAdapter != null && mDataSetObserver != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			mDataSetObserver = new AdapterDataSetObserver();
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
	}

	public void setAutoPlayInterval(final int interval) {
		mAutoPlayInterval = interval;
	}

	/**
	 * start and stop check the runnable's own flag, so repeated calls don't queue extra ticks.
	 */
	public void setAutoPlayEnabled(final boolean enabled) {
		mAutoPlayEnabled = enabled;
		if (enabled) {
			mAutoPlayRunnable.start();
		} else {
			mAutoPlayRunnable.stop();
		}
	}

	public void setAutoPlayOrientation(final int orientation) {
		mAutoPlayOrientation = orientation;
	}

	public void setAutoPlayJumpAmount(final int amount) {
		// Values of 1 or less become 1, so 0 and -3 both give a one-slot step.
		mAutoPlayJumpAmount = amount <= 1 ? 1 : amount;
	}

	public void setFlingEnabled(final boolean enabled) {
		mFlingEnabled = enabled;
	}

	public void setScrollEnabled(final boolean enabled) {
		mScrollEnabled = enabled;
	}

	public void setScrollOnTapEnabled(final boolean enabled) {
		mScrollOnTapEnabled = enabled;
	}

	public void setSelectionIndicator(final SelectionIndicator indicator) {
		mSelectionIndicator = indicator;
		// The count is copied only here; setAdapter does not update the indicator, so the adapter
		// must be set first.
		if (indicator != null && mAdapter != null) {
			indicator.setCount(mAdapter.getCount());
		}
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnScrollListener(final OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	/**
	 * 设置所有子View邻接是否可以聚焦
	 *
	 */
	public void setChildrenFocusable(boolean mChildrenFocusable) {
		this.mChildrenFocusable = mChildrenFocusable;
	}

	/**
	 * 设置是否播放音效
	 *
	 */
	public void setSoundEnabled(boolean enabled) {
		this.mSoundEnabled = enabled;
	}

	public void setEdgeEffectEnabled(boolean enabled) {
		// Each glow is created once per view, EdgeEffectH on Lollipop and later and EdgeEffectL
		// before it. Disabling only clears the flag and keeps the instances. setWillNotDraw(false)
		// is needed because a ViewGroup skips draw otherwise.
		if (enabled) {
			if (mLeftEdge == null) {
				if (VersionUtils.hasLollipop()) {
					mLeftEdge = EdgeEffectH.createInstance(getContext());
				} else {
					mLeftEdge = EdgeEffectL.createInstance(getContext());
				}
			}
			if (mRightEdge == null) {
				if (VersionUtils.hasLollipop()) {
					mRightEdge = EdgeEffectH.createInstance(getContext());
				} else {
					mRightEdge = EdgeEffectL.createInstance(getContext());
				}
			}
			mShowEdge = mLeftEdge != null || mRightEdge != null;
			setWillNotDraw(false);
		} else {
			mShowEdge = false;
		}
	}

	private void init() {
		mUiThreadId = Thread.currentThread().getId();

		// Defaults: auto-play off with a 5000 ms interval toward PLAY_RIGHT, one slot per step,
		// and fling, drag and tap-to-scroll all on.
		mAutoPlayEnabled = false;
		mAutoPlayInterval = DEFAULT_AUTO_PLAY_INTERVAL;
		mAutoPlayOrientation = PLAY_RIGHT;
		mAutoPlayJumpAmount = 1;
		mDownTouchPosition = POSITION_NONE;
		mFlingEnabled = true;
		mScrollEnabled = true;
		mScrollOnTapEnabled = true;

		// View回收器
		mRecycler = new Recycler();

		// 手势识别器
		mGestureDetector = new GestureDetector(getContext(), this);

	}

	/**
	 * 获取当前方向的切换
	 *
	 * @param width
	 * @return
	 */
	protected int getOrientation(int width) {
		// Infers orientation from widths seen over time. Trace: a first call with 1080 records it
		// and returns the configuration's orientation, as does a repeat of 1080; a call with 1920
		// records it and returns LANDSCAPE because it is the larger; from then on, 1080 returns
		// PORTRAIT.
		int orientation = Configuration.ORIENTATION_UNDEFINED;
		if (mMaxWAndH[0] == 0) {
			orientation = getContext().getResources().getConfiguration().orientation;
			mMaxWAndH[0] = width;
		} else if (mMaxWAndH[1] == 0) {
			if (mMaxWAndH[0] == width) {
				orientation = getContext().getResources().getConfiguration().orientation;
			} else {
				mMaxWAndH[1] = width;
				orientation = calculateOrientation(width);
			}
		} else {
			orientation = calculateOrientation(width);
		}
		return orientation;
	}

	/**
	 * 计算方向
	 *
	 * @param width
	 * @return
	 */
	private int calculateOrientation(int width) {
		// Any width other than the larger recorded one counts as portrait, including widths never
		// recorded.
		int maxWidth = Math.max(mMaxWAndH[0], mMaxWAndH[1]);
		if (maxWidth == width) {
			return Configuration.ORIENTATION_LANDSCAPE;
		} else {
			return Configuration.ORIENTATION_PORTRAIT;
		}
	}

	/**
	 * 获取View的中心位置x轴
	 * 
	 * @param view
	 * @return
	 */
	public static float getCenterXOf(final View view) {
		// Uses layout bounds in parent coordinates, so any translation or scale on the view is
		// ignored.
		return view.getLeft() + view.getWidth() / 2.0f;
	}

	/**
	 * 获取View的中心位置y轴
	 *
	 * @param view
	 * @return
	 */
	public static float getCenterYOf(final View view) {
		return view.getTop() + view.getHeight() / 2.0f;
	}

	/**
	 * 获取组件内容的宽度
	 *
	 * @return
	 */
	protected int getContentWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	/**
	 * 获取组件内容的高度
	 *
	 * @return
	 */
	protected int getContentHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	/**
	 * 组件内容区域的左边空白距离
	 *
	 * @return
	 */
	protected int getContentLeft() {
		return getPaddingLeft();
	}

	/**
	 * 组件内容区域的右边空白距离
	 *
	 * @return
	 */
	protected int getContentRight() {
		// An absolute coordinate, not a margin: width 800 with right padding 20 gives 780.
		return getWidth() - getPaddingRight();
	}

	/**
	 * 组件内容区域的上边空白距离
	 *
	 * @return
	 */
	protected int getContentTop() {
		return getPaddingTop();
	}

	/**
	 * 组件内容区域的底边空白距离
	 *
	 * @return
	 */
	protected int getContentBottom() {
		// An absolute coordinate like getContentRight, e.g. height 300 with bottom padding 10
		// gives 290.
		return getHeight() - getPaddingBottom();
	}

	/**
	 * 获取组件内容区域的中心位置x轴
	 *
	 * @return the position of the content center
	 */
	protected float getContentCenterX() {
		return getContentLeft() + (float) getContentWidth() / 2;
	}

	/**
	 * 获取组件内容区域的中心位置y轴
	 *
	 * @return
	 */
	protected float getContentCenterY() {
		return getContentTop() + (float) getContentHeight() / 2;
	}

	/**
	 * 获取当前触摸View
	 *
	 * @param x
	 * @param y
	 * @return
	 */
	protected View getTouchedView(final int x, final int y) {
		final int childCount = getChildCount();
		// Walks from the last-drawn child to the first so the top-most child wins where bounds
		// overlap; getChildDrawingOrder maps each drawing slot to a child index.
		for (int i = childCount - 1; i >= 0; --i) {
			final int drawingIndex = getChildDrawingOrder(childCount, i);
			final View child = getChildAt(drawingIndex);
			final Rect r = getChildHitRect(drawingIndex);
			if (r.contains(x, y)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * 获取当前对应位置的rect
	 *
	 * @param index
	 * @return the rectangle of the child at <code>index</code>
	 */
	protected Rect getChildHitRect(final int index) {
		final View child = getChildAt(index);
		// Yields null for an index with no child, and a new Rect on every call, built from layout
		// bounds.
		return child != null ? new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()) : null;
	}

	/**
	 * 移动当前位置的格子位置
	 *
	 * @param currentPosition
	 * @param offset
	 * @return
	 */
	protected int calculatePosition(final int currentPosition, final int offset) {
		final int numItems = getItemCount();
		// With no items there is no position; with one item every offset lands on 0.
		if (numItems == 0) {
			return POSITION_NONE;
		}
		if (numItems == 1) {
			return 0;
		}
		// Non-negative sums wrap by modulo, e.g. 5 items, current 3 and offset 4 give 7 % 5 = 2.
		final int pos = currentPosition + offset;
		// Wraps a position into [0, numItems). A negative sum is lifted by whole multiples of
		// numItems: with 5 items, -7 becomes -7 + (6 / 5 + 1) * 5 = 3, and -5 becomes 0.
		return pos >= 0 ? pos % numItems : pos + ((-pos - 1) / numItems + 1) * numItems;
	}

	protected void recycle(final View view) {
		// The pool ignores null, and a pushed view comes back first on the next pull.
		mRecycler.push(view);
	}

	protected View reuse() {
		// Returns null when the pool is empty, so the caller must then build a view.
		return mRecycler.pull();
	}

	public abstract int getItemCount();

	/**
	 * Distance that settles the nearest item into its slot; positive moves content right, the same
	 * sign that scrollToChild's centre-minus-child value uses.
	 */
	protected abstract int getDistanceOnScrollIntoSlots();

	/**
	 * Used on a quick release; velocity is in pixels per millisecond and is positive when the
	 * finger moved right.
	 */
	protected abstract int getDistanceOnScrollIntoSlots(float velocity);

	/**
	 * Auto-play passes a negative count for PLAY_RIGHT and a positive one for PLAY_LEFT.
	 */
	protected abstract int getDistanceOnScrollSlots(int numSlots);

	protected abstract int getPositionOfChild(View view);

	public void scrollUsingDistance(final int distance, final boolean smoothly) {
		// Any programmatic scroll pauses auto-play. A smooth scroll restarts it when the animation
		// ends through endFling; an instant scroll does not restart it.
		if (isAutoPlayEnabled()) {
			mAutoPlayRunnable.stop();
		}
		if (smoothly) {
			mFlingRunnable.startUsingDistance(distance);
		} else {
			scrollLayout(distance);
		}
	}

	/**
	 * 自适应当前的移动
	 */
	public void scrollIntoSlots(final boolean smoothly) {
		// With no children there is nothing to align, so the subclass distance is never requested.
		if (getChildCount() == 0) {
			return;
		}
		scrollUsingDistance(getDistanceOnScrollIntoSlots(), smoothly);
	}

	public void scrollIntoSlots(final float velocity, final boolean smoothly) {
		if (getChildCount() == 0) {
			return;
		}
		scrollUsingDistance(getDistanceOnScrollIntoSlots(velocity), smoothly);
	}

	/**
	 * 移动到选中的格子
	 *
	 * @param child
	 *            a child in the carousel
	 * @param smoothly
	 *            the smoothly if the selection process needs smooth animation
	 * @return {@code true} if scrolling is started, or {@code false} otherwise
	 */
	public boolean scrollToChild(final View child, final boolean smoothly) {
		if (child == null) {
			return false;
		}
		// Content centre 400 and child centre 550 give -150, moving content 150 px left; the cast
		// truncates toward zero.
		scrollUsingDistance((int) (getContentCenterX() - getCenterXOf(child)), smoothly);
		return true;
	}

	public void scrollSlots(final int numItems, final boolean smoothly) {
		scrollUsingDistance(getDistanceOnScrollSlots(numItems), smoothly);
	}

	public void stopScroll() {
		// Ends without snapping: stop(false) still force-finishes the Scroller, restarts auto-play
		// if enabled, and fires onScrollEnd.
		if (mFlingRunnable != null) {
			mFlingRunnable.stop(false);
		}
	}

	/**
	 * 重置当前View
	 */
	public void resetLayout() {
		// With mNeedInit set, the next onLayout calls layoutOnInitial, and doAfterLayout queues
		// its runnables until that layout.
		mNeedInit = true;
		stopScroll();
		// Layout must be requested from the thread that built the view, so calls from other
		// threads post the request to it.
		if (Thread.currentThread().getId() == mUiThreadId) {
			requestLayout();
			invalidate();
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
					invalidate();
				}
			});
		}
	}

	protected void releaseFocus() {
		if (mFocusedView != null) {
			// mFocusedView is kept, so the next focusChild still clears its state; only the
			// position is reset.
			mFocusedView.setFocusable(false);
		}
		mFocusedPosition = POSITION_NONE;
	}

	public void resetAutoplay() {
		// Restarts the countdown so auto-play waits a full interval after a focus change; it does
		// nothing while the runnable's flag is off.
		if (mAutoPlayEnabled) {
			mAutoPlayRunnable.reset();
		}
	}

	/**
	 * 子类可以继承此方法，当layout完成后执行多的内容
	 *
	 * @param r
	 */
	protected void doAfterLayout(final Runnable r) {
		// Before the first layout, or after resetLayout, the runnable waits for onLayout;
		// otherwise it runs at once on the caller's thread.
		if (mNeedInit) {
			mPendingRunnablesAfterLayout.add(r);
		} else {
			r.run();
		}
	}

	/**
	 * 运行所有等待完成的Runnable
	 *
	 */
	protected void runLayoutPendingRunnables() {
		// onLayout clears mNeedInit before this loop, so a runnable that calls doAfterLayout runs
		// its new runnable directly instead of adding to the list being iterated.
		for (final Runnable r : mPendingRunnablesAfterLayout) {
			r.run();
		}
		mPendingRunnablesAfterLayout.clear();
	}

	/**
	 * 事件的action为ACTION_UP且没有移动位置的时候进行分发事件
	 *
	 * @param position
	 *            点击的位置标识
	 * @param child
	 *            点击的view
	 * @param e
	 *            表示点击的事件
	 * @see MotionEvent#ACTION_UP
	 */
	protected void notifyItemClick(final int position, final View child, final MotionEvent e) {
		// The listener is still called when sound is off; for key clicks it receives a null
		// MotionEvent.
		if (child != null && mSoundEnabled) {
			child.playSoundEffect(SoundEffectConstants.CLICK);
		}
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(position, child, e);
		}
	}

	protected void notifyScrollUpdate(final int distance) {
		if (mOnScrollListener != null) {
			// Receives every step's distance: each drag event, each fling frame and each instant
			// scroll.
			mOnScrollListener.onScrollUpdate(distance);
		}
	}

	protected void notifyScrollEnd() {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollEnd();
		}
	}

	private void dispatchUnpress() {
		// Run when a touch ends or is cancelled, so no child stays drawn as pressed.
		for (int i = getChildCount() - 1; i >= 0; --i) {
			getChildAt(i).setPressed(false);
		}
		setPressed(false);
	}

	protected void focusChild(final View view, final int direction) {
		// Defaults to updating mFocusedPosition from the child.
		focusChild(view, direction, true);
	}

	protected void focusChild(final View view, final int direction, final boolean updatePosition) {
		// The old view loses focusability or selection, following the current mChildrenFocusable
		// mode, before the new one gains it. A non-null view also restarts the auto-play
		// countdown; null clears both focus fields. With updatePosition false, mFocusedPosition
		// keeps whatever value it already has.
		if (mFocusedView != null) {
			if (mChildrenFocusable) {
				mFocusedView.setFocusable(false);
			} else {
				mFocusedView.setSelected(false);
			}
		}
		if (view != null) {
			mFocusedView = view;
			if (updatePosition) {
				mFocusedPosition = getPositionOfChild(view);
			}
			resetAutoplay();
			if (mChildrenFocusable) {
				mFocusedView.setFocusable(true);
				mFocusedView.requestFocus(direction);
			} else {
				mFocusedView.setSelected(true);
			}
		} else {
			mFocusedView = null;
			mFocusedPosition = POSITION_NONE;
		}
		LogUtils.d("Focus " + mFocusedPosition);
	}

	/**
	 * The subclass result becomes dispatchKeyEvent's return value for D-pad right;
	 * focusPreviousChild plays the same role for left.
	 */
	protected abstract boolean focusNextChild();

	protected abstract boolean focusPreviousChild();

	/**
	 * 分发按键事件
	 *
	 * @param event
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Right and left are handled by the subclass focus moves. Enter/center down presses the
		// focused child and halts scrolling; key up centres it and reports a click. Both return
		// true even when nothing is focused, while up, down and other keys go to default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
				if (mSoundEnabled) {
					playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
				}
				return focusNextChild();
			} else if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
				if (mSoundEnabled) {
					playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
				}
				return focusPreviousChild();
			} else if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()
					|| KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
				if (mFocusedView != null) {
					mFlingRunnable.stop(false);
					// Reuses the touch-press fields so key clicks and taps share the same release
					// path.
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
			if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode() || KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
				if (mDownTouchView != null) {
					mDownTouchView.setPressed(false);
					// Scrolls to the centre whatever mScrollOnTapEnabled says, unlike a touch tap.
					scrollToChild(mDownTouchView, true);
					notifyItemClick(mDownTouchPosition, mDownTouchView, null);
				}
				return true;
			} else {
				return super.dispatchKeyEvent(event);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	protected void scrollLayout(final int distance) {
		// The single path for moving content: drags, fling frames and instant scrolls all pass
		// here before the listener hears of them.
		layoutOnMotion(distance);
		notifyScrollUpdate(distance);
	}

	/**
	 * Receives the parent-relative bounds from onLayout; layoutOnMotion then shifts existing
	 * children by a signed distance.
	 */
	protected abstract void layoutOnInitial(int left, int top, int right, int bottom);

	protected abstract void layoutOnMotion(int distance);

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		final int width;
		final int height;
		// Children are not measured here. Width takes the spec size unless the spec is
		// UNSPECIFIED, and height takes it for EXACTLY or AT_MOST, so AT_MOST 600 measures 600 and
		// an unspecified dimension gives 0.
		if (widthSpecMode == MeasureSpec.UNSPECIFIED) {
			width = 0;
		} else {
			width = widthSize;
		}
		if (heightSpecMode == MeasureSpec.EXACTLY || heightSpecMode == MeasureSpec.AT_MOST) {
			height = heightSize;
		} else {
			height = 0;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		// A size or position change forces re-initialisation even without resetLayout; pending
		// runnables run on every pass, after the initial layout when there is one.
		mNeedInit |= changed;
		if (mNeedInit) {
			layoutOnInitial(l, t, r, b);
			mNeedInit = false;
		}
		runLayoutPendingRunnables();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-registers after a detach dropped the observer; the null check stops a second
		// registration when setAdapter already made one.
		if (mAdapter != null && mDataSetObserver == null) {
			mDataSetObserver = new AdapterDataSetObserver();
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAdapter != null && mDataSetObserver != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
			mDataSetObserver = null;
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// The detector runs first, so onDown, onScroll and onFling have already acted when the
		// bookkeeping below runs; its result is returned.
		final boolean ret = mGestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isAutoPlayEnabled()) {
				mAutoPlayRunnable.stop();
			}
			mLastMotionEvent = MotionEvent.obtain(event);
			mVelocityX = 0;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (mLastMotionEvent != null) {
				// Pixels per millisecond, e.g. 30 px over 15 ms gives 2.0.
				mVelocityX = (event.getX() - mLastMotionEvent.getX())
						/ (event.getEventTime() - mLastMotionEvent.getEventTime());
			} else {
				mVelocityX = 0;
			}

			if (mShowEdge && getChildCount() > 0) {
				// Previous minus current x, so it is negative when the finger moves right.
				float distanceX = mLastMotionEvent != null ? mLastMotionEvent.getX() - event.getX() : 0;
				if (distanceX < 0) {
					View leftEdgeView = getChildAt(0);
					// With the first child at the content edge (offset 0), a step of -10 pulls the
					// glow; with the first child 50 px past the edge (offset -50), the same step
					// does not, since -50 > -10 fails.
					if ((leftEdgeView.getLeft() - getPaddingLeft()) > distanceX) {
						// Pull is a fraction of content width: 40 px over 800 px is 0.05.
						mLeftEdge.onPull(Math.abs(distanceX) / getContentWidth());
						postInvalidate();
					}
				} else if (distanceX > 0) {
					View rightEdgeView = getChildAt(getChildCount() - 1);
					// Example with no padding: width 800 and last child right at 810 give a gap of
					// 10, so a 12 px leftward step pulls the right glow.
					int distance = Math.abs(
							(getContentRight() - (rightEdgeView.getRight() + getPaddingRight())));
					if (distance <= distanceX) {
						mRightEdge.onPull(Math.abs(distanceX) / getContentWidth());
						postInvalidate();
					}
				}
			}

			mLastMotionEvent = MotionEvent.obtain(event);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Long.MAX_VALUE stands for no earlier event and fails the 500 ms test below.
			long eventDiff = Long.MAX_VALUE;
			if (mLastMotionEvent != null) {
				eventDiff = event.getEventTime() - mLastMotionEvent.getEventTime();
				mLastMotionEvent = null;
			}

			// A fling started by onFling during this same event has a running Scroller, so
			// snapping is left to its end.
			if (mFlingRunnable.mScroller.isFinished()) {
				// A release within 500 ms of the last move and faster than 0.2 px/ms snaps using
				// velocity; otherwise it settles into the nearest slot.
				if ((eventDiff < 500) && Math.abs(mVelocityX) > 0.2F) {
					scrollIntoSlots(mVelocityX, true);
				} else {
					scrollIntoSlots(true);
				}
			}
			mVelocityX = 0;

			dispatchUnpress();
			if (isAutoPlayEnabled()) {
				mAutoPlayRunnable.start();
			}

			if (mShowEdge) {
				mLeftEdge.onRelease();
				mRightEdge.onRelease();
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			mLastMotionEvent = null;
			mVelocityX = 0;

			// A cancel always settles without velocity, unless an animation is already running.
			if (mFlingRunnable.mScroller.isFinished()) {
				scrollIntoSlots(true);
			}
			dispatchUnpress();
			if (isAutoPlayEnabled()) {
				mAutoPlayRunnable.start();
			}

			if (mShowEdge) {
				mLeftEdge.onRelease();
				mRightEdge.onRelease();
			}
		}
		return ret;
	}

	@Override
	public boolean onDown(final MotionEvent e) {
		// Touching halts any animation without snapping; returning true keeps the detector
		// delivering the rest of the gesture.
		mFlingRunnable.stop(false);
		mDownTouchView = getTouchedView((int) e.getX(), (int) e.getY());
		if (mDownTouchView != null) {
			mDownTouchPosition = getPositionOfChild(mDownTouchView);
			mDownTouchView.setPressed(true);
		} else {
			mDownTouchPosition = POSITION_NONE;
		}
		return true;
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		if (mFlingEnabled) {
			// The sign is flipped because FlingRunnable applies last x minus current x, so a
			// rightward fling moves content right.
			mFlingRunnable.startUsingVelocity((int) -velocityX);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onLongPress(final MotionEvent e) {
	}

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
		if (mScrollEnabled) {
			// The cast applies before negation. GestureDetector gives previous minus current, so a
			// rightward drag becomes a positive distance.
			scrollLayout((int) distanceX * -1);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onShowPress(final MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(final MotionEvent e) {
		if (mDownTouchView != null) {
			// The click is reported whether or not tap-to-scroll is enabled.
			if (mScrollOnTapEnabled) {
				scrollToChild(mDownTouchView, true);
			}
			notifyItemClick(mDownTouchPosition, mDownTouchView, e);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// Glows are drawn on top after the children, and only when edge effects are enabled.
		if (!mShowEdge) {
			return;
		}

		boolean needsInvalidate = false;
		if (!mLeftEdge.isFinished()) {
			final int restoreCount = canvas.save();
			final int height = getHeight() - getPaddingTop() - getPaddingBottom();
			final int width = getWidth();

			// Rotating 270° and translating up by the content height lays the glow's top edge
			// along the view's left side, sized content height by view width.
			canvas.rotate(270);
			canvas.translate(-height + getPaddingTop(), 0);
			mLeftEdge.setSize(height, width);
			needsInvalidate |= mLeftEdge.draw(canvas);
			canvas.restoreToCount(restoreCount);
		}

		if (!mRightEdge.isFinished()) {
			final int restoreCount = canvas.save();
			final int width = getWidth();
			final int height = getHeight() - getPaddingTop() - getPaddingBottom();

			// Rotating 90° and shifting by the view width puts the glow along the right side at
			// the same size as the left one.
			canvas.rotate(90);
			canvas.translate(-getPaddingTop(), -width);
			mRightEdge.setSize(height, width);
			needsInvalidate |= mRightEdge.draw(canvas);
			canvas.restoreToCount(restoreCount);
		}

		// Keeps redrawing while either glow still reports animation.
		if (needsInvalidate) {
			postInvalidate();
		}
	}

	@Override
	public boolean isShown() {
		// Reports shown only when the screen x is exactly 0 and y is non-negative, on top of the
		// framework check; a failure to get the location counts as hidden. Auto-play ticks check
		// this before scrolling.
		int[] location = new int[2];
		try {
			getLocationOnScreen(location);
		} catch (Exception e) {
			return false;
		}
		if (location[0] == 0 && location[1] > -1) {
			return super.isShown();
		} else {
			return false;
		}

	}

	/**
	 * Carries the auto-play flag as one byte, 1 for true, after the superclass state.
	 */
	static class SavedState extends BaseSavedState {
		boolean autoPlayEnabled;

		public SavedState(final Parcelable superState) {
			super(superState);
		}

		public SavedState(final Parcel in) {
			super(in);
			autoPlayEnabled = in.readByte() != 0;
		}

		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			super.writeToParcel(out, flags);
			out.writeByte((byte) (autoPlayEnabled ? 1 : 0));
		}

		/**
		 * Required by Parcelable so the framework can rebuild the state from a Parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(final Parcel source) {
				return new SavedState(source);
			}

			@Override
			public SavedState[] newArray(final int size) {
				return new SavedState[size];
			}
		};
	}

	/**
	 * Listener
	 */
	public interface OnItemClickListener {
		/**
		 * 分发事件
		 *
		 * @param position
		 * @param view
		 * @param e
		 */
		void onItemClick(int position, View view, MotionEvent e);
	}

	public interface OnScrollListener {
		/**
		 * 更新距离分发
		 *
		 * @param distance
		 */
		void onScrollUpdate(int distance);

		/**
		 * 更新停止
		 */
		void onScrollEnd();
	}

	/**
	 * 适配器的代理事件
	 */
	class AdapterDataSetObserver extends DataSetObserver {
		/**
		 * A change and an invalidation both lead to a full re-layout through layoutOnInitial on
		 * the next layout pass.
		 */
		@Override
		public void onChanged() {
			resetLayout();
		}

		@Override
		public void onInvalidated() {
			resetLayout();
		}
	}

	/**
	 * View回收器
	 */
	private static class Recycler {
		/**
		 * Used as a stack: push inserts at the head and pull removes from it.
		 */
		private List<View> mRecycledViews = new LinkedList<View>();

		Recycler() {
		}

		public void push(final View view) {
			if (view != null) {
				mRecycledViews.add(0, view);
			}
		}

		public View pull() {
			return mRecycledViews.size() > 0 ? mRecycledViews.remove(0) : null;
		}
	}

	/**
	 * 拖拽运行期
	 */
	private class FlingRunnable implements Runnable {
		/**
		 * Linear interpolation gives constant speed over a distance scroll.
		 */
		private Scroller mScroller;

		/**
		 * The previous Scroller x; each frame scrolls by last minus current.
		 */
		private int mLastFlingX;

		public FlingRunnable() {
			mScroller = new Scroller(getContext(), new LinearInterpolator());
		}

		private void startCommon() {
			// Drops any queued frame so that a second frame loop is not posted alongside the
			// first.
			removeCallbacks(this);
		}

		public void startUsingVelocity(final int initialVelocity) {
			// Zero velocity returns before anything changes, so a scroll already in progress
			// continues.
			if (initialVelocity == 0) {
				return;
			}
			startCommon();
			// Starting at Integer.MAX_VALUE for negative velocity leaves room to fall within the
			// 0..MAX bounds, and starting at 0 leaves room to rise; e.g. -1000 makes x shrink and
			// every delta positive.
			int initialX = initialVelocity < 0 ? Integer.MAX_VALUE : 0;
			mLastFlingX = initialX;
			mScroller.fling(initialX, 0, initialVelocity, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
			post(this);
		}

		public void startUsingDistance(final int distance) {
			startCommon();
			mLastFlingX = 0;
			// A zero distance has already cancelled any queued frame and returns without scrolling
			// or reporting an end.
			if (distance == 0) {
				return;
			}
			// The target is negated so the deltas add up to distance: for 150, x runs 0 to -150
			// over mAnimationDuration (200 ms).
			mScroller.startScroll(0, 0, -distance, 0, mAnimationDuration);
			post(this);
		}

		public void stop(final boolean scrollIntoSlots) {
			// Removing the queued frame first stops run from scrolling after the Scroller is
			// finished.
			removeCallbacks(this);
			endFling(scrollIntoSlots);
		}

		private void endFling(final boolean scrollIntoSlots) {
			// A snap here starts a new animation that also ends in endFling; the chain stops once
			// the snap distance is 0, because startUsingDistance then posts nothing.
			mScroller.forceFinished(true);
			if (scrollIntoSlots) {
				scrollIntoSlots(true);
			}
			if (isAutoPlayEnabled()) {
				mAutoPlayRunnable.start();
			}
			notifyScrollEnd();
		}

		@Override
		public void run() {
			// With no items it ends with a snap request, which scrollIntoSlots ignores when there
			// are no children.
			if (getItemCount() == 0) {
				endFling(true);
				return;
			}

			final Scroller scroller = mScroller;
			// The final position is applied even when computeScrollOffset says the scroll is done,
			// so the full distance is covered.
			boolean more = scroller.computeScrollOffset();
			final int x = scroller.getCurrX();
			final int delta = mLastFlingX - x;
			scrollLayout(delta);

			if (more) {
				mLastFlingX = x;
				post(this);
			} else {
				endFling(true);
			}
		}
	}

	/**
	 * 自动播放
	 */
	private class AutoPlayRunnable implements Runnable {
		/**
		 * Separate from mAutoPlayEnabled: touch-down and explicit scrolls clear it while the
		 * enabled flag stays set, so the view can restart auto-play later.
		 */
		private boolean mShouldAutoPlay;

		public AutoPlayRunnable() {
			mShouldAutoPlay = false;
		}

		public void start() {
			// Posts only when not already running, so repeated starts keep a single timer.
			if (!mShouldAutoPlay) {
				mShouldAutoPlay = true;
				postDelayed(this, mAutoPlayInterval);
			}
		}

		public void stop() {
			if (mShouldAutoPlay) {
				removeCallbacks(this);
				mShouldAutoPlay = false;
			}
		}

		public void reset() {
			// Only a running auto-play is re-timed; a stopped one stays stopped.
			if (mShouldAutoPlay) {
				removeCallbacks(this);
				postDelayed(this, mAutoPlayInterval);
			}
		}

		@Override
		public void run() {
			// Each tick drops focus, scrolls only when isShown passes, and then reschedules
			// itself; PLAY_RIGHT scrolls by a negative slot count.
			if (mShouldAutoPlay) {
				releaseFocus();
				if (isShown()) {
					if (mAutoPlayOrientation == PLAY_RIGHT) {
						scrollSlots(-mAutoPlayJumpAmount, true);
					} else if (mAutoPlayOrientation == PLAY_LEFT) {
						scrollSlots(mAutoPlayJumpAmount, true);
					}
				}
				postDelayed(this, mAutoPlayInterval);
			}
		}
	}
}

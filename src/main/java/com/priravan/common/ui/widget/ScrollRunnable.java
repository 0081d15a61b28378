package com.priravan.common.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewConfiguration;

import com.priravan.common.util.LogUtils;

/**
 * 用于模拟滚动的一个{@link Runnable}。
 * 可以用于{@link android.widget.AbsListView.OnScrollListener#onScrollStateChanged}回调, 达到在手指离开屏幕后继续滚动的效果。
 */
public abstract class ScrollRunnable implements Runnable {
  protected int mStartLocation;
  protected int mCurrentLocation;
  protected int mDistance;
  protected long mDuration;
  protected long mStartTime;

  private boolean mScrolling;

  protected Handler mHandler;
  protected View mHandlerView;

  public ScrollRunnable(Handler handler) {
    mHandler = handler;
    mScrolling = false;
  }

  public ScrollRunnable(View handlerView) {
    mHandlerView = handlerView;
    mScrolling = false;
  }

  public boolean isScrolling() {
    return mScrolling;
  }

  /**
   * 使用滚动的初始位置、初始速度和0.3秒的默认滚动时间开始模拟滚动。
   * @param startLocation 滚动的初始位置。范围为ListView时，应传入firstVisibleItem。
   * @param velocity 初始速度。应传入在{@link OnScrollListener
   * #onScrollStateChanged}中SCROLL_STATE_TOUCH_SCROLL 状态下调用VelocityTracker对象{@link
   * VelocityTracker#getXVelocity(int)}或{@link VelocityTracker#getYVelocity(int)}方法获取的水平或垂直方向的速度。
   */
  public void start(int startLocation, float velocity) {
    start(startLocation, velocity, 300);
  }

  /**
   * 使用滚动的初始位置、初始速度和指定的滚动时间开始模拟滚动。
   *
   * @param startLocation 滚动的初始位置。范围为ListView时，应传入firstVisibleItem。
   * @param velocity 初始速度。应传入在{@link OnScrollListener#onScrollStateChanged}中SCROLL_STATE_TOUCH_SCROLL状态下调用VelocityTracker对象{@link VelocityTracker#getXVelocity(int)}或{@link VelocityTracker#getYVelocity(int)}方法获取的水平或垂直方向的速度。
   * @param duration 滚动时间。应大于0。
   */
  public void start(int startLocation, float velocity, long duration) {
    // Either sign goes as far in its own direction. For example, velocity 2 with duration 300
    // gives 900, and velocity -2 gives -900.
    int distance = (int) (velocity * duration * 3 / 2);
    start(startLocation, startLocation + distance, duration);
  }

  /**
   * 使用滚动的初始位置和最终位置传入指定的速度开始模拟滚动。
   *
   * @param startLocation 滚动的初始位置。范围为ListView时，应传入firstVisibleItem。
   * @param endLocation 滚动的最终位置。
   * @param velocity 滚动平均速度。应传入在{@link OnScrollListener#onScrollStateChanged}中SCROLL_STATE_TOUCH_SCROLL状态下调用VelocityTracker对象{@link VelocityTracker#getXVelocity(int)}或{@link VelocityTracker#getYVelocity(int)}方法获取的水平或垂直方向的速度。
   */
  public void start(int startLocation, int endLocation, float velocity) {
    if (velocity == 0) {
      return;
    }

    // This is the inverse of the distance formula in start(int, float, long). A distance of 900
    // at velocity 2, or of -900 at velocity -2, gives 300 ms. An end on the other side of the start
    // from the velocity gives a negative duration, which start() clamps to 0.
    long duration = (long) (2 * (endLocation - startLocation) / (3 * velocity));
    start(startLocation, endLocation, duration);
  }

  /**
   * 使用滚动的初始位置和最终位置以及0.3秒的默认滚动时间开始模拟滚动。
   *
   * @param startLocation 滚动的初始位置。范围为ListView时，应传入firstVisibleItem。
   * @param endLocation 滚动的最终位置。
   */
  public void start(int startLocation, int endLocation) {
    start(startLocation, endLocation, 300L);
  }

  /**
   * 使用初始位置、初始速度和合外力系数开始减速滚动。
   *
   * @param startLocation 滚动的初始位置。范围为ListView时，应传入firstVisibleItem。
   * @param velocity 初始速度。应传入在{@link OnScrollListener#onScrollStateChanged}中SCROLL_STATE_TOUCH_SCROLL 状态下调用VelocityTracker对象{@link VelocityTracker#getXVelocity(int)}或{@link VelocityTracker#getYVelocity(int)}方法获取的水平或垂直方向的速度。
   * @param friction 合外力系数（即减速度）。
   * 合外力系数的符号应该与初始速度相反，否则无法实现运动。当然，如果初始速度为0，则无所谓。
   */
  public void startDeceleration(int startLocation, float velocity, float friction) {
    if (velocity == 0) {
      return;
    }

    if (velocity > 0 && friction >= 0 || velocity < 0 && friction <= 0) {
      LogUtils.e("The friction's sign should be contrary to the initial velocity's.");
    }

    // With friction of the right sign, this is the time until the velocity reaches zero. With the
    // wrong sign the duration comes out negative, is clamped to 0 downstream, and the scroll jumps
    // straight to its end on the first frame.
    long duration = (long) (velocity / -friction);
    // Covering v*t/2 means uniform deceleration to zero. For example, velocity 2 with friction
    // -0.01 gives 200 ms and a distance of 200.
    int distance = (int) (velocity * duration / 2);

    // distance covered while decelerating uniformly down to zero velocity
    start(startLocation, startLocation + distance, duration);

  }

  private final static float GRAVITY_INCHES_PER_SECOND_SQUARED = 386.0878f;

  /**
   * 使用初始位置、初始速度和{@link View 上下文}开始减速滚动。
   *
   * @param startLocation 滚动的初始位置。范围为ListView时，应传入firstVisibleItem。
   * @param velocity 初始速度。应传入在{@link OnScrollListener#onScrollStateChanged}中SCROLL_STATE_TOUCH_SCROLL 状态下调用VelocityTracker对象{@link VelocityTracker#getXVelocity(int)}或{@link VelocityTracker#getYVelocity(int)}方法获取的水平或垂直方向的速度。
   * @param context {@link View 上下文}。
   */
  public void startDeceleration(int startLocation, float velocity, Context context) {
    if (velocity == 0) {
      return;
    }

    // Converts the density scale to dots per inch, with 160 dpi as the baseline. The friction
    // scales with screen density, so the same fling decelerates alike across devices.
    float dpi = context.getResources().getDisplayMetrics().density * 160.0f;
    float physicalCoeff = dpi
            * GRAVITY_INCHES_PER_SECOND_SQUARED
            * ViewConfiguration.getScrollFriction();

    // The friction is always passed with the sign opposite to the velocity, so the sign-mismatch
    // warning never fires from this path.
    float friction = physicalCoeff / 2E06F;
    startDeceleration(startLocation, velocity, velocity > 0 ? -friction : friction);
  }

  /**
   * 开始模拟滚动。
   *
   * @param startLocation 滚动的初始位置。范围为ListView时，应传入firstVisibleItem。
   * @param endLocation 滚动的最终位置。
   * @param duration 滚动时间。应大于0。
   */
  public void start(int startLocation, int endLocation, long duration) {
    mScrolling = true;
    mStartLocation = startLocation;
    mCurrentLocation = startLocation;
    mDistance = endLocation - mStartLocation;
    // A negative duration is clamped to 0. On the first run(), elapsed is then never below the
    // duration, so the scroll finishes in a single update.
    mDuration = duration < 0 ? 0 : duration;
    mStartTime = SystemClock.uptimeMillis();

    // Any pending frame from an earlier scroll is dropped so that two loops never drive the same
    // state. A zero distance ends the scroll at once and posts nothing.
    removeCallbacks();
    if (mDistance == 0) {
      mScrolling = false;
    } else {
      post();
    }
  }

  /**
   * 停止本次模拟滚动。调用本方法后，{@link #isScrolling}将返回false。
   */
  public void stop() {
    if (mScrolling) {
      mScrolling = false;
      removeCallbacks();
    }
  }

  /**
   * 让本次模拟滚动立即结束。调用本方法后，{@link #isScrolling}将返回false，并且{@link #onScrollUpdate}会被调用一次。
   */
  public void end() {
    if (mScrolling) {
      mScrolling = false;
      removeCallbacks();

      // Holds the location before the jump, so that the reported delta covers only what the
      // earlier updates have not yet delivered.
      final int previousLocation = mCurrentLocation;
      mCurrentLocation = mStartLocation + mDistance;
      final long elapsed = Math.min(mDuration, SystemClock.uptimeMillis() - mStartTime);
      onScrollUpdate(elapsed, mCurrentLocation - previousLocation, mCurrentLocation, mStartLocation, mCurrentLocation, true);
    }
  }

  /**
   * 计算经过指定时间后相对初始位置的偏移（匀减速运动）。
   */
  protected int computeOffset(int elapsed) {
    int distance = mDistance;
    long time = elapsed;
    long duration = mDuration;
    // This is the ease-out curve d*(2t/T - t²/T²): it reaches d at t = T with zero end velocity.
    // At d=300, T=300, t=150 it gives 225. The long math guards the t² product from int overflow.
    // A duration of 0 would divide by zero, but run() never calls this when elapsed is not below
    // mDuration.
    return (int) (distance * 2L * time / duration - distance * time * time / (duration * duration));
  }

  @Override
  public void run() {
    long elapsed = SystemClock.uptimeMillis() - mStartTime;
    if (elapsed < mDuration) {
      int previousLocation = mCurrentLocation;
      int location = mStartLocation + computeOffset((int) elapsed);
      mCurrentLocation = location;
      int startLocation = mStartLocation;
      onScrollUpdate(elapsed, location - previousLocation, location, startLocation, startLocation + mDistance, false);
      // onScrollUpdate may call stop() or end(). Checking mScrolling after the callback keeps a
      // stopped scroll from being reposted.
      if (mScrolling) {
        post();
      }
    } else {
      // The last frame always lands exactly on start plus distance and reports the full duration
      // as elapsed, whatever the real elapsed time was.
      mScrolling = false;
      removeCallbacks();
      int previousLocation = mCurrentLocation;
      int startLocation = mStartLocation;
      int location = startLocation + mDistance;
      mCurrentLocation = location;
      onScrollUpdate(mDuration, location - previousLocation, location, startLocation, location, true);
    }
  }

  private void post() {
    View handlerView = mHandlerView;
    // The View takes precedence when both a View and a Handler are set. removeCallbacks() uses the
    // same order, so it always cancels on the same queue.
    if (handlerView != null) {
      handlerView.post(this);
    } else {
      Handler handler = mHandler;
      if (handler != null) {
        handler.post(this);
      }
    }
  }

  private void removeCallbacks() {
    View handlerView = mHandlerView;
    if (handlerView != null) {
      handlerView.removeCallbacks(this);
    } else {
      Handler handler = mHandler;
      if (handler != null) {
        handler.removeCallbacks(this);
      }
    }
  }

  /**
   * 滚动位置更新回调。
   *
   * @param elapsed 已经过的时间
   * @param delta 相对上次更新的位置变化
   * @param currentLocation 当前位置
   * @param startLocation 初始位置
   * @param endLocation 最终位置
   * @param finished 是否已结束
   */
  public abstract void onScrollUpdate(long elapsed, int delta, int currentLocation, int startLocation, int endLocation, boolean finished);

}

/*
 * Base activity that reads strings, drawables, colors and dimensions from a theme resource set,
 * falling back to the activity's own resources, and shows toasts from any thread. Each getTheme
 * method asks the subclass's getThemeResourcesId for a matching id of the given type; a nonzero id
 * is read from getThemeResources, while zero means the app id is used directly. showToastSafe
 * calls showToast at once when on the UI thread and posts it otherwise. showToast suppresses
 * repeats using static state shared by all instances.
 */
package com.priravan.common.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.common.util.StringUtils;

public abstract class ThemeBasedActivity extends BaseActivity {

	public static final int TOAST_TIME_INTEVAL = 2000;

	/**
	 * Static, so the repeat check spans all instances rather than one activity.
	 */
	private static long mLastToastTime = 0;

	public static String mLastToastStr = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public void showToastSafe(final CharSequence text, final int dutation) {
		if (Process.myTid() == getUIThreadId()) {
			showToast(this, text, dutation);
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					showToast(ThemeBasedActivity.this, text, dutation);
				}
			});
		}
	}

	public void showToastSafe(final int resId, final int dutation,
			final Object... args) {
		// The text is formatted on the calling thread before posting, unlike the two-argument
		// overload, which resolves the string inside the posted task.
		final CharSequence text = getThemeString(resId, args);
		if (Process.myTid() == getUIThreadId()) {
			showToast(this, text, dutation);

		} else {
			post(new Runnable() {
				@Override
				public void run() {
					showToast(ThemeBasedActivity.this, text, dutation);

				}
			});
		}
	}
	
	public void showToastSafe(final int resId, final int dutation) {

		if (Process.myTid() == getUIThreadId()) {
			showToast(this, getThemeString(resId), dutation);
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					showToast(ThemeBasedActivity.this, getThemeString(resId),
							dutation);
				}
			});
		}
	}

	// Skips a toast that repeats the last text within TOAST_TIME_INTEVAL ms
	private void showToast(Context context, CharSequence text, int dutation) {
		if (!TextUtils.isEmpty(text) && (context != null)) {
			long now = System.currentTimeMillis();
			// Example: after "Saved" was shown at time 1000, "Saved" at 2500 is skipped because
			// 1500 is not over 2000, while "Saved" at 3100, or a text that StringUtils.Compare
			// finds different at 2500, is shown.
			if ((now - mLastToastTime > TOAST_TIME_INTEVAL )
					|| (StringUtils.Compare(mLastToastStr, text.toString()) != 0)) {
				mLastToastTime = now;
				Toast toast = Toast.makeText(context, text, dutation);
				// Any Throwable from show is caught so a toast failure does not reach the caller,
				// and the time and text are still recorded.
				try {
					toast.show();
				} catch (Throwable t) {

				}
				mLastToastTime = now;
				mLastToastStr = text.toString();
			}
		}
	}

	public abstract Resources getThemeResources();

	public int dip2px(float dipValue) {
		return dip2px(this, dipValue);
	}

	public int px2dip(float pxValue) {
		return px2dip(this, pxValue);
	}

	/**
	 * Returns the id inside getThemeResources that matches the given id and type name such as
	 * "string"; every getTheme method treats 0 as no themed entry.
	 */
	public abstract int getThemeResourcesId(int id, String resource);

	public String getThemeString(int id) {
		int resourceId = getThemeResourcesId(id, "string");
		if (resourceId != 0) {
			return getThemeResources().getString(resourceId);
		} else {
			return getString(id);
		}
	}

	public String getThemeString(int id, Object... args) {
		int resourceId = getThemeResourcesId(id, "string");
		if (resourceId != 0) {
			return getThemeResources().getString(resourceId, args);
		} else {
			return getString(id, args);
		}
	}

	public Drawable getThemeDrawable(int id) {
		int resourceId = getThemeResourcesId(id, "drawable");
		if (resourceId != 0) {
			return getThemeResources().getDrawable(resourceId);
		} else {
			return getResDrawable(id);
		}
	}

	public int getThemeColor(int id) {
		int resourceId = getThemeResourcesId(id, "color");
		if (resourceId != 0) {
			return getThemeResources().getColor(resourceId);
		} else {
			return getColorRes(id);
		}
	}

	public ColorStateList getThemeColorStateList(int id) {
		int themeResId = getThemeResourcesId(id, "color");
		if (themeResId != 0) {
			return getThemeResources().getColorStateList(themeResId);
		} else {
			return getResources().getColorStateList(id);
		}

	}

	public int getThemeDimensionPixel(int id) {
		int resourceId = getThemeResourcesId(id, "dimen");
		if (resourceId != 0) {
			return getThemeResources().getDimensionPixelSize(resourceId);
		} else {
			return getDimensionPixel(id);
		}
	}
}

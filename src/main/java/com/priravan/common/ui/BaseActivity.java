/*
 * Routes work to the UI thread. A Handler on the main looper passes every message to
 * onHandleMessage. Each *DialogSafe method acts at once when called on the UI thread, and
 * otherwise reposts itself through post. The UI thread is recognised by comparing Process.myTid
 * with the tid captured when the activity was built. The dip/px helpers round to the nearest whole
 * value.
 */
package com.priravan.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

/**
 * Base of the library's activities: a Handler on the main looper for post/postDelayed and
 * messages, dip/px conversion, resource lookups and dialogs shown or dismissed from any thread.
 */
public abstract class BaseActivity extends Activity {

    /** Activities are created on the main thread, so this is the UI thread's Linux tid. */
    private final int mUIThreadId = Process.myTid();

    /**
     * The callback returns true, so every message counts as handled and the Handler's own
     * handleMessage is never reached.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            onHandleMessage(msg);
            return true;
        }
    });

    public int getUIThreadId() {
        return mUIThreadId;
    }

    public boolean post(Runnable r) {
        // Handler.post returns false when the main looper is quitting, and then the runnable never
        // runs.
        return mHandler.post(r);
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return mHandler.postDelayed(r, delayMillis);
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10 dip at density 1.5 gives 15.5,
        // truncated to 15; 11 dip gives 16.5 + 0.5 = 17.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // 45 px at density 2 gives 22.5 + 0.5 = 23, truncated to 23.
        return (int) (pxValue / scale + 0.5f);
    }

    public Drawable getResDrawable(int id) {
        return getResources().getDrawable(id, getTheme());
    }

    public int getColorRes(int id) {
        return getResources().getColor(id, getTheme());
    }

    public int getDimensionPixel(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    /**
     * Messages sent to this activity's Handler arrive here, on the UI thread.
     */
    protected void onHandleMessage(Message msg) {
    }

    public void showDialogSafe(final int id) {
        // A caller on another thread reposts the same call, which then runs on the UI thread and
        // takes this branch.
        if (Process.myTid() == mUIThreadId) {
            // A finishing activity shows no dialog, and the request is simply dropped.
            if (!isFinishing()) {
                showDialog(id);
            }
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    showDialogSafe(id);
                }
            });
        }
    }

    public void showDialogSafe(final Dialog dialog) {
        if (Process.myTid() == mUIThreadId) {
            // A null dialog is skipped, so callers need not check for it.
            if (dialog != null && !isFinishing()) {
                dialog.show();
            }
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    showDialogSafe(dialog);
                }
            });
        }
    }

    public void dismissDialogSafe(final int id) {
        if (Process.myTid() == mUIThreadId) {
            try {
                dismissDialog(id);
            } catch (IllegalArgumentException e) {
                // never shown through showDialog(id)
            }
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    dismissDialogSafe(id);
                }
            });
        }
    }

    public void dismissDialogSafe(final Dialog dialog) {
        if (Process.myTid() == mUIThreadId) {
            // The isShowing check makes a second dismiss, or a dismiss of a dialog that was never
            // shown, do nothing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    dismissDialogSafe(dialog);
                }
            });
        }
    }
}

/*
 * Base activity for the app's screens that keeps process-wide records of its live activities, the
 * resumed one and the dialogs they show. Each instance adds itself to sActivities in onCreate and
 * removes itself in onDestroy, while onResume and onPause move the static foreground pointers and
 * the background flag. Dialogs shown through showDialogSafe are recorded by id in a static map
 * shared by all instances and in a per-instance map; the dismiss methods and the onDismiss
 * callback remove them. When no recorded dialog and no DialogActivity remains, the runnables
 * queued by doAfterAllDialogDismiss run. Most dialog and adapter methods compare Process.myTid()
 * with getUIThreadId() and either act at once or wrap the same steps in a Runnable passed to post.
 */
package com.taldalin.gather.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.ResultReceiver;
import android.preference.PreferenceManager.OnActivityResultListener;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.priravan.common.ui.ThemeBasedActivity;
import com.priravan.common.util.LogUtils;
import com.priravan.common.util.ReflectUtils;
import com.priravan.common.util.VersionUtils;
import com.taldalin.gather.app.MyApplication;
import com.taldalin.gather.ui.widget.MarketDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class MarketBaseActivity extends ThemeBasedActivity implements android.content.DialogInterface.OnDismissListener {

    /**
     * Set in onResume and cleared in onPause only while it still points at the pausing instance,
     * so a pause never wipes a value that another activity has already written.
     */
    private static MarketBaseActivity sForegroundActivity;
    /**
     * Written in onResume only by instances that are not a DialogActivity, so while a
     * DialogActivity is resumed this still holds the last resumed ordinary screen.
     */
    private static MarketBaseActivity sForegroundActivityExceptDialog;

    public static MarketBaseActivity getForegroundActivity() {
        return getForegroundActivity(false);
    }

    /**
     * Either pointer is null between a pause that cleared it and the next onResume, so callers
     * must handle null.
     */
    public static MarketBaseActivity getForegroundActivity(boolean exceptDialog) {
        if (exceptDialog) {
            return sForegroundActivityExceptDialog;
        }
        return sForegroundActivity;
    }

    /**
     * Hands out the shared list itself rather than a snapshot, so anything a caller adds or
     * removes is seen by every other user of sActivities.
     */
    public static List<Activity> getAllActivity() {
        return sActivities;
    }

    /**
     * Kept in creation order: onCreate appends and onDestroy removes, so the last element is the
     * newest live activity. getCurrentActivity, finishAll and finishAllAfter depend on that order.
     */
    public static List<Activity> sActivities = Collections.synchronizedList(new LinkedList<Activity>());


    /**
     * Static id-to-dialog map shared by every instance; getShowingDialogCount reports its size.
     * Putting a second dialog under an id already present replaces the entry, so only the newest
     * dialog per id stays tracked.
     */
    private static SparseArray<DialogInterface> sShowingDialogs = new SparseArray<DialogInterface>();
    /**
     * Per instance. It holds only the dialogs this activity showed, so
     * onDestroy can dismiss exactly those.
     */
    private SparseArray<DialogInterface> mSelfShowingDialogs = new SparseArray<DialogInterface>();

    private static boolean sShowingConnectionDialog = false;
    /**
     * Set to false at once in onResume, but set to true only by the delayed check that onPause
     * schedules.
     */
    private static boolean sInbackground = false;
    /**
     * Holds runnables from doAfterAllDialogDismiss that arrived while a dialog was showing;
     * runDialogDismissPendingRunnables drains it.
     */
    private static List<Runnable> sToDoAfterDialogDismiss = new LinkedList<Runnable>();
    public static String TEXT_LINK_PACKAGENAME_MARK = "=======";
    public static final int ACTION_BAR_MAX_DOWNLOAD_COUNT_SHOW = 99;
    /**
     * Fixed ids passed to showDialogSafe(int) and from there to onCreateDialog, which a subclass
     * overrides to build the matching dialog.
     */
    public static final int DIALOG_NO_CONNECTIVITY = 0;
    public static final int DIALOG_EXIT = 1;
    public static final int DIALOG_PROCESSING = 2;
    public static final int DIALOG_SERVICE_ERROR = 3;
    public static final int DIALOG_APK_NOT_FOUND = 4;

    public static final int DIALOG_SHARE = 5;
    public static final int DIALOG_COMMON_CONFIRM = 6;
    public static final int DIALOG_APP_INCOMPATIBLE = 7;
    public static final int DIALOG_DIFFERENT_SIGNATURE = 8;
    public static final int DIALOG_NO_SDCARD = 9;
    public static final int DIALOG_ABNORMAL_FILE_MAY_CAUSE_INSTALL_FAIL = 10;
    public static final int DIALOG_EBOOK_SHOTCUT_TIPS = 11;
    public static final int DIALOG_SLIENT_UPDATE_TIPS = 12;
    public static final int DIALOG_LOGIN_PROGRESS = 13;
    public static final int DIALOG_REGISTER_PROGRESS = 14;
    public static final int DIALOG_SDK_VERSION_UNMATCH = 15;
    public static final int DIALOG_MOBILE_NETWORK_CONTINUE_ALL = 19;
    public static final int DIALOG_CMCC_REGISTER_PROGRESS = 20;

    /**
     * Highest fixed dialog id. Auto-assigned ids start at sDialogID (100), so they stay above this
     * range.
     */
    public static final int DIALOG_LAST_ID = 20;

    /**
     * Declared after DIALOG_LAST_ID, but its value still lies inside the fixed range that ends at
     * 20.
     */
    public static final int DIALOG_SHARE_APP_UNINSTALLED = 18;


    public static final String DIALOG_POSITIVE_TEXT = "OK_TXT";
    public static final String DIALOG_POSITIVE_LISTENER = "OK_LISTENER";
    public static final String DIALOG_NEGATIVE_TEXT = "CANCEL_TXT";
    public static final String DIALOG_NEGATIVE_LISTENER = "CANCEL_LISTENER";
    public static final String DIALOG_TITLE = "TITLE";
    public static final String DIALOG_MSG = "MSG";
    /**
     * The back-to-parent flag and its two index keys are read only in onCreate; the cooperation
     * and banner keys are read in both onCreate and onNewIntent.
     */
    public static final String EXTRA_BACK2PARENT = "EXTRA_BACK2PARENT";
    public static final String EXTRA_BACK2PARENT_TAB_INDEX = "EXTRA_BACK2PARENT_TAB_INDEX";
    public static final String EXTRA_BACK2PARENT_PAGE_INDEX = "EXTRA_BACK2PARENT_PAGE_INDEX";
    public static final String EXTRA_PRE_OPTPATH = "EXTRA_PRE_OPTPATH";
    public static final String EXTRA_COOPERATION = "EXTRA_ANZHI_COOPERATION";
    public static final String EXTRA_COOPERATION_PAGE = "EXTRA_COOPERATION_PAGE";
    public static final String EXTRA_BANNER_INFO = "EXTRA_BANNER_INFO";



    /**
     * Filled lazily by getStatusBarHeight and shared by all instances; it stays 0 when the system
     * dimension is not found, so the lookup is repeated on the next call.
     */
    private static int statusBarHeight;


    public final static int PERMISSION_REQUST_CODE_LOGO = 0x01;
    public final static int PERMISSION_REQUST__CODE_AVATAR = 0x02;
    public final static int PERMISSION_REQUST_CODE_APKSCAN = 0x03;
    public final static int PERMISSION_REQUST_CODE_CLEAN = 0x05;
    public final static int PERMISSION_REQUST_CODE_MAIN_QRCODE = 0x06;
    public final static int PERMISSION_REQUST_CODE_SMS_REGISTER = 0x07;


    /**
     * Each showDialogSafe(Dialog) call takes the current value and increments it, so the first
     * anonymous dialog gets 100 and the next 101; ids are not handed back when dialogs close.
     */
    private static int sDialogID = 100;

    /**
     * These six fields are written only by the wrapper frame that setContentView(View) installs
     * and are shared by all instances, so they hold the most recent touch in any such activity.
     * Coordinates are relative to that frame and stay -1 until the first touch; a cancel or
     * outside event updates only touchUpTms and leaves X2 and Y2 from the previous gesture.
     */
    public static int pointerX1 = -1;
    public static int pointerX2 = -1;
    public static int pointerY1 = -1;
    public static int pointerY2 = -1;
    public static long touchDownTms;
    public static long touchUpTms;
    public static int sH5Cnt = 0;
    private static int sKeys = 1;
    private static int sVideoKeys = 1;
    private static int sTextLinkColor = -1;
    /**
     * Root frame built by either setContentView overload; onDestroy sets it back to null.
     */
    private FrameLayout mContentFrame;
    /**
     * Black overlay added after the content, so it draws on top of it when made visible; it starts
     * GONE, and isInFullVideoMode reads its visibility.
     */
    private RelativeLayout mFullLayout;
    /**
     * Stands in for KeyEvent tracking on releases older than ECLAIR: onKeyDown sets it and onKeyUp
     * clears it.
     */
    private boolean mIsTrackingKeyEvent = false;
    private View statusBarViewCover = null;
    /**
     * Guarded by its own monitor in onActivityResult, the register and unregister methods, and
     * onDestroy.
     */
    private List<OnActivityResultListener> onActivityResultObs = new ArrayList<OnActivityResultListener>();

    /**
     * The cast throws ClassCastException if the process's Application object is not a
     * MyApplication.
     */
    public MyApplication getMarketApplication() {
        return (MyApplication) super.getApplication();
    }

    /**
     * The app has no theme package: its own resources answer, and id 0 sends every theme lookup
     * to them.
     */
    @Override
    public Resources getThemeResources() {
        return getResources();
    }

    @Override
    public int getThemeResourcesId(int id, String resource) {
        return 0;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected abstract long getBDAnalysisUiCode();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both window settings come before super.onCreate because window features must be
        // requested before any content is added to the window.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Registration follows super.onCreate, so an activity whose super call throws is never
        // added to sActivities.
        sActivities.add(this);

        this.systemStatusBar();

        // The extras are read inside try so that an intent whose extras fail to unpack is only
        // logged; the fields then keep their defaults (false, 0, null, -1).
        try {
            mIsBack2Parent = getIntent().getBooleanExtra(EXTRA_BACK2PARENT, false);
            mBack2ParentTabIndex = getIntent().getIntExtra(EXTRA_BACK2PARENT_TAB_INDEX, 0);
            mBack2ParentPageIndex = getIntent().getIntExtra(EXTRA_BACK2PARENT_PAGE_INDEX, 0);

            mCooperation = getIntent().getStringExtra(EXTRA_COOPERATION);
            mCooperationPageIndex = getIntent().getIntExtra(EXTRA_COOPERATION_PAGE, -1);

            mExtraBannerInfo = getIntent().getStringExtra(EXTRA_BANNER_INFO);

        } catch (Exception e) {
            LogUtils.e(e);
        }

        // Subclass hook called last, after every intent field above has been filled.
        onLaunchedPage();
    }

    /**
     * Adds FLAG_TRANSLUCENT_STATUS only when the subclass allows a transparent status bar and the
     * device is KitKat or newer; otherwise the window flags are left as they are.
     */
    public void systemStatusBar() {
        if (isTransparentStatusBarAble()) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // getStringExtra returns null when the key is absent, so a new intent without these extras
        // clears the previous values, and the page index falls back to -1.
        mCooperation = intent.getStringExtra(EXTRA_COOPERATION);
        mCooperationPageIndex = intent.getIntExtra(EXTRA_COOPERATION_PAGE, -1);

        mExtraBannerInfo = intent.getStringExtra(EXTRA_BANNER_INFO);
    }


    protected void onLaunchedPage() {
    }

    /**
     * Subclasses override this to return false and keep an opaque status bar.
     */
    protected boolean isTransparentStatusBar() {
        return true;
    }

    public boolean isTransparentStatusBarAble() {
        return isTransparentStatusBar() && VersionUtils.hasKitKat();
    }

    /**
     * True only when the translucent flag applies and the subclass reports that its action bar
     * height includes the status bar.
     */
    public boolean isTransparentStatusBarWithActionBar() {
        return isTransparentStatusBarAble() && isActionBarHightContainStatusBar();
    }

    @Override
    protected void onResume() {
        // The static pointers change before super.onResume, so code reached during the super call
        // already sees this instance in front.
        sForegroundActivity = this;
        if (!(this instanceof DialogActivity)) {
            sForegroundActivityExceptDialog = this;
        }
        sInbackground = false;
        super.onResume();

    }

    @Override
    protected void onPause() {
        // Compared with this, because another activity may already have replaced the pointer.
        if (sForegroundActivity == this) {
            sForegroundActivity = null;
        }

        if (!(this instanceof DialogActivity) && sForegroundActivityExceptDialog == this) {
            sForegroundActivityExceptDialog = null;
        }

        // Treat the app as in background if no activity has resumed after the delay
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: if A pauses at time t and B resumes at t+100 ms, the check at t+300 ms
                // finds B and leaves the flag false; if nothing has resumed by then, the flag
                // becomes true.
                sInbackground = sForegroundActivity == null;
            }
        }, 300);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removing this instance first means getCurrentActivity and finishAll no longer return an
        // activity that is being destroyed.
        sActivities.remove(this);

        // Dismisses only this instance's dialogs and removes them from the static map as well, so
        // getShowingDialogCount stops counting dialogs of a dead activity.
        dismissAllSelfDialogSafe();

        mContentFrame = null;
        synchronized (onActivityResultObs) {
            onActivityResultObs.clear();
        }
        super.onDestroy();
    }

    public void setStatusBarCoverBackground(Bitmap bg) {
        if (bg == null || statusBarViewCover == null || getStatusBarHeight() <= 0) {
            return;
        }
    }

    /**
     * Does nothing while statusBarViewCover is null.
     */
    public void setStatusBarCoverVisible(boolean visible) {
        if (statusBarViewCover == null) {
            return;
        }
        statusBarViewCover.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public View getStatusBarViewCover() {
        return statusBarViewCover;
    }


    /**
     * Needs both a cover view and a positive status bar height before it changes the color.
     */
    public void setStatusBarCoverBackgroundColor(int color) {
        if (statusBarViewCover == null) {
            return;
        }
        if (getStatusBarHeight() <= 0) {
            return;
        }
        statusBarViewCover.setBackgroundColor(color);
    }

    /**
     * Wraps the caller's view in a frame that notes touch positions and times in the static
     * pointer fields and then passes each event on unchanged, returning super's result so dispatch
     * is not altered.
     */
    @Override
    public void setContentView(View contentView) {
        mContentFrame = new FrameLayout(this) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                int action = ev.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    pointerX1 = (int) ev.getX();
                    pointerY1 = (int) ev.getY();
                    touchDownTms = System.currentTimeMillis();
                } else if (action == MotionEvent.ACTION_UP) {
                    pointerX2 = (int) ev.getX();
                    pointerY2 = (int) ev.getY();
                    touchUpTms = System.currentTimeMillis();
                } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
                    touchUpTms = System.currentTimeMillis();
                }
                return super.dispatchTouchEvent(ev);
            }
        };

        // The content goes in first and mFullLayout second; a FrameLayout draws later children on
        // top, so the overlay covers the content once it is made visible.
        mContentFrame.addView(contentView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mFullLayout = new RelativeLayout(this);
        mFullLayout.setBackgroundColor(0xff000000);
        mFullLayout.setVisibility(View.GONE);

        mContentFrame.addView(mFullLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The frame, not the caller's view, becomes the window content, so getFullLayout and the
        // touch recording apply to every screen using this overload.
        super.setContentView(mContentFrame);
    }

    /**
     * Builds the same two-layer frame but without touch recording; contentParams are used both for
     * the view inside the frame and for the frame in the window.
     */
    public void setContentView(View contentView, FrameLayout.LayoutParams contentParams) {
        mContentFrame = new FrameLayout(this);
        mContentFrame.addView(contentView, contentParams);
        mFullLayout = new RelativeLayout(this);
        mFullLayout.setBackgroundColor(0xff000000);
        mFullLayout.setVisibility(View.GONE);

        mContentFrame.addView(mFullLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        super.setContentView(mContentFrame, contentParams);
    }

    /**
     * Counts recorded dialogs of every activity, not just this one.
     */
    public static int getShowingDialogCount() {
        return sShowingDialogs.size();
    }

    private int mGuideTab = -1;
    private int mGuidePage = -1;


    /**
     * mFullLayout is null until a setContentView overload of this class has run, so calling this
     * earlier throws NullPointerException.
     */
    public void setFullLayoutVisible(int visibility) {
        mFullLayout.setVisibility(visibility);
    }

    public RelativeLayout getFullLayout() {
        return mFullLayout;
    }


    /**
     * When any recorded dialog or DialogActivity is showing, the runnable is queued; otherwise it
     * goes to post at once. Example: with two dialogs open it waits, and the onDismiss of the
     * second one runs it. The queue is static, so a runnable queued here may be run by another
     * activity's onDismiss.
     */
    public void doAfterAllDialogDismiss(Runnable runnable) {
        if (getShowingDialogCount() + DialogActivity.getShowingDialogActivityCount() > 0) {
            sToDoAfterDialogDismiss.add(runnable);
        } else {
            post(runnable);
        }
    }

    public void runDialogDismissPendingRunnables() {
        // Snapshots and clears before running, so a runnable that queues new work through
        // doAfterAllDialogDismiss adds to the emptied list and does not change the list being
        // iterated.
        List<Runnable> pending = new ArrayList<Runnable>(sToDoAfterDialogDismiss);
        sToDoAfterDialogDismiss.clear();
        for (Runnable runnable : pending) {
            // Runs synchronously on the calling thread, in the order the runnables were queued.
            runnable.run();
        }
    }

    public int getStatusBarHeight() {
        if (statusBarHeight <= 0) {
            // Looks up the platform's status_bar_height dimension; getIdentifier returns 0 when
            // the name is unknown, which the check below filters out.
            int resourceId = getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(
                        resourceId);
            }
        }
        return statusBarHeight;
    }

    /**
     * Shows the toast through whichever activity is resumed; with none resumed the message is
     * dropped.
     */
    public static void showToastInForeground(int msgId, int duration) {
        if (sForegroundActivity != null) {
            sForegroundActivity.showToastSafe(msgId, duration);
        }
    }

    public static void showToastInForeground(CharSequence msgText, int duration) {
        if (sForegroundActivity != null) {
            sForegroundActivity.showToastSafe(msgText, duration);
        }
    }

    /**
     * Uses the fixed DIALOG_COMMON_CONFIRM id, so a second call while one confirm dialog is
     * recorded replaces its entry in the maps.
     */
    public void showCommonConfirmDialog(Integer titleResId, Integer msgResId, Integer positiveTxtResId,
                                        DialogInterface.OnClickListener positiveListener, Integer negativeTxtResId,
                                        DialogInterface.OnClickListener negativeListener) {
        showCommonConfirmDialog(DIALOG_COMMON_CONFIRM, titleResId, msgResId, positiveTxtResId, positiveListener, negativeTxtResId, negativeListener);
    }

    public void showCommonConfirmDialog(final int id, Integer titleResId, Integer msgResId, Integer positiveTxtResId,
                                        DialogInterface.OnClickListener positiveListener, Integer negativeTxtResId,
                                        DialogInterface.OnClickListener negativeListener) {
        // Each null resource id becomes a null string, which the String overload treats as "leave
        // this part at the builder default". The strings are resolved on the calling thread before
        // any posting.
        final String title = titleResId == null ? null : getThemeString(titleResId);
        final String msg = msgResId == null ? null : getThemeString(msgResId);
        final String positiveText = positiveTxtResId == null ? null : getThemeString(positiveTxtResId);
        final String negativeText = negativeTxtResId == null ? null : getThemeString(negativeTxtResId);

        showCommonConfirmDialog(id, title, msg, positiveText, positiveListener, negativeText, negativeListener);
    }


    /**
     * Builds a MarketDialog where each null argument leaves that builder setting untouched, then
     * records and shows it under id.
     */
    public void showCommonConfirmDialog(final int id, final String title, final String msg,
                                        final String positiveText, final DialogInterface.OnClickListener positiveListener,
                                        final String negativeText, final DialogInterface.OnClickListener negativeListener) {
        // The same builder steps appear in both branches; off the UI thread they are wrapped in a
        // Runnable and passed to post.
        if (Process.myTid() == getUIThreadId()) {
            MarketDialog.Builder builder = new MarketDialog.Builder(this);
            if (title != null) {
                builder.setTitle(title);
            }
            if (msg != null) {
                builder.setTextContent(msg);
            }

            if (positiveText != null) {
                builder.setPositiveButtonText(positiveText);
            }

            if (negativeText != null) {
                builder.setNegativeButtonText(negativeText);
            }

            if (positiveListener != null) {
                builder.setPositiveButtonListener(positiveListener);
            }

            if (negativeListener != null) {
                builder.setNegativeButtonListener(negativeListener);
            }

            showDialogSafe(id, builder.create());
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    MarketDialog.Builder builder = new MarketDialog.Builder(
                            MarketBaseActivity.this);
                    if (title != null) {
                        builder.setTitle(title);
                    }
                    if (msg != null) {
                        builder.setTextContent(msg);
                    }

                    if (positiveText != null) {
                        builder.setPositiveButtonText(positiveText);
                    }

                    if (negativeText != null) {
                        builder.setNegativeButtonText(negativeText);
                    }

                    if (positiveListener != null) {
                        builder.setPositiveButtonListener(positiveListener);
                    }

                    if (negativeListener != null) {
                        builder.setNegativeButtonListener(negativeListener);
                    }
                    MarketDialog dialog = builder.create();
                    showDialogSafe(id, dialog);
                }
            });
        }
    }

    @Override
    public void showDialogSafe(int id) {
        showDialogSafe(id, (Bundle) null);
    }

    @Override
    public void showDialogSafe(Dialog dialog) {
        showDialogSafe(sDialogID++, dialog);
    }

    /**
     * onCreateDialog is always called on the UI thread, either directly or inside the posted
     * Runnable; a null result records and shows nothing.
     */
    public void showDialogSafe(final int id, final Bundle args) {
        if (Process.myTid() == getUIThreadId()) {
            Dialog dialog = onCreateDialog(id, args);
            if (dialog == null) {
                return;
            }
            showDialogSafe(id, dialog);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Dialog dialog = onCreateDialog(id, args);
                    if (dialog == null) {
                        return;
                    }
                    showDialogSafe(id, dialog);
                }
            });
        }
    }

    /**
     * True when some recorded Dialog was built with a context whose class is this activity's class
     * or one of its superclasses, so a dialog from another instance of the same class counts too.
     */
    public boolean containsDialog() {
        for (int i = 0; i < sShowingDialogs.size(); i++) {
            DialogInterface di = sShowingDialogs.valueAt(i);
            if (di instanceof Dialog && ((Dialog) di).getContext().getClass().isAssignableFrom(getClass())) {
                return true;
            }
        }

        return false;
    }

    public void showDialogSafe(final int id, final Dialog dialog) {
        if (dialog != null) {
            // The search key dismisses the dialog and is handed to this activity's onKeyUp, then
            // consumed; every other key falls through to the dialog's normal handling.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (KeyEvent.KEYCODE_SEARCH == keyCode) {
                        if (dialog instanceof Dialog) {
                            dismissDialogSafe((Dialog) dialog);
                            MarketBaseActivity.this.onKeyUp(keyCode, event);
                        }
                        return true;
                    }

                    return false;
                }
            });

            // With this activity as dismiss listener, onDismiss cleans both maps however the
            // dialog closes, by button, back key or code.
            dialog.setOnDismissListener(this);
        }

        // The listeners above are attached on the calling thread; only recording and show() depend
        // on the thread check.
        if (Process.myTid() == (getUIThreadId())) {
            // Nothing is recorded or shown for a null dialog or while the activity is finishing.
            if (dialog == null || isFinishing()) {
                return;
            }
            // The dialog is recorded in both maps before show(); a failure in show() is only
            // logged.
            sShowingDialogs.put(id, dialog);
            mSelfShowingDialogs.put(id, dialog);

            try {
                dialog.show();
            } catch (Exception e) {
                LogUtils.e(e);
            }
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    if (dialog == null || isFinishing()) {
                        return;
                    }
                    sShowingDialogs.put(id, dialog);
                    mSelfShowingDialogs.put(id, dialog);
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }
            });
        }
    }

    /**
     * Decides whether a dialog's owner is gone: MarketDialog asks its activity, with null counting
     * as finishing; a plain Dialog casts its context to Activity. A context that is not an
     * Activity makes the cast throw, which is logged and gives false, as does any other
     * DialogInterface.
     */
    private boolean dialogOwnerActivityIsFinishing(DialogInterface di) {
        if (di instanceof MarketDialog) {
            Activity parent = ((MarketDialog) di).getActivity();
            return parent == null || parent.isFinishing();
        } else if (di instanceof Dialog) {
            Context c = ((Dialog) di).getContext();
            if (c != null) {
                try {
                    return ((Activity) c).isFinishing();
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            } else {
                return true;// the context of dialog has been set to null, so
                // treat the owner activity as finished
            }
        }
        return false;
    }

    @Override
    public void dismissDialogSafe(final int id) {
        if (Process.myTid() == (getUIThreadId())) {
            // Looks in the static map, so this can close a dialog recorded by another activity
            // under that id.
            DialogInterface di = sShowingDialogs.get(id);
            // If the owner is finishing, the method returns before dismissing and leaves the
            // entries in both maps.
            if (di == null || dialogOwnerActivityIsFinishing(di)) {
                return;
            }
            try {
                di.dismiss();
            } catch (Exception e) {
                LogUtils.e(e);
            }
            // The maps are updated here directly, without waiting for the onDismiss callback.
            sShowingDialogs.remove(id);
            mSelfShowingDialogs.remove(id);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    DialogInterface di = sShowingDialogs.get(id);
                    if (di == null || dialogOwnerActivityIsFinishing(di)) {
                        return;
                    }
                    try {
                        di.dismiss();
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                    sShowingDialogs.remove(id);
                    mSelfShowingDialogs.remove(id);
                }
            });
        }
    }

    @Override
    public void dismissDialogSafe(final Dialog dialog) {
        if (Process.myTid() == (getUIThreadId())) {
            if (dialog == null || dialogOwnerActivityIsFinishing(dialog)) {
                return;
            }
            try {
                dialog.dismiss();
            } catch (Exception e) {
                LogUtils.e(e);
            }

            // A dialog not recorded in a map gives index -1 and that map is left alone.
            int index = sShowingDialogs.indexOfValue(dialog);
            if (index >= 0) {
                sShowingDialogs.remove(sShowingDialogs.keyAt(index));
            }
            index = mSelfShowingDialogs.indexOfValue(dialog);
            if (index >= 0) {
                mSelfShowingDialogs.remove(mSelfShowingDialogs.keyAt(index));
            }

        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    if (dialog == null || (dialogOwnerActivityIsFinishing(dialog))) {
                        return;
                    }
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }

                    int index = sShowingDialogs.indexOfValue(dialog);
                    if (index >= 0) {
                        sShowingDialogs.remove(sShowingDialogs.keyAt(index));
                    }
                    index = mSelfShowingDialogs.indexOfValue(dialog);
                    if (index >= 0) {
                        mSelfShowingDialogs.remove(mSelfShowingDialogs
                                .keyAt(index));
                    }
                }
            });
        }
    }

    /**
     * Dismisses every recorded dialog across all activities, skipping those whose owner is
     * finishing.
     */
    public void dismissAllDialogSafe() {
        if (Process.myTid() == (getUIThreadId())) {
            for (int i = 0; i < sShowingDialogs.size(); i++) {
                DialogInterface di = sShowingDialogs.valueAt(i);
                if (di == null || dialogOwnerActivityIsFinishing(di)) {
                    continue;
                }
                try {
                    di.dismiss();
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
            // Both maps are cleared after the loop, so dialogs skipped above are no longer tracked
            // either; removing nothing inside the loop keeps the index walk valid.
            sShowingDialogs.clear();
            mSelfShowingDialogs.clear();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < sShowingDialogs.size(); i++) {
                        DialogInterface di = sShowingDialogs.valueAt(i);
                        if (di == null || dialogOwnerActivityIsFinishing(di)) {
                            continue;
                        }
                        try {
                            di.dismiss();
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }
                    sShowingDialogs.clear();
                    mSelfShowingDialogs.clear();
                }
            });
        }
    }

    /**
     * Unlike the other dismiss methods there is no finishing check, so it still closes dialogs
     * when called from onDestroy while isFinishing() is true.
     */
    public void dismissAllSelfDialogSafe() {
        if (Process.myTid() == (getUIThreadId())) {
            for (int i = 0; i < mSelfShowingDialogs.size(); i++) {
                DialogInterface di = mSelfShowingDialogs.valueAt(i);
                if (di != null) {
                    try {
                        di.dismiss();
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }
                // Each self dialog is also removed from the static map by instance; a null entry
                // simply finds no match.
                int index = sShowingDialogs.indexOfValue(di);
                if (index >= 0) {
                    sShowingDialogs.remove(sShowingDialogs.keyAt(index));
                }
            }
            mSelfShowingDialogs.clear();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mSelfShowingDialogs.size(); i++) {
                        DialogInterface di = mSelfShowingDialogs.valueAt(i);
                        if (di != null) {
                            try {
                                di.dismiss();
                            } catch (Exception e) {
                                LogUtils.e(e);
                            }
                        }
                        int index = sShowingDialogs.indexOfValue(di);
                        if (index >= 0) {
                            sShowingDialogs.remove(sShowingDialogs.keyAt(index));
                        }
                    }
                    mSelfShowingDialogs.clear();
                }
            });
        }
    }

    /**
     * Checks the shared map, so the id may belong to a dialog shown by any activity.
     */
    public boolean containDialog(int id) {
        return sShowingDialogs.get(id) != null;
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key down and only tracked, so the action itself happens on key up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On ECLAIR and later KeyEvent.startTracking is invoked through ReflectUtils;
            // returning true from onKeyDown is what keeps the event tracked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                ReflectUtils.invoke(void.class, KeyEvent.class, "startTracking", new Class<?>[0], event, new Object[0]);
            } else {
                mIsTrackingKeyEvent = true;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean quitByEvent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                // The back action runs only if the key was tracked from its own key down and the
                // event was not canceled; otherwise the key up is reported as not handled.
                quitByEvent = ReflectUtils.invoke(boolean.class, KeyEvent.class, "isTracking", new Class<?>[0], event, new Object[0]).booleanValue();
                if (!ReflectUtils.invoke(boolean.class, KeyEvent.class, "isCanceled", new Class<?>[0], event, new Object[0]).booleanValue() &&
                        quitByEvent) {
                    return onBackKeyPressedInner();
                }
            } else if (mIsTrackingKeyEvent) {
                mIsTrackingKeyEvent = false;
                return onBackKeyPressedInner();
            }
            return false;
        }
        // Search key-up events, including those forwarded from a dialog's key listener, go to
        // onSearchKeyPressed.
        if (KeyEvent.KEYCODE_SEARCH == keyCode) {
            return onSearchKeyPressed();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Common path for the back key and onBackMotion into the overridable onBackKeyPressed.
     */
    private boolean onBackKeyPressedInner() {
        if (mFullLayout != null && mFullLayout.getVisibility() == View.VISIBLE) {
            mFullLayout.getTag();
        }
        return onBackKeyPressed();
    }

    /**
     * By default finishes the screen via finishMe and consumes the key.
     */
    protected boolean onBackKeyPressed() {
        finishMe();
        return true;
    }

    protected boolean onSearchKeyPressed() {
        return true;
    }

    /**
     * Routes a gesture-driven back through the same path as the key, without any key tracking.
     */
    public void onBackMotion() {
        onBackKeyPressedInner();
    }

    public void onChangeToForeground(MarketBaseActivity activity) {
    }

    /**
     * False before a setContentView overload of this class has created the overlay.
     */
    public boolean isInFullVideoMode() {
        if (mFullLayout == null) {
            return false;
        }
        return mFullLayout.getVisibility() == View.VISIBLE;
    }

    public boolean getFinishOnTouchOutside() {
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public int getOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public boolean isLandscape() {
        return false;
    }

    public void onThemeChanged() {

    }

    /**
     * Looks only at the top task's top activity and compares its package name with pkgName. An
     * empty task list throws.
     */
    public static boolean isTopActivy(String pkgName, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Since Android 5.0 getRunningTasks is restricted and mostly reports the caller's own
        // tasks, so the answer for another package may not match what is actually on screen.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        String topPkgName = (runningTaskInfos.get(0).topActivity).getPackageName();

        // A top activity without a package name gives false.
        if (null != topPkgName) {
            return topPkgName.equals(pkgName);
        }

        return false;
    }


    @Override
    protected void onHandleMessage(Message msg) {

    }


    @Override
    public void startActivity(Intent intent) {
        try {
            // Any exception from the launch, such as a missing target, is logged and not rethrown;
            // the caller gets no signal that nothing started.
            super.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Not wrapped, so failures here still reach the caller.
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Same logging wrapper for any Context.
     */
    public static void startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public boolean startActivityForBackupLauncher(String pkgName, long dexcodeIds) {
        return startActivityForBackupLauncher(this, pkgName);
    }

    public boolean startActivityForBackupLauncher(String pkgName) {
        return startActivityForBackupLauncher(this, pkgName);
    }

    /**
     * Returns true when the package's launch intent starts, or when the fallback below starts its
     * first launcher activity; otherwise false.
     */
    public static boolean startActivityForBackupLauncher(Context context, String pkgName) {
        boolean isOk2StartAct = true;
        try {
            // getLaunchIntentForPackage returns null for an unknown package or one without a
            // launcher entry.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                LogUtils.e("Start Activity failed !");
                // Reached when the first start threw; with no launch intent at all there is
                // nothing to fall back to.
                if (intent == null) {
                    isOk2StartAct = false;
                } else {
                    // try to query launch activity
                    intent = new Intent(Intent.ACTION_MAIN);
                    // Queries the package's MAIN/LAUNCHER activities directly. Example: if the
                    // launch intent fails and the query yields one activity, that activity is
                    // started explicitly and the result is true.
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setPackage(pkgName);
                    List<ResolveInfo> resolveinfoList = context.getPackageManager()
                            .queryIntentActivities(intent, 0);
                    if (resolveinfoList.size() <= 0) {
                        isOk2StartAct = false;
                    } else {
                        ResolveInfo resolveinfo = resolveinfoList.get(0);
                        if (resolveinfo == null) {
                            isOk2StartAct = false;
                        } else {
                            // The first match is targeted by explicit component name, so no
                            // further resolution takes place.
                            intent.setComponent(new ComponentName(
                                    resolveinfo.activityInfo.packageName,
                                    resolveinfo.activityInfo.name));
                            // NEW_TASK is added only on this fallback path, which allows starting
                            // from a context that is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            LogUtils.w("Start Activity for backup launcher!");
                        }
                    }
                }
            }
        } catch (Exception e) {
            isOk2StartAct = false;
            LogUtils.e(e);
        }
        return isOk2StartAct;
    }

    public static void finishAll() {
        // Works on a snapshot so changes to sActivities while activities finish cannot disturb the
        // loop; finishing runs newest first.
        List<Activity> activities = new ArrayList<Activity>(sActivities);
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }
        activities.clear();
        sActivities.removeAll(activities);
    }

    /**
     * Finishes every live activity except stopedActivity, which may be null to finish all.
     */
    public static void finishAll(Activity stopedActivity) {
        List<Activity> activities = new ArrayList<Activity>(sActivities);
        for (Activity a : activities) {
            if (a != stopedActivity) {
                a.finish();
            }
        }
        activities.clear();
    }

    /**
     * Finishes activities newer than the last occurrence of fromStopedActivity, except stopedAct.
     * Example: with [A, B, C, D], from=B and stoped=D only C finishes; if from is absent,
     * lastIndexOf gives -1 and all but stoped finish.
     */
    public static void finishAllAfter(Activity fromStopedActivity, Activity stopedAct) {
        List<Activity> activities = new ArrayList<Activity>(sActivities);
        int index = activities.lastIndexOf(fromStopedActivity);
        Activity a;
        for (int i = activities.size() - 1; i > index; i--) {
            a = activities.get(i);
            if (a != stopedAct) {
                a.finish();
            }
        }
        activities.clear();
    }

    /**
     * True while at least one activity of this class is between onCreate and onDestroy.
     */
    public static boolean hasUILaunched() {
        return sActivities.size() > 0;
    }

    public static Activity getCurrentActivity() {
        return getCurrentActivity(false);
    }

    public static Activity getCurrentActivity(boolean onlyNoDialogActivity) {
        return getCurrentActivity(onlyNoDialogActivity, null);
    }

    /**
     * Returns the newest live activity. With onlyNoDialogActivity it walks from newest to oldest
     * and returns the first that is not a DialogActivity and whose fully qualified class name is
     * not in the exclude list.
     */
    public static Activity getCurrentActivity(boolean onlyNoDialogActivity,
                                              List<String> actsNotNeedToBePlaced) {
        List<Activity> remainAct = new LinkedList<Activity>(sActivities);
        Activity currentActivity = null;
        // Each pass removes the element it examined, so if none qualifies the list ends empty and
        // the method returns null instead of a DialogActivity. Example: [Main, Detail, DialogAct]
        // gives Detail with the flag and DialogAct without it.
        while (onlyNoDialogActivity && remainAct.size() > 0) {
            Activity tmp = remainAct.remove(remainAct.size() - 1);
            if (tmp != null
                    && !(tmp instanceof DialogActivity)
                    && (actsNotNeedToBePlaced == null || !actsNotNeedToBePlaced
                    .contains(tmp.getClass().getName()))) {
                return tmp;
            }
        }
        if (remainAct.size() > 0) {
            currentActivity = remainAct.remove(remainAct.size() - 1);
            remainAct.clear();
        }
        return currentActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Called for every dialog this instance showed through showDialogSafe, however it was
        // closed; entries are found by instance, and one already removed by a dismiss method gives
        // -1.
        int index = sShowingDialogs.indexOfValue(dialog);
        if (index >= 0) {
            sShowingDialogs.remove(sShowingDialogs.keyAt(index));
        }

        index = mSelfShowingDialogs.indexOfValue(dialog);
        if (index >= 0) {
            mSelfShowingDialogs.remove(mSelfShowingDialogs.keyAt(index));
        }

        // The queue runs only when no recorded dialog in any activity and no DialogActivity
        // remains, and it runs synchronously inside this callback.
        if ((getShowingDialogCount() +
                DialogActivity.getShowingDialogActivityCount()) == 0) {
            runDialogDismissPendingRunnables();
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden before super.finish(), while the focused view still has a window
        // token to hide it from.
        hideInputMethodManagerKeyStore();
        super.finish();
    }

    private String mCooperation;
    private int mCooperationPageIndex;
    private String mExtraBannerInfo;

    /**
     * backToParent runs before finish; it does nothing by default, so subclasses override it to
     * open the parent screen first.
     */
    public void finishMe() {
        backToParent();
        finish();
    }

    /**
     * Filled from the intent in onCreate only; onNewIntent leaves these three unchanged.
     */
    protected boolean mIsBack2Parent = false;
    protected int mBack2ParentTabIndex = 0;
    protected int mBack2ParentPageIndex = 0;

    public void backToParent() {
    }

    public boolean getBackToParent() {
        return mIsBack2Parent;
    }

    protected void showInputMethodManagerKeyStore(View view) {
        showInputMethodManagerKeyStore(view, false);
    }

    /**
     * showSoftInput returns false when the view cannot take input yet, for example before it has
     * focus. With isFocus set, one retry follows after 200 ms and its result is ignored; a
     * RuntimeException from the manager is swallowed.
     */
    public void showInputMethodManagerKeyStore(final View view, boolean isFocus) {
        final InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            if (imm != null && view != null) {
                boolean success = imm.showSoftInput(view, 0);
                if (isFocus && !success) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imm.showSoftInput(view, 0);
                        }
                    }, 200);
                }
            }
        } catch (RuntimeException e) {
        }

    }

    public boolean hideInputMethodManagerKeyStore() {
        return hideInputMethodManagerKeyStore(null);
    }

    /**
     * Returns false when there is no focused view, no window token, or an exception; otherwise it
     * returns the manager's answer. HIDE_NOT_ALWAYS leaves a keyboard that was shown with
     * SHOW_FORCED open.
     */
    public boolean hideInputMethodManagerKeyStore(ResultReceiver resultReceiver) {
        try {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                View view = getCurrentFocus();
                if (view != null) {
                    IBinder windowToken = view.getWindowToken();
                    if (windowToken != null) {
                        try {
                            // With a ResultReceiver, the overload that reports the outcome to it
                            // later is used instead.
                            if (resultReceiver == null) {
                                return imm.hideSoftInputFromWindow(windowToken
                                        , InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            {
                                return imm.hideSoftInputFromWindow(windowToken,
                                        InputMethodManager.HIDE_NOT_ALWAYS, resultReceiver);
                            }
                        } catch (RuntimeException e) {
                            LogUtils.e(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return false;
    }

    public void exitMarket() {
        exitMarket(false);
    }

    /**
     * Both overloads end in finishAll, which finishes every live activity.
     */
    public void exitMarket(boolean fromNotification) {
        finishAll();
    }

    public void startAccessibilitySettingsActivity() {
        startAccessibilitySettingsActivity(false);
    }

    /**
     * Without fromActivity the intent gets NEW_TASK; if the accessibility settings screen cannot
     * start, the general settings screen is tried through this class's startActivity, which logs a
     * failure instead of throwing.
     */
    public void startAccessibilitySettingsActivity(boolean fromActivity) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        if (!fromActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            super.startActivity(intent);
        } catch (Throwable e) {
            intent.setAction(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        synchronized (onActivityResultObs) {
            // Observers are asked in registration order and the first one returning true stops the
            // loop. The lock is held during the callbacks, and the list is walked with for-each,
            // so an observer must not register or unregister from inside its callback.
            for (OnActivityResultListener ob : onActivityResultObs) {
                if (ob.onActivityResult(requestCode, resultCode, data)) {
                    break;
                }
            }
        }
    }

    public void registerOnActivityResultObserver(OnActivityResultListener ob) {
        synchronized (onActivityResultObs) {
            // Null and observers already present, by equals, are ignored, so each observer is
            // called at most once per result.
            if (ob != null && !onActivityResultObs.contains(ob)) {
                onActivityResultObs.add(ob);
            }
        }
    }

    public void unregisterOnActivityResultObserver(
            OnActivityResultListener ob) {
        synchronized (onActivityResultObs) {
            onActivityResultObs.remove(ob);
        }
    }

    /**
     * Gives the shorter display side in pixels, so portrait and landscape give the same value;
     * example: 1080x1920 gives 1080, and isHeightDensity then returns true because 1080 >= 480.
     */
    public int getPortScreenWidth() {
        Display d = getWindowManager().getDefaultDisplay();
        return Math.min(d.getWidth(), d.getHeight());
    }

    public boolean isHeightDensity() {
        return getPortScreenWidth() >= 480;
    }

    public int getScreenWidth() {
        Display d = getWindowManager().getDefaultDisplay();
        return d.getWidth();
    }

    /**
     * The event must carry coordinates relative to the window. Example: decor width 720 and slop
     * 16 give out of bounds for x=740 but not for x=730, and for y=-20 but not y=-10.
     */
    protected boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    public void onContainerSizeChanged(int screenHeight) {

    }

    public boolean isActionBarHightContainStatusBar() {
        return false;
    }


    /**
     * A null adapter is ignored; off the UI thread notifyDataSetChanged is wrapped in a Runnable
     * and passed to post.
     */
    public void refreshRecyclerViewAdapterViewSafe(final RecyclerView.Adapter adapter) {
        if (adapter == null) {
            return;
        }
        if (Process.myTid() == getUIThreadId()) {
            adapter.notifyDataSetChanged();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

}

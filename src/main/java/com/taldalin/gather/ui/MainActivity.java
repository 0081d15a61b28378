/*
 * Runs the app's start-up flow and its four-tab home screen. At creation a splash LogoView fills
 * the window, and a privacy disclaimer dialog is shown first unless DataPref records it as
 * accepted. showMain then swaps in a tab layout whose pages are fragments from three content
 * widgets built through DPHolder plus one local fragment, and on a background thread checks for
 * updates, loading an interstitial ad only when no update is needed. Back presses go through
 * onKeyDown/onKeyUp tracking into a press-twice-to-exit rule, and onDestroy releases whatever
 * widgets and ad holder were created. mLogoView doubles as state: non-null means the splash is
 * still up.
 */
package com.taldalin.gather.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.priravan.common.util.LogUtils;
import com.priravan.common.util.ReflectUtils;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPGridListener;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.google.android.material.tabs.TabLayout;
import com.taldalin.gather.R;
import com.taldalin.gather.app.MyApplication;
import com.taldalin.gather.control.AppManager;
import com.taldalin.gather.utils.DPHolder;
import com.taldalin.gather.utils.DataPref;
import com.taldalin.gather.utils.TToast;

import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    /**
     * Used both as the dialog id passed to showDialog and as the request code matched in
     * onActivityResult.
     */
    public static final int DIALOG_DISCLAIMER_PRIVACY = 111;

    /**
     * Window, in milliseconds, within which a second back press finishes the activity.
     */
    public static final int BACK_INTERVAL = 3 * 1000;//再按一次退出时间间隔为3秒
    /**
     * Zero until the first prompt, so the first measured interval is the whole current time and
     * always exceeds BACK_INTERVAL.
     */
    private long lastBackPressedTime = 0;// 上一次点击back键的时间
    /**
     * Non-null only while the splash is shown; initMain clears it, and isLogoClose,
     * closeSplashLogo, onCreateDialog and the permission callback all branch on it.
     */
    private LogoView mLogoView;

    /**
     * Built only in initMain, so they stay null if the main screen never opened; onDestroy
     * null-checks each one.
     */
    private IDPWidget mIDPWidget_V,mIDPWidget_V_F,mIDPWidget_N;
    CSJInteractionHolder mCsjHolder;

    private TabLayout mTabLayout;

    private ViewPager mViewPager;
    private Fragment[] fragments;
    /**
     * Guards showMain so the main screen is built and the update check started at most once.
     */
    private boolean isMainShowed;
    /**
     * Back-key tracking flag for API levels below ECLAIR, set in onKeyDown and consumed in
     * onKeyUp.
     */
    private boolean mIsTrackingKeyEvent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The title feature is requested before any setContentView, as Android requires, and the
        // splash view becomes the first content.
        mLogoView = new LogoView(this);
        setContentView(mLogoView);
        // Until the disclaimer is recorded as accepted, showDialog asks onCreateDialog, which
        // hands the id to mLogoView, for the disclaimer dialog instead of starting the splash.
        if (!DataPref.getInstance(this).isPrivacyDisclaimer()) {
            showDialog(DIALOG_DISCLAIMER_PRIVACY);
        } else {
            mLogoView.show();
        }


        // Registered in the shared MarketBaseActivity list; onDestroy removes it again.
        MarketBaseActivity.sActivities.add(this);
    }

    /**
     * Builds the main screen on the calling thread, then runs checkUpdate on a new Thread; only
     * when it reports no update needed is the interstitial ad created, inside a Runnable posted
     * through MyApplication.
     */
    public void showMain() {
        if (!isMainShowed) {
            isMainShowed = true;
            initMain();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isNeedUpdate = AppManager.getInstance(MainActivity.this).checkUpdate(MainActivity.this);
                    if (!isNeedUpdate) {
                        //不需要更新时加载插屏广告
                        MyApplication.getApplication().post(new Runnable() {
                            @Override
                            public void run() {
                                // The update check may finish after the activity is gone, so a
                                // destroyed activity skips creating the ad holder.
                                if (isDestroyed()) {
                                    return;
                                }
                                // Keeping the holder in mCsjHolder lets onDestroy release it.
                                mCsjHolder = new CSJInteractionHolder(MainActivity.this,
                                        null, 300, 300);
                                mCsjHolder.loadExpressAd("YOUR_INTERSTITIAL_AD_CODE_ID",
                                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT), true);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the disclaimer request code loads the interstitial; other
        // codes and cancelled results do nothing here.
        if (requestCode == DIALOG_DISCLAIMER_PRIVACY && resultCode == RESULT_OK) {
            MyApplication.getApplication().post(new Runnable() {
                @Override
                public void run() {
                    //插屏广告
                    mCsjHolder = new CSJInteractionHolder(
                            MainActivity.this,
                            null, 300, 300);
                    mCsjHolder.loadExpressAd("YOUR_INTERSTITIAL_AD_CODE_ID",
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT), true);
                }
            });

        }
    }

    /**
     * Replaces the splash content with the tab layout. The three widget builders must run before
     * initViewPager, which reads each widget's fragment; clearing mLogoView last marks the splash
     * as closed for isLogoClose.
     */
    private void initMain() {
        setContentView(R.layout.activity_grid_bottom_tab_style);

        mTabLayout = findViewById(R.id.grid_bottom_tab);
        mViewPager = findViewById(R.id.grid_view_pager);
        initNewsWidget();
        initGridVideoWidget();
        initDrawVideoFWidget();
        initViewPager();
        mLogoView = null;
    }
    /**
     * Builds the news widget for the first tab; its listener only logs, except for like and favor
     * events, which it mirrors into NewsCache.
     */
    private void initNewsWidget() {
        mIDPWidget_N = DPHolder.getInstance().buildNewsTabsWidget(DPWidgetNewsParams.obtain()
                .adNewsListCodeId("YOUR_NEWS_LIST_AD_CODE_ID")
                .adNewsFirstCodeId("YOUR_NEWS_FIRST_AD_CODE_ID")
                .adNewsSecondCodeId("YOUR_NEWS_SECOND_AD_CODE_ID")
                .adVideoFirstCodeId("YOUR_VIDEO_FIRST_AD_CODE_ID")
                .adVideoSecondCodeId("YOUR_VIDEO_SECOND_AD_CODE_ID")
                .adRelatedCodeId("YOUR_RELATED_AD_CODE_ID")
                .adNewsDrawCodeId("YOUR_NEWS_DRAW_AD_CODE_ID")
                .listener(new IDPNewsListener() {
                    @Override
                    public void onDPRefreshFinish() {
                        LogUtils.d("onDPRefreshFinish");
                    }

                    @Override
                    public void onDPNewsItemClick(Map<String, Object> extraMap) {
                        LogUtils.d("onDPNewsItemClick");
                    }

                    @Override
                    public void onDPVideoPlay(Map<String, Object> extraMap) {
                        LogUtils.d("onDPVideoPlay");
                    }

                    @Override
                    public void onDPVideoPause(Map<String, Object> extraMap) {
                        LogUtils.d("onDPVideoPause");
                    }

                    @Override
                    public void onDPVideoContinue(Map<String, Object> extraMap) {
                        LogUtils.d("onDPVideoContinue");
                    }

                    @Override
                    public void onDPVideoOver(Map<String, Object> extraMap) {
                        LogUtils.d("onDPVideoOver");
                    }


                    @Override
                    public void onDPNewsDetailEnter(Map<String, Object> extraMap) {
                        LogUtils.d("onDPNewsDetailEnter");
                    }

                    @Override
                    public void onDPNewsDetailExit(Map<String, Object> extraMap) {
                        LogUtils.d("onDPNewsDetailExit");
                    }

                    @Override
                    public void onDPRequestStart(Map<String, Object> extraMap) {
                        LogUtils.d("onDPRequestStart");
                    }

                    @Override
                    public void onDPRequestSuccess(List<Map<String, Object>> data) {
                        LogUtils.d("onDPRequestSuccess");
                    }

                    @Override
                    public void onDPRequestFail(int code, String msg, Map<String, Object> extraMap) {
                        LogUtils.d("onDPRequestFail");
                    }

                    @Override
                    public void onDPNewsLike(Map<String, Object> extra, IDPNativeData data) {
                        LogUtils.d("onDPNewsLike data = " + data);
                        // A null item is ignored; otherwise its current like state decides whether
                        // NewsCache stores or drops it, keyed by group id.
                        if (data == null) {
                            return;
                        }
                        if (data.isLike()) {
                            NewsCache.getInstance().saveLikeNews(data);
                        } else {
                            NewsCache.getInstance().removeLikeNews(data);
                        }
                    }

                    @Override
                    public void onDPNewsFavor(Map<String, Object> extra, IDPNativeData data) {
                        LogUtils.d("onDPNewsFavor data = " + data);
                        // Same pattern as likes, driven by isFavor and the favor map.
                        if (data == null) {
                            return;
                        }
                        if (data.isFavor()) {
                            NewsCache.getInstance().saveFavorNews(data);
                        } else {
                            NewsCache.getInstance().removeFavorNews(data);
                        }
                    }
                }));
    }

    /**
     * Builds the grid video widget whose fragment becomes the second tab; every callback in its
     * listener only logs.
     */
    private void initGridVideoWidget() {
        mIDPWidget_V = DPHolder.getInstance().buildGridWidget((DPWidgetGridParams.obtain()
                .adGridCodeId("YOUR_GRID_AD_CODE_ID")
                .adDrawCodeId("YOUR_GRID_DRAW_AD_CODE_ID")
                .listener(new IDPGridListener() {
                    @Override
                    public void onDPRefreshFinish() {
                        LogUtils.d("onDPRefreshFinish");
                    }

                    @Override
                    public void onDPGridItemClick(Map<String, Object> extra) {
                        LogUtils.d("onDPGridItemClick");
                    }

                    @Override
                    public void onDPRequestStart(Map<String, Object> extra) {
                        LogUtils.d("onDPRequestStart");
                    }

                    @Override
                    public void onDPRequestSuccess(List<Map<String, Object>> data) {
                        LogUtils.d("onDPRequestSuccess");
                    }

                    @Override
                    public void onDPRequestFail(int code, String msg, Map<String, Object> extra) {
                        LogUtils.d("onDPRequestFail");
                    }

                    @Override
                    public void onDPClientShow(Map<String, Object> extra) {
                        LogUtils.d("onDPClientShow");
                    }

                    @Override
                    public void onDPClickAuthorName(Map<String, Object> extra) {
                        LogUtils.d("onDPClickAuthorName");
                    }

                    @Override
                    public void onDPClickAvatar(Map<String, Object> extra) {
                        LogUtils.d("onDPClickAvatar");
                    }

                    @Override
                    public void onDPClickComment(Map<String, Object> extra) {
                        LogUtils.d("onDPClickComment");
                    }

                    @Override
                    public void onDPClickLike(boolean isLike, Map<String, Object> extra) {
                        LogUtils.d("onDPClickLike");
                    }

                    @Override
                    public void onDPVideoPlay(Map<String, Object> extraMap) {
                        LogUtils.d("onDPVideoPlay");
                    }

                    @Override
                    public void onDPVideoPause(Map<String, Object> extraMap) {
                        LogUtils.d("onDPVideoPause");
                    }

                    @Override
                    public void onDPVideoContinue(Map<String, Object> extraMap) {
                        LogUtils.d("onDPVideoContinue");
                    }

                    @Override
                    public void onDPVideoOver(Map<String, Object> extraMap) {
                        LogUtils.d("onDPVideoOver");
                    }

                    @Override
                    public void onDPVideoCompletion(Map<String, Object> extraMap) {
                        LogUtils.d("onDPVideoCompletion");
                    }
                }))
        );
    }

    /**
     * Fragments, titles and icons are matched by index: 0 news, 1 grid video, 2 draw video, 3
     * GridStyleOtherFragment.
     */
    private void initViewPager() {
        fragments = new Fragment[]{
                mIDPWidget_N.getFragment(),
                mIDPWidget_V.getFragment(),
                mIDPWidget_V_F.getFragment(),
                new GridStyleOtherFragment()
        };
        final String[] titles = {"新闻", "小视频","视频" , "在线玩"};
        // The adapter serves the fixed array, so getItem returns the same fragment instances each
        // time it is called.
        FragmentStatePagerAdapter pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            // Returning null means the adapter hands the pager no saved page state to restore.
            @Override
            public Parcelable saveState() {
                return null;
            }
        };
        mViewPager.setAdapter(pagerAdapter);
        // 设置viewpager保留界面不重新加载的页面数量
        mViewPager.setOffscreenPageLimit(4);
        // With four pages, an offscreen limit of 4 covers all three non-current pages, so no page
        // is torn down when switching tabs. setupWithViewPager then creates one tab per adapter
        // page, titled from getPageTitle, which is why getTabAt(0) through getTabAt(3) exist for
        // the icons.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.getTabAt(0).setIcon(R.drawable.lcs_feed);
        mTabLayout.getTabAt(1).setIcon(R.drawable.lcs_gridvideo);
        mTabLayout.getTabAt(2).setIcon(R.drawable.lcs_video_card);
        mTabLayout.getTabAt(3).setIcon(R.drawable.lcs_like);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        //设置默认页面
        mViewPager.setCurrentItem(2);
    }

    /**
     * Builds the full-screen draw video widget for the third tab, which is the one opened by
     * default, with its close button hidden; its listener only logs, including the page position
     * on each page change.
     */
    private void initDrawVideoFWidget() {
        //视频list
        mIDPWidget_V_F = DPHolder.getInstance().buildDrawWidget(DPWidgetDrawParams.obtain()
                .adCodeId("YOUR_DRAW_VIDEO_AD_CODE_ID")
                .adOffset(49)
                .hideClose(true,null)
                .listener(new IDPDrawListener() {
                    @Override
                    public void onDPRefreshFinish() {
                        LogUtils.d("onDPRefreshFinish");
                    }

                    @Override
                    public void onDPPageChange(int position) {
                        LogUtils.d("onDPPageChange: " + position);
                    }

                    @Override
                    public void onDPVideoPlay(Map<String, Object> extraMap) {
                        LogUtils.d("onDPVideoPlay");
                    }

                    @Override
                    public void onDPVideoCompletion(Map<String, Object> extraMap) {
                        LogUtils.d("onDPVideoCompletion: ");
                    }

                    @Override
                    public void onDPVideoOver(Map<String, Object> extraMap) {
                        LogUtils.d("onDPVideoOver");
                    }

                    @Override
                    public void onDPClose() {
                        LogUtils.d("onDPClose");
                    }

                    @Override
                    public void onDPRequestStart(Map<String, Object> extraMap) {
                        LogUtils.d("onDPRequestStart");
                    }

                    @Override
                    public void onDPRequestSuccess(List<Map<String, Object>> data) {
                        LogUtils.d("onDPRequestSuccess");
                    }

                    @Override
                    public void onDPRequestFail(int code, String msg, Map<String, Object> extraMap) {
                        LogUtils.d("onDPRequestFail");
                    }

                    @Override
                    public void onDPClickAuthorName(Map<String, Object> extraMap) {
                        LogUtils.d("onDPClickAuthorName");
                    }

                    @Override
                    public void onDPClickAvatar(Map<String, Object> extraMap) {
                        LogUtils.d("onDPClickAvatar");
                    }

                    @Override
                    public void onDPClickComment(Map<String, Object> extraMap) {
                        LogUtils.d("onDPClickComment");
                    }

                    @Override
                    public void onDPClickLike(boolean isLike, Map<String, Object> extraMap) {
                        LogUtils.d("onDPClickLike");
                    }

                    @Override
                    public void onDPVideoPause(Map<String, Object> extraMap) {
                        LogUtils.d("onDPVideoPause");
                    }

                    @Override
                    public void onDPVideoContinue(Map<String, Object> extraMap) {
                        LogUtils.d("onDPVideoContinue");
                    }
                })
        );
    }


    /**
     * True once initMain has run, since that is the only place mLogoView becomes null.
     */
    public boolean isLogoClose() {
        return mLogoView == null;
    }

    /**
     * Skipping the splash means going straight to showMain; when the splash is already closed this
     * does nothing.
     */
    private void closeSplashLogo() {
        if (mLogoView != null) {
            showMain();
        }
    }

    //双击退出
    public boolean onBackKeyPressed() {
        // While the splash is up, back closes it and reports the key as handled. Afterwards, the
        // first press, or one more than 3000 ms after the last prompt, shows a toast, stamps the
        // time and opens CSJExitADDialog; a press within 3000 ms finishes. Example: prompt at
        // t=10000, press at t=11200 gives 1200 < 3000, so finish(). An interval of exactly 3000,
        // or of 0 or less, hits neither branch and returns false.
        boolean needShow = false;
        if (!isLogoClose()) {
            closeSplashLogo();
            return true;
        }
        try {
            if (!isFinishing()) {
                long pressedInterval = System.currentTimeMillis() - lastBackPressedTime;
                if (pressedInterval > BACK_INTERVAL) {
                    needShow = true;
                } else if (pressedInterval > 0 && pressedInterval < BACK_INTERVAL) {
                    finish();
                    return true;
                }
            }

            if (needShow) {
                TToast.show(this, "再按一次退出", Toast.LENGTH_SHORT);
                lastBackPressedTime = System.currentTimeMillis();

                // The exit dialog receives the same timestamp that the next press is measured
                // from.
                Intent intent = new Intent(this, CSJExitADDialog.class);
                intent.putExtra("EXTRA_LASTPRESSTIME", lastBackPressedTime);
                startActivity(intent);

                return true;
            }


        } catch (Exception e) {
            // Any exception leaves the press unhandled, returning false.
            e.printStackTrace();
        }
        return false;

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each widget is null-checked because it exists only after initMain, and the ad holder
        // only after an ad load was started.
        if (mIDPWidget_N != null) {
            mIDPWidget_N.destroy();
        }
        if (mIDPWidget_V != null) {
            mIDPWidget_V.destroy();
        }
        if (mIDPWidget_V_F != null) {
            mIDPWidget_V_F.destroy();
        }
        if(mCsjHolder != null){
            mCsjHolder.onDestroy();
        }
        MarketBaseActivity.sActivities.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key-down and acted on only in onKeyUp, so a press that the system
        // cancels does not lead to exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                // startTracking is called through ReflectUtils; tracking marks this event so the
                // matching key-up reports isTracking.
                ReflectUtils.invoke(void.class, KeyEvent.class, "startTracking", new Class[]{}, event, new Object[]{});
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
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                // Both flags are read through ReflectUtils; only a tracked, uncanceled release
                // runs the back logic, and any other back release returns false without it.
                boolean isTracking = ReflectUtils.invoke(boolean.class, KeyEvent.class, "isTracking", new Class[]{}, event, new Object[]{});
                boolean isCanceled = ReflectUtils.invoke(boolean.class, KeyEvent.class, "isCanceled", new Class[]{}, event, new Object[]{});
                if (!isCanceled && isTracking) {
                    return onBackKeyPressedInner();
                }
            } else {
                // The manual flag is cleared before acting, so each key-down leads to at most one
                // back action.
                if (mIsTrackingKeyEvent) {
                    mIsTrackingKeyEvent = false;
                    return onBackKeyPressedInner();
                }
            }
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    private boolean onBackKeyPressedInner() {

        return onBackKeyPressed();
    }

    /**
     * Public entry that routes a back gesture through the same logic as the back key, ignoring its
     * result.
     */
    public void onBackMotion() {
        onBackKeyPressedInner();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // grantResults may be null or empty, so the log prints null instead of indexing it.
        LogUtils.e("onRequestPermissionsResult requestCode " + requestCode + ", grantResults " + (grantResults != null && grantResults.length > 0 ? grantResults[0] : "null"));
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // Only request code 1 is handled. grantResults is read at the same index as
                // permissions, as Android returns them in parallel, and any result other than
                // PERMISSION_DENIED counts as granted.
                if (permissions != null) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                            LogUtils.e("onRequestPermissionsResult WRITE_EXTERNAL_STORAGE grantresult" + grantResults[i]);
                            MyApplication.sExternalStorageGrant = grantResults[i] != PackageManager.PERMISSION_DENIED;
                        }
                    }
                }
                // The warning reads the shared flag, so it also shows when storage was not part of
                // this request and the flag was already false.
                if (!MyApplication.sExternalStorageGrant) {
                    TToast.show(this, "未授权存储访问权限，可能导致部分功能无法运行。", Toast.LENGTH_LONG);
                }
                // Once permissions are answered, the splash is started if it is still up.
                MyApplication.sFirstRequestPermission = false;
                if (mLogoView != null) {
                    mLogoView.show();
                }
                break;
            }
        }
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        LogUtils.e("id == " + id);
        // While the splash exists it builds dialogs by id, including the privacy disclaimer shown
        // from onCreate; after initMain the default Activity handling applies.
        if (mLogoView != null) {
            return mLogoView.onCreateDialog(id, args);
        }
        return super.onCreateDialog(id, args);
    }
}

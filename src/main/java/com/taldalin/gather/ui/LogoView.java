/*
 * Runs the app's launch screen: it asks for runtime permissions, shows a scaled splash image, then
 * loads a splash ad through TTAdSdk and swaps it in when it arrives. show() is the entry point; it
 * calls showSplash() only once checkPermission() reports nothing left to request. Every path ends
 * in goToMainActivity(), on error, timeout, skip, time-over or an unusable ad view.
 * onCreateDialog() builds a privacy notice whose accept button sets the first-request flag and
 * calls show() again. The shared MyApplication flags link the dialog and the permission check.
 */
package com.taldalin.gather.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.common.util.CommonUtils;
import com.priravan.common.util.LogUtils;
import com.priravan.common.util.ReflectUtils;
import com.priravan.common.util.StringUtils;
import com.priravan.common.util.VersionUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.taldalin.gather.R;
import com.taldalin.gather.app.MyApplication;
import com.taldalin.gather.ui.widget.MarketDialog;
import com.taldalin.gather.utils.DataPref;
import com.taldalin.gather.utils.TToast;

import java.util.ArrayList;
import java.util.List;

public class LogoView extends FrameLayout {

    /**
     * Milliseconds passed to loadSplashAd as the load timeout; when it runs out, onTimeout leads
     * to the main content.
     */
    private static final int AD_TIME_OUT = 3000;

    private MainActivity mMainActivity;

    /**
     * Never assigned in this class; the splash image and the ad are added to this view itself.
     */
    private FrameLayout mSplashContainer;
    private TTAdNative mTTAdNative;
    /**
     * Sent as the code id in both AdSlot variants built by loadSplashAd.
     */
    private String mCodeId = "YOUR_SPLASH_CODE_ID";
    private boolean mForceGoMain;
    /**
     * Chooses between an express-size slot and an image-size slot in loadSplashAd; both ask for
     * 1080x1920.
     */
    private boolean mIsExpress = false; //是否请求模板广告

    public LogoView(MainActivity activity){
        super(activity);
        this.setBackgroundColor(Color.WHITE);
        mMainActivity = activity;
    }

    /**
     * Returns true when the splash may start now. On versions before Marshmallow there are no
     * runtime permissions, so storage is marked granted at once. Otherwise each permission is
     * checked through reflection. A missing permission is only requested while
     * MyApplication.sFirstRequestPermission is set; if that flag is off, missing permissions are
     * skipped and the method still returns true.
     */
    private boolean checkPermission() {
        if (!VersionUtils.hasMarshmallow()) {
            MyApplication.sExternalStorageGrant = true;
            return true;
        }

        List<String> permissions = new ArrayList<>(4);
        int status = ReflectUtils.invoke(int.class, Context.class, "checkSelfPermission",
                new Class[]{String.class}, mMainActivity, new Object[]{Manifest.permission.READ_PHONE_STATE});
        // READ_PHONE_STATE has no shared grant flag; a denial only matters for whether it joins
        // the request list.
        if (status != PackageManager.PERMISSION_GRANTED) {
            if (MyApplication.sFirstRequestPermission) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
        }

        status = ReflectUtils.invoke(int.class, Context.class, "checkSelfPermission",
                new Class[]{String.class}, mMainActivity, new Object[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (status != PackageManager.PERMISSION_GRANTED) {
            if (MyApplication.sFirstRequestPermission) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            // The storage flag is set only here and on old versions, so a denied storage
            // permission leaves it unchanged.
            MyApplication.sExternalStorageGrant = true;
        }
        if (permissions.size() > 0) {
            String[] array = new String[permissions.size()];
            permissions.toArray(array);
            // Request code 1 is used for both permissions in one request. Returning false keeps
            // show() from starting the splash on this call.
            ReflectUtils.invoke(Void.class, Activity.class, "requestPermissions", new Class[]{String[].class, int.class},
                    mMainActivity, new Object[]{array, 1});
            return false;
        }

        return true;
    }

    public void show() {
        if(checkPermission()) {
            showSplash();
        }
    }

    public int getScreenWidth() {
        return mMainActivity.getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * Scales the bitmap evenly so its width fills the shorter screen side. Example: on a 1080x1920
     * display with a 720-wide image, the factor is 1080/720 = 1.5. In landscape (1920x1080) the
     * height, 1080, is used instead, so the image never gets wider than the short side.
     */
    private Matrix getImageScaleMatrix(Bitmap bitmap) {
        int imageWidth = bitmap.getWidth();
        Display display = mMainActivity.getWindowManager().getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        if (displayWidth > displayHeight) {
            displayWidth = displayHeight;
        }
        float scaleFactor = displayWidth * 1.0f / imageWidth;

        Matrix matrix = new Matrix();
        matrix.setScale(scaleFactor, scaleFactor);
        return matrix;
    }

    public void showSplash(){
        ImageView imageView = new ImageView(mMainActivity);

        // Decoding the full-size splash bitmap can run out of memory. In that case the same
        // drawable is set as this view's background, unscaled, and the ad load goes on.
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_splash);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            imageView.setImageMatrix(getImageScaleMatrix(bitmap));
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setImageDrawable(drawable);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(imageView, params);
        } catch (OutOfMemoryError e) {
            LogUtils.e(e.toString());
            setBackgroundResource(R.drawable.bg_splash);
        }

        // The ad native is created before loadSplashAd, which uses mTTAdNative without a null
        // check, so showSplash must run before any ad load.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mMainActivity);
        TTAdSdk.getAdManager().requestPermissionIfNecessary(mMainActivity);

        loadSplashAd();
    }

    private void loadSplashAd() {
        AdSlot adSlot;
        if (mIsExpress) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setExpressViewAcceptedSize(1080, 1920)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
        }

        // The listener decides what the user sees. onError and onTimeout go straight to the main
        // content, so a failed load never leaves the splash stuck on screen.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.e("onError code " + code  + ", msg " +  message);
                goToMainActivity();
            }

            @Override
            public void onTimeout() {
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                LogUtils.d("开屏广告请求成功");
                if (ad == null) {
                    return;
                }
                //获取SplashView
                final View view = ad.getSplashView();
                // The ad view is shown only if it exists, this view is still on screen and the
                // activity is not finishing. Otherwise control passes to the main content at once.
                if (null != view && isShown() && !mMainActivity.isFinishing()) {
                    // Clears the placeholder splash image so the ad replaces it rather than
                    // stacking over it.
                    removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    RelativeLayout relativeLayout = new RelativeLayout(mMainActivity);
                    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    addView(relativeLayout, param);

                    ImageView imageView = new ImageView(mMainActivity);
                    // The bottom logo strip is 34% of the screen width tall. Example: width 1080
                    // gives (int) 367.2 = 367 px. It is pinned to the bottom.
                    RelativeLayout.LayoutParams synopsisParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (getScreenWidth() * 0.34));
                    synopsisParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // The id must be set before the ABOVE rule below refers to it; without an id
                    // the ad view could not be placed above the logo.
                    imageView.setId(R.id.splash_bottom_logo);
                    imageView.setPadding(0, 0, 0, 0);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageResource(R.drawable.splash_bottom);
                    relativeLayout.addView(imageView, synopsisParam);

                    RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    // With ALIGN_PARENT_TOP and ABOVE together, the ad takes the space between the
                    // top edge and the logo strip.
                    rlParams.addRule(RelativeLayout.ABOVE, imageView.getId());
                    relativeLayout.addView(view, rlParams);

                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            LogUtils.d("onAdClicked");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            LogUtils.d("onAdShow");
                        }

                        @Override
                        public void onAdSkip() {
                            LogUtils.d("onAdSkip");
                            goToMainActivity();
                        }

                        @Override
                        public void onAdTimeOver() {
                            LogUtils.d("onAdTimeOver");
                            // goToMainActivity hides this view. Checking visibility means a skip
                            // followed by a time-over does not call showMain a second time.
                            if (getVisibility() == View.VISIBLE) {
                                goToMainActivity();
                            }
                        }
                    });

                    // Download progress callbacks are attached only for ads whose interaction type
                    // is an app download.
                    if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        ad.setDownloadListener(new TTAppDownloadListener() {
                            // Flips to true on the first active-download callback and stays true
                            // for this listener's life.
                            boolean hasShow = false;

                            @Override
                            public void onIdle() {
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!hasShow) {
                                    hasShow = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                            }
                        });
                    }

                } else {
                    goToMainActivity();
                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * Builds a dialog only for MainActivity.DIALOG_DISCLAIMER_PRIVACY; any other id gets null. The
     * notice text highlights one phrase, and tapping it opens the policy page in a viewer
     * activity.
     */
    public Dialog onCreateDialog(int id, Bundle args) {
        switch(id){
            case MainActivity.DIALOG_DISCLAIMER_PRIVACY:
                TextView textView = new TextView(mMainActivity);
                StringUtils.setTextHighLightWithClick(textView,
                        mMainActivity.getResources().getColor(R.color.general_rule_c_7),
                        mMainActivity.getResources().getString(R.string.privacy_disclaimer_msg), new String[]{"《集趣隐私政策》"}, new View.OnClickListener[]{
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Taps within 1000 ms of the last one are ignored, so fast
                                        // repeated taps do not open several pages.
                                        if(CommonUtils.isDoubleClick(1000)) {
                                            return;
                                        }
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("http://m.example/xieyi.html"));
                                        // NEW_TASK lets the view intent start an activity in a
                                        // separate task.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mMainActivity.startActivity(intent);
                                    }
                                }
                        });
                textView.setTextColor(0xffa5a5a5);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMainActivity.getResources().getDimensionPixelSize(R.dimen.login_input_text_size));
                MarketDialog dialog = new MarketDialog.Builder(mMainActivity)
                        .setTitle(R.string.privacy_disclaimer_title)
                        .setContentView(textView)
                        .setNegativeButtonVisible(false)
                        .setNeutralButtonVisible(false)
                        .setPositiveButtonText("我知道了")
                        .setPositiveButtonListener(new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Order matters here. Acceptance is saved and the application is
                                // initialised, then the first-request flag is set before show(),
                                // so checkPermission will actually ask for the missing
                                // permissions.
                                DataPref.getInstance(mMainActivity).setPrivacyDisclaimer();
                                MyApplication.getApplication().init();
                                MyApplication.sFirstRequestPermission = true;
                                show();
                            }
                        })
                        .create();
                // Back dismisses the dialog through the key listener. Outside touches are
                // disabled, so the notice can only be closed by accepting, pressing back or
                // cancelling, which finishes the activity.
                dialog.setOnKeyListener(dialogKeyListener);
                dialog.setOnCancelListener(dialogCancelListener);
                dialog.setCanceledOnTouchOutside(false);
                return dialog;
        }
        return null;
    }

    /**
     * SEARCH is consumed so it does nothing. BACK dismisses the dialog, using dismissSafe for a
     * MarketDialog, and closes every activity through MarketBaseActivity.finishAll. Returning
     * false for BACK lets the dialog's default key handling run as well.
     */
    protected DialogInterface.OnKeyListener dialogKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            LogUtils.e("key = " + keyCode);
            if(KeyEvent.KEYCODE_SEARCH == keyCode){
                return true;
            }else if(KeyEvent.KEYCODE_BACK == keyCode){
                if(dialog instanceof MarketDialog){
                    MarketDialog marketDialog = (MarketDialog)dialog;
                    marketDialog.dismissSafe();
                }else {
                    dialog.dismiss();
                }
                if(mMainActivity != null){
                    MarketBaseActivity.finishAll();
                }
            }

            return false;
        }
    };

    protected DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            mMainActivity.finish();
        }
    };

    /**
     * Lets the activity show its main content first, then removes the splash from view. The GONE
     * state is what onAdTimeOver checks.
     */
    private void goToMainActivity() {
        mMainActivity.showMain();
        setVisibility(View.GONE);
    }

    /**
     * Shows a toast using the activity as its context.
     */
    private void showToast(String string) {
        TToast.show(mMainActivity, string);
    }
}

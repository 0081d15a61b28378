/*
 * Wraps one template ad load from the ad SDK: the constructor keeps the activity, an optional
 * container and the accepted size, and creates the SDK's loader for that activity; loadExpressAd
 * builds a slot and, once an ad arrives, attaches it to the container, shows it as an
 * interstitial, or both; onDestroy releases the last ad stored.
 */
package com.taldalin.gather.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.priravan.common.util.LogUtils;

/**
 * 穿山甲模板广告：加载一条模板广告，放进给定的容器（退出提示的广告区），或在加载后作为插屏
 * 盖在 Activity 上显示（MainActivity 不给容器）。宽高是广告接受的尺寸，单位 dp。
 */
public class CSJInteractionHolder {

    private Activity mActivity;
    /**
     * May be null, in which case the loaded ad is shown only if showInteraction is true.
     */
    private ViewGroup mAdContainer;
    private int mExpressViewWidth;
    private int mExpressViewHeight;
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;

    public CSJInteractionHolder(Activity activity, ViewGroup adContainer, int expressViewWidth, int expressViewHeight) {
        mActivity = activity;
        mAdContainer = adContainer;
        mExpressViewWidth = expressViewWidth;
        mExpressViewHeight = expressViewHeight;
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
    }

    /**
     * @param params          广告在容器中的布局参数，没有容器时不用
     * @param showInteraction 加载后是否作为插屏显示
     */
    public void loadExpressAd(String codeId, final FrameLayout.LayoutParams params, final boolean showInteraction) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(mExpressViewWidth, mExpressViewHeight)
                .build();
        mTTAdNative.loadExpressAd(adSlot, new TTAdNative.ExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load only logs, so the container keeps whatever it held and nothing is
                // shown.
                LogUtils.e("express ad onError code " + code + ", msg " + message);
            }

            @Override
            public void onExpressAdLoad(TTNativeExpressAd ad) {
                // 广告回来时 Activity 已经在关闭，就不再显示
                if (ad == null || mActivity.isFinishing()) {
                    return;
                }
                // Kept so onDestroy can release it.
                mTTAd = ad;
                // These callbacks only write debug lines, which LogUtils drops unless debugging is
                // on.
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtils.d("express ad onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtils.d("express ad onAdShow");
                    }

                    @Override
                    public void onAdDismiss() {
                        LogUtils.d("express ad onAdDismiss");
                    }
                });
                if (mAdContainer != null) {
                    // Emptied first, so a repeated load leaves one ad view in the container rather
                    // than a stack of them.
                    mAdContainer.removeAllViews();
                    mAdContainer.addView(mTTAd.getExpressAdView(), params);
                }
                // With both a container and showInteraction set, the same ad is added to the
                // container and also shown as an interstitial.
                if (showInteraction) {
                    mTTAd.showInteractionExpressAd(mActivity);
                }
            }
        });
    }

    public void onDestroy() {
        // Clearing the field makes a second onDestroy call do nothing.
        if (mTTAd != null) {
            mTTAd.destroy();
            mTTAd = null;
        }
    }
}

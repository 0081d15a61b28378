/*
 * Stand-in for the ad SDK's ad loader (com.bytedance.sdk.openadsdk), which no registry serves:
 * a splash or express request is answered on the main thread with a placeholder ad.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdNative {

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface ExpressAdListener {
        void onError(int code, String message);

        void onExpressAdLoad(TTNativeExpressAd ad);
    }

    /** The error code of an express request that accepts no size. */
    private static final int ERROR_NO_EXPRESS_SIZE = 1;

    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    /** The placeholder is made locally and always arrives before the timeout. */
    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
        // Never calls onError or onTimeout here; the ad SDK calls them when a request fails or
        // runs late.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(new TTSplashAd(mContext));
            }
        });
    }

    /** An express ad is drawn at the size the slot accepts; a slot without one gets an error. */
    public void loadExpressAd(final AdSlot adSlot, final ExpressAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adSlot.mExpressViewWidth <= 0 || adSlot.mExpressViewHeight <= 0) {
                    listener.onError(ERROR_NO_EXPRESS_SIZE, "express view accepted size not set");
                } else {
                    listener.onExpressAdLoad(new TTNativeExpressAd(mContext,
                            adSlot.mExpressViewWidth, adSlot.mExpressViewHeight));
                }
            }
        });
    }
}

/*
 * Adapts UnifiedInterstitialAD to the game SDK's IAdListener callbacks. doLoadSelf creates and
 * loads a new ad using the app id and ad id from the base loader, doShowSelf shows it, and destroy
 * releases it before the base cleanup, so show does nothing until a load has created the ad.
 * Receive, no-fill, exposure, click and close events are forwarded, while video caching, open and
 * leave-application events are ignored.
 */
package com.talrario.gdtfit.loader;

import android.app.Activity;
import android.util.Log;

import com.cmcm.cmgame.adnew.data.AdConfig;
import com.cmcm.cmgame.adnew.data.AdParams;
import com.cmcm.cmgame.adnew.listener.IAdListener;
import com.cmcm.cmgame.adnew.source.AdSource;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GdtInteractionLoader extends BaseGdtLoader {
    private UnifiedInterstitialAD mUnifiedInterstitialAD;

    public GdtInteractionLoader(Activity activity, AdConfig adConfig, AdSource adSource, IAdListener adListener, AdParams adParams) {
        super(activity, adConfig, adSource, adListener, adParams);
    }

    @Override
    protected void doLoadSelf() {
        // A fresh ad object is built on every load, and each forwarded event checks adListener for
        // null, so loading also works without a listener.
        mUnifiedInterstitialAD = new UnifiedInterstitialAD(activity, getAppId(), adId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                Log.i("BaseAdLoader", "GdtInteractionLoader onADReceive");
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError error) {
                Log.i("BaseAdLoader", String.format("GdtInteractionLoader onNoAD，adPostId = %s, eCode = %d, eMsg = %s",
                        adId, error.getErrorCode(),
                        error.getErrorMsg()));
                if (adListener != null) {
                    // The failure is tagged onNoAD and carries the SDK's error code and message
                    // unchanged.
                    adListener.onAdFailed("onNoAD", error.getErrorCode(), error.getErrorMsg());
                }
            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADExposure() {
                // Exposure, not onADOpened, is what the listener receives as the shown event.
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onADClicked() {
                Log.i("BaseAdLoader", "GdtInteractionLoader onADClicked");
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                Log.i("BaseAdLoader", "GdtInteractionLoader onADClosed");
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
        mUnifiedInterstitialAD.loadAD();
    }

    protected void doShowSelf() {
        // This only guards against showing before any load; it does not check that onADReceive has
        // fired.
        if (mUnifiedInterstitialAD != null) {
            mUnifiedInterstitialAD.show();
        }
    }

    @Override
    public void destroy() {
        // The ad is released before the base class cleanup runs.
        if (mUnifiedInterstitialAD != null) {
            mUnifiedInterstitialAD.destroy();
        }
        super.destroy();
    }
}

/*
 * Stand-in for the game-centre SDK's ad loader (com.cmcm.cmgame), which no registry serves: the ad
 * networks are not rebuilt, so an ad is a plain view (a solid shape with the word AD) put into the
 * request's container once the main thread is free, as a network answer would come.
 */
package com.cmcm.cmgame.utils;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.cmgame.adnew.data.AdParams;
import com.cmcm.cmgame.cube.ad.AdLoadCallback;

public class AdLoader {

    public static final int ERROR_NO_AD = 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void loadAd(final String adSource, final AdLoadCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adSource)) {
                    callback.onAdFailed("loadAd", ERROR_NO_AD, "no ad source");
                    return;
                }
                AdParams params = callback.getAdParams();
                ViewGroup container = params.getContainer();
                float density = container.getResources().getDisplayMetrics().density;
                int width = (int) (params.getWidth() * density);
                TextView adView = new TextView(container.getContext());
                adView.setText("AD");
                adView.setTextSize(24);
                adView.setTextColor(Color.WHITE);
                adView.setGravity(Gravity.CENTER);
                adView.setBackgroundColor(0xffef6c00);
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onAdClicked();
                    }
                });
                container.removeAllViews();
                container.addView(adView, new ViewGroup.LayoutParams(width, width / 4));
                callback.onAdLoaded();
                callback.onAdShowed();
            }
        });
    }
}

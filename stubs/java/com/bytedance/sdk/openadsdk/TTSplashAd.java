/*
 * Stand-in for the ad SDK's splash ad (com.bytedance.sdk.openadsdk), which no registry serves: a
 * solid placeholder with the word AD and a skip control counting down. Once on screen it reports
 * onAdShow, then time-over when the countdown ends, or skip when the control is tapped first.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    /** Seconds the ad stays before its time is over. */
    private static final int COUNTDOWN = 5;
    /** The placeholder opens no page and downloads nothing. */
    private static final int INTERACTION_TYPE_NONE = 0;

    private final FrameLayout mView;
    private final TextView mSkip;
    private AdInteractionListener mListener;
    private int mSecondsLeft = COUNTDOWN;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mSecondsLeft == 0) {
                if (mListener != null) {
                    mListener.onAdTimeOver();
                }
                return;
            }
            mSkip.setText("跳过 " + mSecondsLeft--);
            mView.postDelayed(this, 1000);
        }
    };

    TTSplashAd(Context context) {
        mView = PlaceholderAdView.create(context, 0xff3949ab, new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdShow(mView, INTERACTION_TYPE_NONE);
                }
                mTick.run();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked(v, INTERACTION_TYPE_NONE);
                }
            }
        });

        mSkip = PlaceholderAdView.control(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.removeCallbacks(mTick);
                if (mListener != null) {
                    mListener.onAdSkip();
                }
            }
        });
        int padding = PlaceholderAdView.padding(context);
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END);
        skipParams.setMargins(padding * 2, padding * 2, padding * 2, padding * 2);
        mView.addView(mSkip, skipParams);
    }

    public View getSplashView() {
        return mView;
    }

    /**
     * Always 0 here; the ad SDK reports the loaded ad's type, such as INTERACTION_TYPE_DOWNLOAD.
     */
    public int getInteractionType() {
        return INTERACTION_TYPE_NONE;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    /** The placeholder downloads nothing, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}

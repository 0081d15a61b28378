/*
 * Stand-in for the GDT ad SDK's interstitial (com.qq.e), which no registry serves: the ad network is
 * not rebuilt. An app id and an ad id give a plain ad (a solid shape with the word AD) shown in a
 * dialog; closing the dialog closes the ad. Without either id there is no ad.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {

    public static final int ERROR_NO_AD = 1;

    private final Activity mActivity;
    private final String mAppId;
    private final String mPosId;
    private final UnifiedInterstitialADListener mListener;
    private boolean mLoaded;
    private Dialog mDialog;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        mActivity = activity;
        mAppId = appId;
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        // Listeners are called before loadAD returns, unlike the GDT SDK, which fetches the ad
        // over the network and calls back later.
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mPosId)) {
            mListener.onNoAD(new AdError(ERROR_NO_AD, "no ad for app id '" + mAppId + "', ad id '" + mPosId + "'"));
            return;
        }
        mLoaded = true;
        mListener.onADReceive();
    }

    public void show() {
        if (!mLoaded || mDialog != null) {
            return;
        }
        TextView adView = new TextView(mActivity);
        adView.setText("AD");
        adView.setTextSize(32);
        adView.setTextColor(Color.WHITE);
        adView.setGravity(Gravity.CENTER);
        adView.setBackgroundColor(0xff1565c0);
        adView.setMinimumWidth(600);
        adView.setMinimumHeight(600);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onADClicked();
            }
        });
        mDialog = new Dialog(mActivity);
        mDialog.setContentView(adView);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialog = null;
                mListener.onADClosed();
            }
        });
        mDialog.show();
        mListener.onADOpened();
        mListener.onADExposure();
    }

    public void destroy() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}

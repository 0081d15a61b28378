/*
 * Stand-in for the ad SDK's express ad (com.bytedance.sdk.openadsdk), which no registry serves: a
 * solid placeholder with the word AD, at least the size the request accepted. The host puts its
 * view in a layout, or has it shown over an activity with a close control. It reports onAdShow once
 * the view is on screen, onAdClicked on a tap, and onAdDismiss when the ad shown over the activity
 * is closed.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdDismiss();
    }

    /** The placeholder opens no page and downloads nothing. */
    private static final int INTERACTION_TYPE_NONE = 0;

    private final FrameLayout mView;
    private ExpressAdInteractionListener mListener;
    private Dialog mDialog;

    TTNativeExpressAd(Context context, float widthDp, float heightDp) {
        mView = PlaceholderAdView.create(context, 0xff00897b, new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdShow(mView, INTERACTION_TYPE_NONE);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked(v, INTERACTION_TYPE_NONE);
                }
            }
        });
        float density = context.getResources().getDisplayMetrics().density;
        mView.setMinimumWidth((int) (widthDp * density));
        mView.setMinimumHeight((int) (heightDp * density));
    }

    public View getExpressAdView() {
        return mView;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    /** Shows the ad in a window over the activity until its close control is tapped. */
    public void showInteractionExpressAd(Activity activity) {
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(mView, new FrameLayout.LayoutParams(-2, -2));

        TextView close = PlaceholderAdView.control(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        close.setText("关闭");
        frame.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));

        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(frame);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onAdDismiss();
                }
            }
        });
        mDialog.show();
    }

    /** Closes the ad if it is still shown, without reporting it to the listener. */
    public void destroy() {
        mListener = null;
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}

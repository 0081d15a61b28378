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
        float density = context.getResources().getDisplayMetrics().density;
        mView = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                // Posted, so a listener set right after the view is added still hears of it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onAdShow(mView, INTERACTION_TYPE_NONE);
                        }
                    }
                });
            }
        };
        mView.setMinimumWidth((int) (widthDp * density));
        mView.setMinimumHeight((int) (heightDp * density));
        mView.setBackgroundColor(0xff00897b);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked(v, INTERACTION_TYPE_NONE);
                }
            }
        });

        TextView word = new TextView(context);
        word.setText("AD");
        word.setTextColor(Color.WHITE);
        word.setTextSize(48);
        mView.addView(word, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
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

        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x99000000);
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        close.setPadding(padding * 2, padding, padding * 2, padding);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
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

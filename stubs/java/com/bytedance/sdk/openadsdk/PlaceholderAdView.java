/*
 * Part of the ad SDK stand-in (com.bytedance.sdk.openadsdk): the plain view that its splash and
 * express ads share, a solid shape with the word AD, and the control (skip, close) laid on it.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

final class PlaceholderAdView {

    private PlaceholderAdView() {
    }

    /** A frame of the given colour with the word AD; onShow is posted once it is on screen. */
    static FrameLayout create(Context context, int color, final Runnable onShow, View.OnClickListener onClick) {
        FrameLayout view = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                // Posted, so a listener set right after the view is added still hears of it.
                post(onShow);
            }
        };
        view.setBackgroundColor(color);
        view.setOnClickListener(onClick);

        TextView word = new TextView(context);
        word.setText("AD");
        word.setTextColor(Color.WHITE);
        word.setTextSize(48);
        view.addView(word, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        return view;
    }

    /** A control laid on the ad: white text on a dark band. */
    static TextView control(Context context, View.OnClickListener onClick) {
        TextView control = new TextView(context);
        control.setTextColor(Color.WHITE);
        control.setBackgroundColor(0x99000000);
        int padding = padding(context);
        control.setPadding(padding * 2, padding, padding * 2, padding);
        control.setOnClickListener(onClick);
        return control;
    }

    static int padding(Context context) {
        return (int) (8 * context.getResources().getDisplayMetrics().density);
    }
}

package com.taldalin.gather.ui;

import android.app.Activity;
import android.widget.FrameLayout;

// TODO(exit issue): placeholder so that MainActivity builds; the exit issue writes the interstitial.
public class CSJInteractionHolder {

    public CSJInteractionHolder(Activity activity, Object listener, int width, int height) {
    }

    public void loadExpressAd(String codeId, FrameLayout.LayoutParams params, boolean show) {
    }

    public void onDestroy() {
    }
}

package com.taldalin.gather.utils;

import android.content.Context;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPWidget;

/**
 * Starts the content SDK once the privacy disclaimer is accepted and builds its widgets: the news
 * tabs, the grid of short videos and the full-screen draw videos.
 */
public class DPHolder {

    /**
     * volatile, so the double-checked lock below never hands another thread a partly built
     * instance.
     */
    private static volatile DPHolder sInstance;

    public static DPHolder getInstance() {
        if (sInstance == null) {
            synchronized (DPHolder.class) {
                if (sInstance == null) {
                    sInstance = new DPHolder();
                }
            }
        }
        return sInstance;
    }

    private DPHolder() {
    }

    /**
     * Call once the privacy disclaimer is accepted, before any build method.
     */
    public void init(Context context) {
        DPSdk.init(context);
    }

    /**
     * Each build call asks the SDK for a new widget. None is kept here.
     */
    public IDPWidget buildNewsTabsWidget(DPWidgetNewsParams params) {
        return DPSdk.createNewsTabs(params);
    }

    public IDPWidget buildGridWidget(DPWidgetGridParams params) {
        return DPSdk.createGrid(params);
    }

    public IDPWidget buildDrawWidget(DPWidgetDrawParams params) {
        return DPSdk.createDraw(params);
    }
}

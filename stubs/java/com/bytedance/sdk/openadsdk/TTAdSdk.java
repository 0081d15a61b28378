/*
 * Stand-in for the ad SDK's entry point (com.bytedance.sdk.openadsdk), which no registry serves:
 * written from this project's callers only. It serves its own placeholder ads, no network.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    private static TTAdManager sAdManager;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        sAdManager = new TTAdManager();
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}

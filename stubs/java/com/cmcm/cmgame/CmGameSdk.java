/*
 * Stand-in for the game-centre SDK's entry point (com.cmcm.cmgame), which no registry serves:
 * it keeps what the app gives it at start-up.
 */
package com.cmcm.cmgame;

import android.app.Application;

import com.cmcm.cmgame.gamedata.CmGameAppInfo;

public final class CmGameSdk {

    private static Application sApplication;
    private static CmGameAppInfo sAppInfo;
    private static IImageLoader sImageLoader;

    private CmGameSdk() {
    }

    public static void initCmGameSdk(Application application, CmGameAppInfo appInfo, IImageLoader imageLoader) {
        sApplication = application;
        sAppInfo = appInfo;
        sImageLoader = imageLoader;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static IImageLoader getImageLoader() {
        return sImageLoader;
    }
}

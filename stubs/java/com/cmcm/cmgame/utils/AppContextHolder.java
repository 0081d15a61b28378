/*
 * Stand-in for the game-centre SDK (com.cmcm.cmgame), which no registry serves: the application
 * context the app gave CmGameSdk.
 */
package com.cmcm.cmgame.utils;

import android.content.Context;

import com.cmcm.cmgame.CmGameSdk;

public final class AppContextHolder {

    private AppContextHolder() {
    }

    public static Context getContext() {
        return CmGameSdk.getApplication();
    }
}

/*
 * Stand-in for the game-centre SDK's ad network entry (com.cmcm.cmgame), which no registry serves:
 * the app id the app has with one ad network.
 */
package com.cmcm.cmgame.adnew.source;

public class AdSource {

    private final String mAppId;

    public AdSource(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }
}

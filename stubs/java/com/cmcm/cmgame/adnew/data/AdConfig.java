/*
 * Stand-in for the game-centre SDK's ad slot settings (com.cmcm.cmgame), which no registry serves:
 * the ad id of one slot.
 */
package com.cmcm.cmgame.adnew.data;

public class AdConfig {

    private final String mAdId;

    public AdConfig(String adId) {
        mAdId = adId;
    }

    public String getAdId() {
        return mAdId;
    }
}

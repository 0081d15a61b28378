/*
 * Stand-in for the game-centre SDK's ad listener (com.cmcm.cmgame), which no registry serves.
 */
package com.cmcm.cmgame.adnew.listener;

public interface IAdListener {
    void onAdLoaded();

    void onAdFailed(String where, int errorCode, String errorMsg);

    void onAdShowed();

    void onAdClicked();

    void onAdClosed();
}

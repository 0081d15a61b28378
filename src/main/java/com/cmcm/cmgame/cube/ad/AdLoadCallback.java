package com.cmcm.cmgame.cube.ad;

import com.cmcm.cmgame.adnew.data.AdParams;
import com.cmcm.cmgame.adnew.listener.IAdListener;

/**
 * Carries an ad section's request to the loader and opens the section once its ad is loaded; on a
 * failure the section stays hidden.
 */
public class AdLoadCallback implements IAdListener {

    final AdSectionHolder holder;
    final AdParams adParams;

    AdLoadCallback(AdSectionHolder holder, AdParams adParams) {
        this.holder = holder;
        this.adParams = adParams;
    }

    public AdParams getAdParams() {
        return adParams;
    }

    @Override
    public void onAdLoaded() {
        // Set before show, so the scroll-idle listener stops asking for this ad.
        holder.adLoaded = true;
        holder.show();
    }

    @Override
    public void onAdFailed(String where, int errorCode, String errorMsg) {
    }

    @Override
    public void onAdShowed() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
    }
}

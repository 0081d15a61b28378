package com.cmcm.cmgame.cube.ad;

import com.cmcm.cmgame.common.view.cubeview.CubeViewNotifier;

/**
 * When the list settles after a scroll, an ad section still without an ad asks for it again.
 */
class AdSectionListener implements CubeViewNotifier.Listener {

    final AdSectionHolder holder;

    AdSectionListener(AdSectionHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onScrollIdle() {
        // Once AdLoadCallback sets adLoaded, idle scrolls stop sending requests.
        if (!holder.adLoaded) {
            holder.getPresenter().loadAd();
        }
    }
}

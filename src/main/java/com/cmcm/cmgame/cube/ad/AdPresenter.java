/*
 * Reads the ad source from a section's layout data and asks the view to load that ad. The source
 * is kept, so loadAd can repeat the request later without the layout.
 */
package com.cmcm.cmgame.cube.ad;

import com.cmcm.cmgame.cube.TabSource;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.holder.IPresenter;

/**
 * Pushes an ad section's ad source; loadAd asks for the ad again.
 */
public class AdPresenter implements IPresenter {

    private final AdSectionView view;
    private String adSource;

    public AdPresenter(AdSectionView view) {
        this.view = view;
    }

    @Override
    public void bindData(CubeLayoutInfo layoutInfo, TabSource tabSource) {
        // org.json's optString gives an empty string for a missing key, and that string is still
        // passed to the view.
        adSource = layoutInfo.getData().optString("adSource");
        loadAd();
    }

    /**
     * AdSectionListener calls this again after a scroll when no ad has loaded yet; before bindData
     * the source is still null.
     */
    void loadAd() {
        view.loadAd(adSource);
    }
}

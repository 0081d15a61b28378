package com.cmcm.cmgame.cube.ad;

/**
 * An ad section: loads the ad of the given source into itself.
 */
public interface AdSectionView {
    /**
     * Runs on every bind and on every retry, so it may be called many times.
     */
    void loadAd(String adSource);
}

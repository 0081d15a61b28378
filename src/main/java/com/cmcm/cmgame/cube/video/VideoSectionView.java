/*
 * Gets a video-card section's title, card scale and cards from VideoPresenter, in that order.
 */
package com.cmcm.cmgame.cube.video;

import java.util.List;

/**
 * What a video-card section shows.
 */
public interface VideoSectionView {
    void setTitle(String title);

    void setVideoItems(List<VideoCardInfo.VideoItem> items);

    void setScale(int width, int height);
}

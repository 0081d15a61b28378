package com.cmcm.cmgame.cube.video;

import com.cmcm.cmgame.cube.TabSource;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.holder.IPresenter;

/**
 * Pushes a video-card section's title, then the cards' scale before the cards, so the cards are
 * bound at that scale.
 */
public class VideoPresenter implements IPresenter {

    private final VideoSectionView view;

    public VideoPresenter(VideoSectionView view) {
        this.view = view;
    }

    @Override
    public void bindData(CubeLayoutInfo layoutInfo, TabSource tabSource) {
        // Parsed again on every bind; missing fields come through as empty strings or 0.
        VideoCardInfo info = new VideoCardInfo(layoutInfo.getData());
        view.setTitle(info.getTitle());
        view.setScale(info.getWidth(), info.getHeight());
        view.setVideoItems(info.getItems());
    }
}

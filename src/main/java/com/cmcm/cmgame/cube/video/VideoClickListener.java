/*
 * Handles a tap on a video card. It navigates to the item's jump url, then sends action 17 with
 * the parsed game id in the game-name field and the adapter's current tab and template ids.
 */
package com.cmcm.cmgame.cube.video;

import android.view.View;

import com.cmcm.cmgame.navigation.GameNavigator;
import com.cmcm.cmgame.report.CubeReport;

class VideoClickListener implements View.OnClickListener {
    final VideoAdapter adapter;
    final VideoCardInfo.VideoItem item;
    final String gameId;

    VideoClickListener(VideoAdapter videoAdapter, VideoCardInfo.VideoItem item, String gameId) {
        this.adapter = videoAdapter;
        this.item = item;
        this.gameId = gameId;
    }

    @Override
    public void onClick(View v) {
        GameNavigator.navigate(v.getContext(), item.getJumpUrl());
        new CubeReport().setAction(17)
                .setGameName(gameId)
                .setTabId(adapter.tabSource.getTabId())
                .setTemplateId(adapter.templateId)
                .report();
    }
}

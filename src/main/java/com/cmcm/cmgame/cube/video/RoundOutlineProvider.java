/*
 * Clips a video card to a rounded rectangle of the given corner radius, sized to the card's item
 * view.
 */
package com.cmcm.cmgame.cube.video;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds the corners of a video card.
 */
class RoundOutlineProvider extends ViewOutlineProvider {

    final VideoAdapter.VideoViewHolder holder;
    final int radius;

    RoundOutlineProvider(VideoAdapter.VideoViewHolder holder, int radius) {
        this.holder = holder;
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The size comes from the holder's item view, not from the view being outlined, so a child
        // of the card gets the card's full rounded shape.
        View card = holder.itemView;
        outline.setRoundRect(0, 0, card.getWidth(), card.getHeight(), radius);
    }
}

package com.cmcm.cmgame.cube.video;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cmcm.cmgame.R;

/**
 * Creates the holders of video-card sections, whose constructor is protected.
 */
public final class VideoSectionFactory {

    private VideoSectionFactory() {
    }

    public static VideoSectionHolder create(ViewGroup parent) {
        // Same section layout as game lists; not attached to the parent, since RecyclerView
        // attaches it.
        return new VideoSectionHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cmgame_sdk_cube_section, parent, false));
    }
}

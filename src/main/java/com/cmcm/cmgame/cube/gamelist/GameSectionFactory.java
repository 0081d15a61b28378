package com.cmcm.cmgame.cube.gamelist;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cmcm.cmgame.R;

/**
 * Creates the holders of game-list sections, whose constructor is protected.
 */
public final class GameSectionFactory {

    private GameSectionFactory() {
    }

    public static GameSectionHolder create(ViewGroup parent) {
        // Inflated against the parent without attaching to it; RecyclerView attaches the item view
        // itself.
        return new GameSectionHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cmgame_sdk_cube_section, parent, false));
    }
}

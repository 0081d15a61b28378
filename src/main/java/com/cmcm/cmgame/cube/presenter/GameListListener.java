package com.cmcm.cmgame.cube.presenter;

import android.net.Uri;

import com.cmcm.cmgame.gamedata.bean.GameInfo;

import java.util.List;

/**
 * What a game-list section shows: the title bar and the games.
 */
public interface GameListListener {
    void setGameList(List<GameInfo> games);

    void setTitle(String title);

    void setRightText(String text, Uri uri);

    void setRightImage(String imageUrl, Uri uri);

    /**
     * Called only when title, right text and right image are all empty.
     */
    void hideTitleContainer();
}

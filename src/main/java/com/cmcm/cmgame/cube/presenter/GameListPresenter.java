/*
 * Maps a game-list section's layout JSON onto its listener: a title, a right-side text or image
 * that share one target link, and the games. The tab source is kept for callers of getTabSource.
 */
package com.cmcm.cmgame.cube.presenter;

import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.cmgame.cube.TabSource;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.holder.IPresenter;

import org.json.JSONObject;

/**
 * Pushes a game-list section's title, right text or image with their link, and games; a section
 * with none of the three has no title bar.
 */
public class GameListPresenter implements IPresenter {

    private final GameListListener listener;
    private TabSource tabSource;

    public GameListPresenter(GameListListener listener) {
        this.listener = listener;
    }

    public TabSource getTabSource() {
        return tabSource;
    }

    @Override
    public void bindData(CubeLayoutInfo layoutInfo, TabSource tabSource) {
        this.tabSource = tabSource;
        JSONObject data = layoutInfo.getData();
        String title = data.optString("title");
        String rightText = data.optString("rightText");
        String rightImage = data.optString("rightImage");
        // A single target serves both the right text and the right image; when "target" is
        // missing, optString gives "" and Uri.parse returns an empty Uri, not null.
        Uri target = Uri.parse(data.optString("target"));
        // The bar is hidden only when all three are empty; with only a title of "Hot", the bar
        // stays and just setTitle runs.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(rightText) && TextUtils.isEmpty(rightImage)) {
            listener.hideTitleContainer();
        }
        if (!TextUtils.isEmpty(title)) {
            listener.setTitle(title);
        }
        if (!TextUtils.isEmpty(rightText)) {
            listener.setRightText(rightText, target);
        }
        if (!TextUtils.isEmpty(rightImage)) {
            listener.setRightImage(rightImage, target);
        }
        // The games are pushed in every case, whether or not the title bar was hidden.
        listener.setGameList(layoutInfo.getGameList());
    }
}

/*
 * Stand-in for the game-centre SDK's section bean (com.cmcm.cmgame), which no registry serves: one
 * section of a tab in the data file that stands in for the game server. Its games are read once, so
 * every bind of the section shows the same GameInfo objects.
 */
package com.cmcm.cmgame.gamedata.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CubeLayoutInfo {

    public static final String VIEW_GAME_LIST = "game_list";
    public static final String VIEW_VIDEO = "video";
    public static final String VIEW_AD = "ad";

    private final String mId;
    private final String mView;
    private final JSONObject mData;
    private final List<GameInfo> mGameList = new ArrayList<>();

    public CubeLayoutInfo(JSONObject json) {
        mId = json.optString("id");
        mView = json.optString("view");
        JSONObject data = json.optJSONObject("data");
        mData = data != null ? data : new JSONObject();
        JSONArray games = mData.optJSONArray("games");
        for (int i = 0; games != null && i < games.length(); i++) {
            mGameList.add(new GameInfo(games.optJSONObject(i)));
        }
    }

    /** The section's template id. */
    public String getId() {
        return mId;
    }

    /** Which section it is: VIEW_GAME_LIST, VIEW_VIDEO or VIEW_AD. */
    public String getView() {
        return mView;
    }

    /** The section's own content: title, right link, scale, video items, ad source. */
    public JSONObject getData() {
        return mData;
    }

    public List<GameInfo> getGameList() {
        return mGameList;
    }
}

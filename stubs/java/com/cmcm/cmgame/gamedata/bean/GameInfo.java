/*
 * Stand-in for the game-centre SDK's game bean (com.cmcm.cmgame), which no registry serves: one game
 * of the data file that stands in for the game server.
 */
package com.cmcm.cmgame.gamedata.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GameInfo {

    private final String mGameId;
    private final String mName;
    private final String mIconUrlSquare;
    private final String mSlogan;
    private final int mShowType;
    private final List<String> mTypeTagList = new ArrayList<>();
    private boolean mNeedReportVisible = true;

    public GameInfo(JSONObject json) {
        mGameId = json.optString("gameId");
        mName = json.optString("name");
        mIconUrlSquare = json.optString("iconUrlSquare");
        mSlogan = json.optString("slogan");
        mShowType = json.optInt("showType");
        JSONArray tags = json.optJSONArray("typeTagList");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            mTypeTagList.add(tags.optString(i));
        }
    }

    public String getGameId() {
        return mGameId;
    }

    public String getName() {
        return mName;
    }

    public String getIconUrlSquare() {
        return mIconUrlSquare;
    }

    public String getSlogan() {
        return mSlogan;
    }

    /** 100 marks a header row. */
    public int getShowType() {
        return mShowType;
    }

    public List<String> getTypeTagList() {
        return mTypeTagList;
    }

    public boolean isNeedReportVisible() {
        return mNeedReportVisible;
    }

    public void setNeedReportVisible(boolean needReportVisible) {
        mNeedReportVisible = needReportVisible;
    }
}

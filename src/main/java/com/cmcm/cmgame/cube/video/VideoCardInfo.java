/*
 * Parses a video-card section's JSON once, in the constructor, into final fields and a list of
 * cards. Each missing value falls back to org.json's defaults: an empty string for text and 0 for
 * numbers.
 */
package com.cmcm.cmgame.cube.video;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A video-card section's data: its title, the cards' scale (width:height) and the cards.
 */
public class VideoCardInfo {

    private final String title;
    private final int width;
    private final int height;
    private final List<VideoItem> items = new ArrayList<>();

    public VideoCardInfo(JSONObject data) {
        title = data.optString("title");
        // Width and height are only a ratio for the cards, for example 16 and 9 for wide cards;
        // both are 0 when the data lacks them.
        width = data.optInt("width");
        height = data.optInt("height");
        JSONArray array = data.optJSONArray("items");
        // Because the null check is part of the loop condition, a missing "items" array leaves the
        // list empty instead of failing.
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new VideoItem(array.optJSONObject(i)));
        }
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<VideoItem> getItems() {
        // Returns the list itself, not a copy.
        return items;
    }

    /**
     * One card; its jump URL names the game it leads to.
     */
    public static class VideoItem {
        private final String title;
        private final String subtitle;
        private final String iconUrl;
        private final String jumpUrl;
        private final String videoUrl;

        /**
         * Each card field that is missing from the item becomes an empty string.
         */
        VideoItem(JSONObject item) {
            title = item.optString("title");
            subtitle = item.optString("subtitle");
            iconUrl = item.optString("iconUrl");
            jumpUrl = item.optString("jumpUrl");
            videoUrl = item.optString("videoUrl");
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}

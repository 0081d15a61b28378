/*
 * Stand-in for the content SDK's entry point (com.bytedance.sdk.dp), which no registry serves:
 * init reads the feeds from the data file feed.json beside this class (stubs/resources) instead of
 * the content server, and the factory methods build the widgets over them.
 */
package com.bytedance.sdk.dp;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DPSdk {

    /** null until init: a widget built before then fails its request. */
    private static JSONObject sFeeds;

    private DPSdk() {
    }

    public static void init(Context context) {
        try (InputStream in = DPSdk.class.getResourceAsStream("feed.json")) {
            sFeeds = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("content SDK data file", e);
        }
    }

    public static IDPWidget createNewsTabs(DPWidgetNewsParams params) {
        return new DPWidget(feed("news"), params.mListener, 0, true, null);
    }

    public static IDPWidget createGrid(DPWidgetGridParams params) {
        return new DPWidget(feed("grid"), params.mListener, 0, true, null);
    }

    public static IDPWidget createDraw(DPWidgetDrawParams params) {
        return new DPWidget(feed("draw"), params.mListener, params.mBottomOffset, params.mHideClose,
                params.mCloseListener);
    }

    /** The items of one feed, each as the map the callbacks hand on. */
    private static List<Map<String, Object>> feed(String name) {
        if (sFeeds == null) {
            return null;
        }
        List<Map<String, Object>> items = new ArrayList<>();
        JSONArray array = sFeeds.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, item.opt(key));
            }
            items.add(map);
        }
        return items;
    }
}

/*
 * Holds process-wide, in-memory sets of liked and favorited news items, keyed by group id, which
 * the news widget's like and favor callbacks add to and remove from. ConcurrentHashMap keeps the
 * maps usable from any thread, and readers get a new list built from the current values.
 */
package com.taldalin.gather.ui;

import com.bytedance.sdk.dp.IDPNativeData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NewsCache {

    /**
     * volatile lets the double-checked getInstance publish one fully built instance to every
     * thread.
     */
    private static volatile NewsCache sInstance = null;
    private Map<Long, IDPNativeData> mLikeCacheMap = new ConcurrentHashMap<>();
    private Map<Long, IDPNativeData> mFavorCacheMap = new ConcurrentHashMap<>();

    public static NewsCache getInstance() {
        if (sInstance == null) {
            synchronized (NewsCache.class) {
                if (sInstance == null) {
                    sInstance = new NewsCache();
                }
            }
        }
        return sInstance;
    }

    private NewsCache() {
    }

    public void saveLikeNews(IDPNativeData dpNews) {
        if (dpNews == null) {
            return;
        }
        // Saving an item whose group id is already stored replaces the earlier entry.
        mLikeCacheMap.put(dpNews.getGroupId(), dpNews);
    }

    public void removeLikeNews(IDPNativeData dpNews) {
        if (dpNews == null) {
            return;
        }
        mLikeCacheMap.remove(dpNews.getGroupId());
    }

    public void saveFavorNews(IDPNativeData dpNews) {
        if (dpNews == null) {
            return;
        }
        mFavorCacheMap.put(dpNews.getGroupId(), dpNews);
    }

    public void removeFavorNews(IDPNativeData dpNews) {
        if (dpNews == null) {
            return;
        }
        mFavorCacheMap.remove(dpNews.getGroupId());
    }

    public List<IDPNativeData> getLikeNews() {
        // An empty cache returns null, not an empty list, so callers must null-check.
        if (mLikeCacheMap.isEmpty()) {
            return null;
        }
        List<IDPNativeData> likes = new ArrayList<>();
        for (IDPNativeData news : mLikeCacheMap.values()) {
            likes.add(news);
        }
        return likes;
    }

    public List<IDPNativeData> getFavorNews() {
        if (mFavorCacheMap.isEmpty()) {
            return null;
        }
        List<IDPNativeData> favors = new ArrayList<>();
        for (IDPNativeData news : mFavorCacheMap.values()) {
            favors.add(news);
        }
        return favors;
    }
}

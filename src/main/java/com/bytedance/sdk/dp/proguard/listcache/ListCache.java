/*
 * Keeps one shared map from non-empty keys to lists of non-empty string ids; each list is created
 * on first update, and readers get a copy or null for unknown keys.
 */
package com.bytedance.sdk.dp.proguard.listcache;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class ListCache {
    private static ListCache instance = null;
    private final ConcurrentHashMap<String, List<String>> lists;

    private ListCache() {
        lists = new ConcurrentHashMap<>();
    }

    public static ListCache getInstance() {
        if (instance == null) {
            synchronized (ListCache.class) {
                if (instance == null) {
                    instance = new ListCache();
                }
            }
        }
        return instance;
    }

    private List<String> getOrCreateList(String listKey) {
        if (TextUtils.isEmpty(listKey)) {
            return null;
        }
        if (this.lists.get(listKey) == null) {
            // If two threads race, putIfAbsent keeps only the first list stored, and the re-read
            // below returns that list to both.
            this.lists.putIfAbsent(listKey, new CopyOnWriteArrayList<>());
        }
        return this.lists.get(listKey);
    }

    // Adds the id to the list for the key when add is true, removes it otherwise.
    public void updateEntry(String listKey, String id, boolean add) {
        if (TextUtils.isEmpty(listKey) || TextUtils.isEmpty(id)) {
            return;
        }
        List<String> list = getOrCreateList(listKey);
        if (list != null) {
            if (add) {
                // Duplicates are kept: adding "a" twice stores it twice.
                list.add(id);
            } else {
                // Removes only the first matching occurrence.
                list.remove(id);
            }
        }
    }

    public List<String> getList(String listKey) {
        if (TextUtils.isEmpty(listKey)) {
            return null;
        }
        List<String> list = this.lists.get(listKey);
        if (list != null) {
            // A snapshot, so caller edits never touch the cache; a list emptied by removals still
            // returns empty, not null.
            return new ArrayList<>(list);
        }
        return null;
    }
}

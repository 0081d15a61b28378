/*
 * Stand-in for the content SDK's news item (com.bytedance.sdk.dp), which no registry serves: its
 * like and favour state lives in the SDK's ListCache, one id list each, under the item's group id.
 */
package com.bytedance.sdk.dp.proguard.listcache;

import com.bytedance.sdk.dp.IDPNativeData;

import java.util.List;

public class DPNews implements IDPNativeData {

    private static final String LIKES = "dp_news_like";
    private static final String FAVORS = "dp_news_favor";

    private final long mGroupId;
    private final String mTitle;

    public DPNews(long groupId, String title) {
        mGroupId = groupId;
        mTitle = title;
    }

    @Override
    public long getGroupId() {
        return mGroupId;
    }

    @Override
    public boolean isLike() {
        return contains(LIKES);
    }

    @Override
    public boolean isFavor() {
        return contains(FAVORS);
    }

    public void setLike(boolean like) {
        ListCache.getInstance().updateEntry(LIKES, String.valueOf(mGroupId), like);
    }

    public void setFavor(boolean favor) {
        ListCache.getInstance().updateEntry(FAVORS, String.valueOf(mGroupId), favor);
    }

    private boolean contains(String list) {
        List<String> ids = ListCache.getInstance().getList(list);
        return ids != null && ids.contains(String.valueOf(mGroupId));
    }

    @Override
    public String toString() {
        return mGroupId + " " + mTitle;
    }
}

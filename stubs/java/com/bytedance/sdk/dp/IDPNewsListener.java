/*
 * Stand-in for the content SDK's news-widget callbacks (com.bytedance.sdk.dp), which no registry serves: written
 * from this project's callers only.
 */
package com.bytedance.sdk.dp;

import java.util.Map;

public interface IDPNewsListener extends IDPListener {
    void onDPNewsItemClick(Map<String, Object> extra);

    void onDPVideoPlay(Map<String, Object> extra);

    void onDPVideoPause(Map<String, Object> extra);

    void onDPVideoContinue(Map<String, Object> extra);

    void onDPVideoOver(Map<String, Object> extra);

    void onDPNewsDetailEnter(Map<String, Object> extra);

    void onDPNewsDetailExit(Map<String, Object> extra);

    /** The item's isLike() is its state after the tap. */
    void onDPNewsLike(Map<String, Object> extra, IDPNativeData data);

    /** The item's isFavor() is its state after the tap. */
    void onDPNewsFavor(Map<String, Object> extra, IDPNativeData data);
}

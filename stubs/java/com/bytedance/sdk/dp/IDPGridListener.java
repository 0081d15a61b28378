/*
 * Stand-in for the content SDK's grid-widget callbacks (com.bytedance.sdk.dp), which no registry serves: written
 * from this project's callers only.
 */
package com.bytedance.sdk.dp;

import java.util.Map;

public interface IDPGridListener extends IDPListener {
    void onDPGridItemClick(Map<String, Object> extra);

    void onDPClientShow(Map<String, Object> extra);

    void onDPClickAuthorName(Map<String, Object> extra);

    void onDPClickAvatar(Map<String, Object> extra);

    void onDPClickComment(Map<String, Object> extra);

    void onDPClickLike(boolean isLike, Map<String, Object> extra);

    void onDPVideoPlay(Map<String, Object> extra);

    void onDPVideoPause(Map<String, Object> extra);

    void onDPVideoContinue(Map<String, Object> extra);

    void onDPVideoOver(Map<String, Object> extra);

    void onDPVideoCompletion(Map<String, Object> extra);
}

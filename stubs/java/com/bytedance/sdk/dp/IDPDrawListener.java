/*
 * Stand-in for the content SDK's draw-widget callbacks (com.bytedance.sdk.dp), which no registry serves: written
 * from this project's callers only.
 */
package com.bytedance.sdk.dp;

import java.util.Map;

public interface IDPDrawListener extends IDPListener {
    void onDPPageChange(int position);

    void onDPVideoPlay(Map<String, Object> extra);

    void onDPVideoCompletion(Map<String, Object> extra);

    void onDPVideoOver(Map<String, Object> extra);

    void onDPClose();

    void onDPClickAuthorName(Map<String, Object> extra);

    void onDPClickAvatar(Map<String, Object> extra);

    void onDPClickComment(Map<String, Object> extra);

    void onDPClickLike(boolean isLike, Map<String, Object> extra);

    void onDPVideoPause(Map<String, Object> extra);

    void onDPVideoContinue(Map<String, Object> extra);
}

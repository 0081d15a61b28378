/*
 * Stand-in for the game-centre SDK (com.cmcm.cmgame), which no registry serves: written from this
 * project's callers only. The app hands its image loader in through CmGameSdk.initCmGameSdk.
 */
package com.cmcm.cmgame;

import android.content.Context;
import android.widget.ImageView;

public interface IImageLoader {
    void loadImage(Context context, String imgUrl, ImageView imageView, int defaultResId);
}

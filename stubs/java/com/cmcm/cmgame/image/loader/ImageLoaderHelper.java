/*
 * Stand-in for the game-centre SDK's image helper (com.cmcm.cmgame), which no registry serves: it
 * hands every image on to the IImageLoader the app gave CmGameSdk, with a placeholder drawable.
 */
package com.cmcm.cmgame.image.loader;

import android.content.Context;
import android.widget.ImageView;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.R;

public final class ImageLoaderHelper {

    private ImageLoaderHelper() {
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        CmGameSdk.getImageLoader().loadImage(context, url, imageView, R.drawable.cmgame_sdk_bg_rectangle_gray);
    }
}

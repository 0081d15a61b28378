/*
 * Handles a tap on the section's right-side image: the uri goes to the holder's handleUri, and
 * reportClick then records the tap.
 */
package com.cmcm.cmgame.cube.gamelist;

import android.net.Uri;
import android.view.View;

class IconUriListener implements View.OnClickListener {
    final GameSectionHolder holder;
    final Uri uri;

    IconUriListener(GameSectionHolder holder, Uri uri) {
        this.holder = holder;
        this.uri = uri;
    }

    @Override
    public void onClick(View v) {
        holder.handleUri(uri);
        holder.reportClick();
    }
}

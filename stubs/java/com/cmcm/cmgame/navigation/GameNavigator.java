/*
 * Stand-in for the game-centre SDK's link handler (com.cmcm.cmgame), which no registry serves: a link
 * names a game as its "gameid" query parameter, and opens the stand-in screen of that game.
 */
package com.cmcm.cmgame.navigation;

import android.content.Context;
import android.net.Uri;

import com.cmcm.cmgame.GameScreenActivity;

public final class GameNavigator {

    private GameNavigator() {
    }

    public static void navigate(Context context, String link) {
        GameScreenActivity.start(context, Uri.parse(link).getQueryParameter("gameid"), null);
    }
}

/*
 * Stand-in for the game-centre SDK's game starter (com.cmcm.cmgame), which no registry serves: the H5
 * games can't be had here, so a game starts as the stand-in screen of that game.
 */
package com.cmcm.cmgame.utils;

import com.cmcm.cmgame.GameScreenActivity;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.GameListReporter.ReportParams;

public final class GameLauncher {

    private GameLauncher() {
    }

    public static void startGame(GameInfo gameInfo, ReportParams reportParams) {
        GameScreenActivity.start(AppContextHolder.getContext(), gameInfo.getGameId(), gameInfo.getName());
    }
}

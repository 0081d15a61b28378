/*
 * Handles a tap on a game row. Unless the adapter's search query is null, it first sends a click
 * report and a cube action report, then launches the game with the report parameters captured at
 * bind time.
 */
package com.cmcm.cmgame.cube.gamelist;

import android.view.View;

import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.CubeReport;
import com.cmcm.cmgame.report.GameListReporter;
import com.cmcm.cmgame.report.GameListReporter.ReportParams;
import com.cmcm.cmgame.utils.GameLauncher;

class GameClickListener implements View.OnClickListener {
    final GameAdapter gameAdapter;
    final GameInfo gameInfo;
    final ReportParams reportParams;

    GameClickListener(GameAdapter gameAdapter, GameInfo gameInfo, ReportParams reportParams) {
        this.gameAdapter = gameAdapter;
        this.gameInfo = gameInfo;
        this.reportParams = reportParams;
    }

    @Override
    public void onClick(View v) {
        // Reads the adapter's query at click time rather than bind time, so a query set to null
        // after binding suppresses both reports.
        if (gameAdapter.searchQuery != null) {
            GameListReporter.getInstance()
                    .reportClick(gameInfo.getGameId(), gameAdapter.searchQuery,
                            gameInfo.getTypeTagList(), reportParams.pageName,
                            reportParams.sectionName, reportParams.version,
                            reportParams.rowIndex, reportParams.position);
            // Action 2 carries the game name with the adapter's tab and template ids, so the
            // adapter's tabSource must be set before a click.
            new CubeReport().setAction(2)
                    .setGameName(gameInfo.getName())
                    .setTabId(gameAdapter.tabSource.getTabId())
                    .setTemplateId(gameAdapter.templateId)
                    .report();
        }
        // The game starts whether or not the reports were sent.
        GameLauncher.startGame(gameInfo, reportParams);
    }
}

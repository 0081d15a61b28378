/*
 * Reports a game row's exposure once per GameInfo. On each check from ExposureMonitor, it sends
 * action 6 if the row is visible and the game still needs reporting, then clears that flag.
 */
package com.cmcm.cmgame.cube.gamelist;

import com.cmcm.cmgame.exposure.ExposureMonitor;
import com.cmcm.cmgame.report.CubeReport;
import com.cmcm.cmgame.utils.ViewUtils;

class VisibilityReporter implements ExposureMonitor.Listener {

    final GameAdapter.GameViewHolder holder;

    VisibilityReporter(GameAdapter.GameViewHolder gameViewHolder) {
        this.holder = gameViewHolder;
    }

    @Override
    public void onCheckVisible() {

        // Null until the holder is first bound.
        if (holder.gameInfo == null) {
            return;
        }
        if (!holder.gameInfo.isNeedReportVisible()) {
            return;
        }
        if (ViewUtils.isVisible(holder.itemView)) {
            new CubeReport().setAction(6)
                    .setGameName(holder.gameInfo.getName())
                    .setTabId(holder.tabSource.getTabId())
                    .setTemplateId(holder.templateId)
                    .report();
            // The flag is cleared on the GameInfo rather than the holder, so another holder
            // showing the same game later does not report it again.
            holder.gameInfo.setNeedReportVisible(false);
        }

    }
}

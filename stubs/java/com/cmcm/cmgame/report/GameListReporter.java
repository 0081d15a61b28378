/*
 * Stand-in for the game-centre SDK's game-list report (com.cmcm.cmgame), which no registry serves:
 * there is no report server here, so each show and click is kept in memory instead of being sent.
 */
package com.cmcm.cmgame.report;

import java.util.ArrayList;
import java.util.List;

public class GameListReporter {

    public static final String EVENT_SHOW = "show";
    public static final String EVENT_CLICK = "click";

    private static final GameListReporter sInstance = new GameListReporter();

    private final List<Report> mReports = new ArrayList<>();

    public static GameListReporter getInstance() {
        return sInstance;
    }

    public void reportShow(String gameId, String query, List<String> tags, String pageName,
                           String sectionName, String version, int rowIndex, int position) {
        keep(EVENT_SHOW, gameId, new ReportParams(pageName, sectionName, version, rowIndex, position));
    }

    public void reportClick(String gameId, String query, List<String> tags, String pageName,
                            String sectionName, String version, int rowIndex, int position) {
        keep(EVENT_CLICK, gameId, new ReportParams(pageName, sectionName, version, rowIndex, position));
    }

    private synchronized void keep(String event, String gameId, ReportParams params) {
        mReports.add(new Report(event, gameId, params));
    }

    /** The reports made so far, oldest first. */
    public synchronized List<Report> getReports() {
        return new ArrayList<>(mReports);
    }

    public static class ReportParams {
        public String pageName;
        public String sectionName;
        public String version;
        public int rowIndex;
        public int position;

        public ReportParams(String pageName, String sectionName, String version, int rowIndex, int position) {
            this.pageName = pageName;
            this.sectionName = sectionName;
            this.version = version;
            this.rowIndex = rowIndex;
            this.position = position;
        }
    }

    /** One kept report. */
    public static class Report {
        public final String event;
        public final String gameId;
        public final ReportParams params;

        Report(String event, String gameId, ReportParams params) {
            this.event = event;
            this.gameId = gameId;
            this.params = params;
        }
    }
}

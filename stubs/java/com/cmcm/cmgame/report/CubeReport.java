/*
 * Stand-in for the game-centre SDK's section report (com.cmcm.cmgame), which no registry serves:
 * there is no report server here, so each report is kept in memory instead of being sent.
 */
package com.cmcm.cmgame.report;

import java.util.ArrayList;
import java.util.List;

public class CubeReport {

    private static final List<CubeReport> sReports = new ArrayList<>();

    private int mAction;
    private String mGameName;
    private String mTabId;
    private String mTemplateId;

    public CubeReport setAction(int action) {
        mAction = action;
        return this;
    }

    public CubeReport setGameName(String gameName) {
        mGameName = gameName;
        return this;
    }

    public CubeReport setTabId(String tabId) {
        mTabId = tabId;
        return this;
    }

    public CubeReport setTemplateId(String templateId) {
        mTemplateId = templateId;
        return this;
    }

    public void report() {
        synchronized (sReports) {
            sReports.add(this);
        }
    }

    public void reportAction(int action, String gameName, String tabId, String templateId) {
        setAction(action).setGameName(gameName).setTabId(tabId).setTemplateId(templateId).report();
    }

    /** The reports made so far, oldest first. */
    public static List<CubeReport> getReports() {
        synchronized (sReports) {
            return new ArrayList<>(sReports);
        }
    }

    public int getAction() {
        return mAction;
    }

    public String getGameName() {
        return mGameName;
    }

    public String getTemplateId() {
        return mTemplateId;
    }
}

package com.cmcm.cmgame.cube;

/**
 * The tab whose sections are shown; its id goes into the section reports.
 */
public interface TabSource {
    /**
     * One source serves every section the adapter binds.
     */
    String getTabId();
}

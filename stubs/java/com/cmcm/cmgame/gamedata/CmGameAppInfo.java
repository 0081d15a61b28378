/*
 * Stand-in for the game-centre SDK's app settings (com.cmcm.cmgame), which no registry serves:
 * the values the app sets at start-up, kept as given.
 */
package com.cmcm.cmgame.gamedata;

public class CmGameAppInfo {

    private String appId;
    private String appHost;
    private TTInfo ttInfo;
    private int rewardAdProbability;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppHost(String appHost) {
        this.appHost = appHost;
    }

    public void setTtInfo(TTInfo ttInfo) {
        this.ttInfo = ttInfo;
    }

    public void setRewardAdProbability(int rewardAdProbability) {
        this.rewardAdProbability = rewardAdProbability;
    }

    /** The ad ids of the game centre's own ads. */
    public static class TTInfo {
        private String rewardVideoId;
        private String fullVideoId;
        private String gameEndExpressFeedAdId;
        private String gameListExpressFeedId;

        public void setRewardVideoId(String rewardVideoId) {
            this.rewardVideoId = rewardVideoId;
        }

        public void setFullVideoId(String fullVideoId) {
            this.fullVideoId = fullVideoId;
        }

        public void setGameEndExpressFeedAdId(String gameEndExpressFeedAdId) {
            this.gameEndExpressFeedAdId = gameEndExpressFeedAdId;
        }

        public void setGameListExpressFeedId(String gameListExpressFeedId) {
            this.gameListExpressFeedId = gameListExpressFeedId;
        }
    }
}

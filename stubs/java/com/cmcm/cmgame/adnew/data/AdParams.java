/*
 * Stand-in for the game-centre SDK's ad request (com.cmcm.cmgame), which no registry serves: where an
 * ad goes and how wide it is, in dp.
 */
package com.cmcm.cmgame.adnew.data;

import android.view.ViewGroup;

public class AdParams {

    private ViewGroup mContainer;
    private int mWidth;

    public static Builder createBuild() {
        return new Builder();
    }

    public ViewGroup getContainer() {
        return mContainer;
    }

    public int getWidth() {
        return mWidth;
    }

    public static class Builder {
        private final AdParams mParams = new AdParams();

        public Builder setContainer(ViewGroup container) {
            mParams.mContainer = container;
            return this;
        }

        public Builder setWidth(int width) {
            mParams.mWidth = width;
            return this;
        }

        public AdParams build() {
            return mParams;
        }
    }
}

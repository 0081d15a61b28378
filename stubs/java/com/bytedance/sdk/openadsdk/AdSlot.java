/*
 * Stand-in for the ad SDK's ad request (com.bytedance.sdk.openadsdk), which no registry serves:
 * the placeholder splash fills the space it is given and is the same for every code id; an express
 * ad's placeholder takes the size (dp) the request accepts, so that is all the slot keeps.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    final float mExpressViewWidth;
    final float mExpressViewHeight;

    private AdSlot(float expressViewWidth, float expressViewHeight) {
        mExpressViewWidth = expressViewWidth;
        mExpressViewHeight = expressViewHeight;
    }

    public static class Builder {
        private float mExpressViewWidth;
        private float mExpressViewHeight;

        /**
         * Ignores the code id, which the ad SDK's slot keeps.
         */
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            mExpressViewWidth = width;
            mExpressViewHeight = height;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(mExpressViewWidth, mExpressViewHeight);
        }
    }
}

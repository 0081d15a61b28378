/*
 * Stand-in for the ad SDK's ad request (com.bytedance.sdk.openadsdk), which no registry serves:
 * the placeholder splash fills the space it is given and is the same for every code id, so the
 * builder keeps nothing.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    private AdSlot() {
    }

    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}

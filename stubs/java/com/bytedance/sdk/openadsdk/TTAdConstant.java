/*
 * Stand-in for the ad SDK's constants (com.bytedance.sdk.openadsdk), which no registry serves.
 */
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {

    /** An ad whose click downloads an app. */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    private TTAdConstant() {
    }
}

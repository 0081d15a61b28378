/*
 * Stand-in for the content SDK's feed item (com.bytedance.sdk.dp), which no registry serves: written
 * from this project's callers only.
 */
package com.bytedance.sdk.dp;

/** A feed item as the like and favour callbacks hand it on. */
public interface IDPNativeData {
    long getGroupId();

    boolean isLike();

    boolean isFavor();
}

/*
 * Stand-in for the content SDK's widget (com.bytedance.sdk.dp), which no registry serves: written
 * from this project's callers only.
 */
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();

    /** The draw widget's report page; null for the other widgets. */
    Fragment getReportFragment();

    /** True when the widget has nothing of its own open, so back may leave it. */
    boolean canBackPress();

    void destroy();
}

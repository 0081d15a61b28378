/*
 * Stand-in for the content SDK's draw-widget settings (com.bytedance.sdk.dp), which no registry serves: written
 * from this project's callers only.
 */
package com.bytedance.sdk.dp;

import android.view.View;

/** The stand-in's feeds carry no ads; the offset and the close control are kept. */
public class DPWidgetDrawParams {

    IDPDrawListener mListener;
    /** Room in dp left free under the feed, for the host's bottom bar. */
    int mBottomOffset;
    boolean mHideClose;
    View.OnClickListener mCloseListener;

    public static DPWidgetDrawParams obtain() {
        return new DPWidgetDrawParams();
    }

    public DPWidgetDrawParams adCodeId(String codeId) {
        return this;
    }

    public DPWidgetDrawParams adOffset(int offsetDp) {
        mBottomOffset = offsetDp;
        return this;
    }

    public DPWidgetDrawParams hideClose(boolean hide, View.OnClickListener closeListener) {
        mHideClose = hide;
        mCloseListener = closeListener;
        return this;
    }

    public DPWidgetDrawParams listener(IDPDrawListener listener) {
        mListener = listener;
        return this;
    }
}

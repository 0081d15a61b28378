/*
 * Stand-in for the content SDK's grid-widget settings (com.bytedance.sdk.dp), which no registry serves: written
 * from this project's callers only.
 */
package com.bytedance.sdk.dp;

/** The stand-in's feeds carry no ads, so only the listener is kept. */
public class DPWidgetGridParams {

    IDPGridListener mListener;

    public static DPWidgetGridParams obtain() {
        return new DPWidgetGridParams();
    }

    public DPWidgetGridParams adGridCodeId(String codeId) {
        return this;
    }

    public DPWidgetGridParams adDrawCodeId(String codeId) {
        return this;
    }

    public DPWidgetGridParams listener(IDPGridListener listener) {
        mListener = listener;
        return this;
    }
}

/*
 * Stand-in for the content SDK's common feed callbacks (com.bytedance.sdk.dp), which no registry serves: written
 * from this project's callers only.
 */
package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

/** What every widget reports about loading its feed. */
public interface IDPListener {
    void onDPRefreshFinish();

    void onDPRequestStart(Map<String, Object> extra);

    void onDPRequestSuccess(List<Map<String, Object>> data);

    void onDPRequestFail(int code, String msg, Map<String, Object> extra);
}

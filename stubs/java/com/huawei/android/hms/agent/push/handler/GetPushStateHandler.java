// Stand-in for Huawei HMSAgent's push-state request result handler.
package com.huawei.android.hms.agent.push.handler;

public interface GetPushStateHandler {
    void onResult(int rtnCode);
}

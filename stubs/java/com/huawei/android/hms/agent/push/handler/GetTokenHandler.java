// Stand-in for Huawei HMSAgent's push-token request result handler.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rtnCode);
}

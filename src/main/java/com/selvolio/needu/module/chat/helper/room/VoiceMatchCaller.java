/*
 * Reports the user's answer to a voice match call to the server through one shared instance.
 * sendCallResult sends the type as a decimal string; a failure shows the server's message as a
 * toast and success does nothing.
 */
package com.selvolio.needu.module.chat.helper.room;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;

public class VoiceMatchCaller {

    /**
     * Values meant for sendCallResult; any other int is sent unchanged.
     */
    public final static int TYPE_ACCEPT = 1;
    public final static int TYPE_REJECT = 2;

    public static VoiceMatchCaller getInstance() {
        return CallerHolder.INSTANCE;
    }

    public void sendCallResult(final int type) {
        RequestParams params = new RequestParams();
        params.setPath("match.voice.call.result").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);
        params.putParam("type", type + "");
        // Passes false with no activity, unlike the match request in VoiceMatchManager, which
        // passes its activity.
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject resp, int errno, String errmsg) throws Exception {
                CommonUtils.showToast(errmsg);
            }

            @Override
            public void onSuccess(JSONObject resp, Object id) throws Exception {

            }
        }.useDependContext(false, null));
    }

    private static class CallerHolder {
        private static final VoiceMatchCaller INSTANCE = new VoiceMatchCaller();
    }

}

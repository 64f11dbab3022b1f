package com.selvolio.needu.module.common.helper;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.model.UserConfigParam;

/**
 * Sends the user's changed settings (user.config.update): every field of the param that is set
 * goes up under its own name. The listener gets the param back with code 0 on success, or the
 * server's error code and text.
 */
public class UserConfigUpdater {

    public interface OnConfigUpdateListener {
        void onResult(UserConfigParam param, int code, String errorMessage);
    }

    public static void updateUserConfig(BaseActivity activity, final UserConfigParam param,
                                        final OnConfigUpdateListener listener) {
        RequestParams params = new RequestParams();
        params.setPath("user.config.update");
        JSONObject fields = (JSONObject) JSONObject.toJSON(param);
        for (String key : fields.keySet()) {
            if (fields.get(key) != null) {
                params.putParam(key, String.valueOf(fields.get(key)));
            }
        }
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object attachment) throws Exception {
                if (listener != null) {
                    listener.onResult(param, 0, "");
                }
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String errorMessage) throws Exception {
                if (listener != null) {
                    listener.onResult(param, errorCode, errorMessage);
                }
            }
        }.useLoading(true).useDependContext(true, activity));
    }
}

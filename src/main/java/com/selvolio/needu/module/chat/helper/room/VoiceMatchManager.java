/*
 * Starts a voice match by checking the microphone permission, asking for it when lacking, then
 * posting a match application and handing the parsed room info to the caller's callback.
 * requestMatch is the entry point. applyMatch runs at once when the permission is present or there
 * is no permission helper, and from the grant callback otherwise. A denied permission ends the
 * flow without calling the callback.
 */
package com.selvolio.needu.module.chat.helper.room;

import android.Manifest;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.permission.PermissionManager;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.model.VoiceMatchRoomInfo;

public class VoiceMatchManager {

    public static VoiceMatchManager getInstance() {
        return ManagerHolder.INSTANCE;
    }

    public void requestMatch(final BaseActivity activity, final MatchCallback callback) {
        // With a null permissionUtil the check is skipped and the match request goes out at once.
        if (activity.permissionUtil != null && activity.permissionUtil.isLacking(activity, Manifest.permission.RECORD_AUDIO)) {
            activity.permissionUtil.request(activity, 1001, new String[]{Manifest.permission.RECORD_AUDIO},
                    activity.permissionLackHelper, new PermissionManager.PermissionCallback() {
                        @Override
                        public void permissionGranted(int requestCode, String[] permissions) {
                            applyMatch(activity, callback);
                            // Both the grant and the lack branches reset the permission helper
                            // after handling the result.
                            activity.permissionUtil.reset();
                        }

                        @Override
                        public void permissionLack(int requestCode, String permission) {
                            activity.permissionUtil.reset();
                        }
                    });
        } else {
            applyMatch(activity, callback);
        }
    }

    private void applyMatch(final BaseActivity activity, final MatchCallback callback) {
        RequestParams params = new RequestParams();
        params.setPath("match.voice.apply").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject resp, Object id) throws Exception {
                // The response's data field is parsed as VoiceMatchRoomInfo.
                String data = resp.getString("data");
                VoiceMatchRoomInfo info = JSONObject.parseObject(data, VoiceMatchRoomInfo.class);
                // Stores the gap between the device clock and the server timestamp; e.g. device
                // time 1000500 and server timestamp 1000000 give 500.
                info.setLesTime(System.currentTimeMillis() - info.getServerTimestamp());
                if (callback != null)
                    callback.onSuccess(info);
            }

            @Override
            public void onFail(JSONObject resp, int errno, String errmsg) throws Exception {
                // The toast shows on every failure; the callback, when there is one, also gets
                // errno and the message.
                CommonUtils.showToast(errmsg);
                if (callback != null)
                    callback.onFail(errno, errmsg);
            }

        }.useDependContext(true, activity));
    }

    private static class ManagerHolder {
        private static final VoiceMatchManager INSTANCE = new VoiceMatchManager();
    }

    public interface MatchCallback {

        void onSuccess(VoiceMatchRoomInfo matchRoomInfo);

        void onFail(int errno, String errmsg);
    }

}

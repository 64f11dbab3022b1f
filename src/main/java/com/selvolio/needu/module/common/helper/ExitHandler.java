/*
 * Runs the client side of logging out when it receives a Message. what 1 tears down live voice,
 * room, game and match sessions, calls the logout API, wipes tokens, stored credentials, caches
 * and notifications, optionally restarts at the splash screen, and finally clears the in-memory
 * user. what -1 reports a failure, and what 0 only hides the loading dialog. The setters return
 * this, so restartToSplash and needLogout can be configured in one chain before the message is
 * sent. The context is held weakly: each step that needs it is skipped once it has been collected,
 * while the data clean-up still runs.
 */
package com.selvolio.needu.module.common.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.LoginState;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.DictStore;
import com.selvolio.needu.lib.emoji.manager.EmojiDataManager;
import com.selvolio.needu.lib.emoji.manager.EmojiTabManager;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.interactive.InteractiveMicManager;
import com.selvolio.needu.lib.redpoint.RedPointCache;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.chat.service.RoomMicService;
import com.selvolio.needu.module.chat.service.VoiceChatService;
import com.selvolio.needu.module.chat.service.VoiceMatchService;
import com.selvolio.needu.module.chat.ui.room.RoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.VoiceMatchRoomActivity;
import com.selvolio.needu.module.common.config.BbsSection;
import com.selvolio.needu.module.common.ui.SplashMain;
import com.selvolio.needu.module.game.service.UndercoverService;
import com.selvolio.needu.module.game.ui.UndercoverRoomActivity;

import java.lang.ref.WeakReference;

/**
 * 登录退出
 */
public class ExitHandler extends Handler {

    boolean showLoading = false;
    boolean restartToSplash = false;
    /**
     * When false, the server logout call is skipped and only local state is cleared.
     */
    boolean needLogout = true;
    WeakReference<Context> contextRef;

    public ExitHandler(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    @Override
    public void handleMessage(Message msg) {
        // 处理结果
        if (msg.what == 1) {
            //清除语音聊天室数据
            if (contextRef != null && contextRef.get() != null && VoiceChatService.isRunning()) {
                Context context = contextRef.get();
                InteractiveMicManager.getInstance().reset();
                Intent intent = new Intent(contextRef.get(), VoiceChatService.class);
                // Sends a request with action 5 to the running voice chat service through an
                // Intent extra.
                VoiceChatService.ServiceRequest serviceRequest = new VoiceChatService.ServiceRequest();
                serviceRequest.setAction(5);
                intent.putExtra("service_request", serviceRequest);
                // Android 8.0 and later restrict starting services from the background, so
                // startForegroundService is used there, together with the foreground extra.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.putExtra("foreground", true);
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }
            //清空语音房数据
            if (contextRef != null && contextRef.get() != null && RoomBaseService.hasCurrentRoom()) {
                RoomForVoiceActivity.launchRoomService(contextRef.get(), true);
            }
            // 卧底
            if (contextRef != null && contextRef.get() != null && UndercoverService.isLogin) {
                PageStack.finishByClass(UndercoverRoomActivity.class);
            }
            // 语音房
            if (contextRef != null && contextRef.get() != null && RoomMicService.isInRoom()) {
                RoomMicService.start(contextRef.get(), true);
            }
            // 取消匹配
            if (contextRef != null && contextRef.get() != null && VoiceMatchService.hasLoveState()) {
                VoiceMatchRoomActivity.requestMatchService(contextRef.get(), false, "exitHandler");
            }
            LoginState.loggedOut = true;
            //退出调用接口
            if (needLogout) {
                // The request is sent without waiting; clean-up continues regardless of the reply.
                sendLogoutRequest();
            }
            //清理推送相关数据
            CommonUtils.saveToken("", 0L);
            //删除登录相关信息
            clearLocalData();
            //删除设置信息
            CommonUtils.saveThirdLoginInfo(AppInitializer.getInstance().getApplication(), "", "", "", "", "", "");
            //清除登录用户的帐号密码
            clearLoginInfo();
            //取消提示
            NotificationHelper.cancelAllNotifications();
            //清除贴图数据缓存
            EmojiTabManager.getInstance().clearTabs();
            EmojiDataManager.getInstance().clearCache();
            //清除小红点数据
            RedPointCache.getInstance().clearNodes();
            AppInitializer.getInstance().resetLoverState(true);
            AppInitializer.getInstance().resetSweetMessages(true);
            AppInitializer.getInstance().clearVideoFriendMessages();
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the held context is not an
            // Activity; PageStack.finishExceptClass is then asked to close the other pages.
            if (contextRef != null && contextRef.get() != null && restartToSplash) {
                if (contextRef.get() instanceof BaseActivity) {
                    ((BaseActivity) contextRef.get()).hideLoadingDialog();
                }
                Intent intent = new Intent(contextRef.get(), SplashMain.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contextRef.get().startActivity(intent);
                PageStack.finishExceptClass(SplashMain.class);
            }
            
            // Cleared last because clearLocalData above builds its MMKV key from the current uid;
            // resetting the uid first would target the key for uid 0 instead.
            UserSession.userUid = 0;
            UserSession.currentUser = null;

        } else if (msg.what == -1) {
            // The toast tells the user that logout failed and to try again later; the loading
            // dialog is then hidden if the context is a BaseActivity.
            CommonUtils.showToast("退出失败，请稍后重试");
            if (contextRef != null && contextRef.get() != null && contextRef.get() instanceof BaseActivity) {
                ((BaseActivity) contextRef.get()).hideLoadingDialog();
            }
        } else if (msg.what == 0) {
            if (contextRef != null && contextRef.get() != null && contextRef.get() instanceof BaseActivity) {
                ((BaseActivity) contextRef.get()).hideLoadingDialog();
            }
        }

    }

    public ExitHandler setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    public ExitHandler setRestartToSplash(boolean restartToSplash) {
        this.restartToSplash = restartToSplash;
        return this;
    }

    public ExitHandler setNeedLogout(boolean needLogout) {
        this.needLogout = needLogout;
        return this;
    }

    private void clearLocalData() {
        // Besides the refresh time, the saved bbs city is emptied both in MMKV and in the async
        // cache under the bbsCity section code.
        ImageErrorHolder.IMAGE_ERROR = null;
        //清除附近人刷新时间
        MmkvUtils.putLong3("REFRESH_LOVERS_TIME_" + UserSession.getUidString(), 0L);
        MmkvUtils.putString3("pref_bbs_city", "");
        CacheHelper.getInstance().saveCacheAsync(BbsSection.bbsCity.code.intValue(), "");
    }

    /**
     * Static, so it can be called without a handler instance; it overwrites the stored uid,
     * account, password, third-party login type and openid with empty strings rather than deleting
     * the entries.
     */
    public static void clearLoginInfo() {
        DictStore.getInstance().putValues("login_info",
                new String[][]{
                        {"user_uid", ""},
                        {"user_account", ""},
                        {"user_password", ""}
                }
        );
        DictStore.getInstance().putValues("login_third_info",
                new String[][]{
                        {"user_third_type", ""},
                        {"user_openid", ""}
                }
        );
    }

    private void sendLogoutRequest() {
        RequestParams params = new RequestParams();
        params.setPath("logout");
        JsonResponseHandler jh = new JsonResponseHandler() {

            @Override
            public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {

            }

            @Override
            public void onSuccess(JSONObject response, Object obj) throws Exception {

            }
        };
        // Both callbacks are empty, so success and failure alike are ignored; no loading dialog is
        // shown and no context is passed to the handler.
        RequestManager.getInstance().send(params, jh.useLoading(false).useDependContext(true, null));
    }
}

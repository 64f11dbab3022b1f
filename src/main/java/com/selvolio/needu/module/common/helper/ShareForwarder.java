/*
 * Forwards a ShareMedia item as an IM message to a user picked on the LoversChoose screen.
 * startChooseActivity stamps the intent with a verify code taken from the current time. The
 * chooser's ChooseUserEvent comes back through EventBus and is acted on only when its code
 * matches, and forwardTo then sends the media and reports through ForwardListener. The constructor
 * registers with EventBus, so unregister must be called when the forwarder is no longer needed.
 * setMedia has to run before a choice arrives, or forwardTo returns without sending.
 */
package com.selvolio.needu.module.common.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.selvolio.needu.common.model.ShareMedia;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.constant.MessageSendStatus;
import com.selvolio.needu.module.common.model.event.ChooseUserEvent;
import com.selvolio.needu.module.lover.ui.LoversChoose;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * IM消息转发
 */
public class ShareForwarder {
    private ShareMedia media;
    private ChooseParams params;
    private ForwardListener listener;
    /**
     * Stays -1 until a chooser is launched. Each launch replaces it, so only a selection from the
     * latest launch is forwarded.
     */
    private long verifyCode = -1;

    public ShareForwarder(ChooseParams params) {
        this.params = params;
        EventBus.getDefault().register(this);
    }

    public void setMedia(ShareMedia media) {
        this.media = media;
    }

    public void setParams(ChooseParams params) {
        this.params = params;
    }

    public void startChooseActivity(Context context) {
        Intent intent = new Intent(context, LoversChoose.class);
        putParams(intent, params);
        context.startActivity(intent);
    }

    public void forwardTo(Map<String, String> userData, final BaseActivity activity) {
        // A null map or missing media ends the call silently; no listener callback fires.
        if (userData == null || media == null) {
            return;
        }

        if (activity != null) {
            activity.showLoadingDialog();
        }

        int conversationType = 1;
        // These keys match the ones onEventMainThread builds; a missing key gives null.
        String friendUid = userData.get("friendUid");
        String friendNk = userData.get("friendNickname");

        MessageSender to = new MessageSender(friendUid, conversationType);

        IMTO profile = new IMTO(friendUid, friendNk,"");

        IMMessageSender.sendShareMedia(to, media, new TIMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The result is cast to TIMMessage before the history update.
                onSendSuccess((TIMMessage) o);
            }

            @Override
            public void onError(int i, String s) {
                // The loading dialog is hidden on the error path as well as the success path.
                if (activity != null) {
                    activity.hideLoadingDialog();
                }
                if (listener != null) {
                    listener.onError(i, s);
                }
            }

            public void onSendSuccess(TIMMessage msg) {
                if (activity != null) {
                    activity.hideLoadingDialog();
                }

                // 更新发送状态
                String messageId = msg.getMsgId();
                // Looks up the stored history record by message id and marks it sent under the
                // message's unique id.
                MessageSendCallback.updateHistoryState(
                        MessageSendCallback.loadHistory(messageId, true), "" + msg.getMsgUniqueId(),
                        MessageSendStatus.sent.code, false);

                if (listener != null) {
                    listener.onSuccess();
                }
            }
        },profile);
    }

    /**
     * params must be non-null here; the constructor or setParams supplies it.
     */
    private void putParams(Intent intent, ChooseParams params) {
        if (intent == null) {
            return;
        }

        // The same value must come back in ChooseUserEvent.getVerfyCode for onEventMainThread to
        // act.
        verifyCode = System.currentTimeMillis();
        intent.putExtra("page_title", params.pageTitle);
        intent.putExtra("page_tips_no_content", params.tipsNoContent);
        intent.putExtra("dialog_title", params.dialogTitle);
        intent.putExtra("dialog_content", params.dialogContent);
        intent.putExtra("userType", params.userType);
        intent.putExtra("verfyCode", verifyCode);
    }

    public void setForwardListener(ForwardListener forwardListener) {
        this.listener = forwardListener;
    }

    /**
     * By greenrobot EventBus naming, this runs on the main thread; every registered forwarder
     * receives the event and filters it by the code.
     */
    public void onEventMainThread(ChooseUserEvent event) {
        if (verifyCode != event.getVerfyCode()) {
            return;
        }

        Map<String, String> map = new ArrayMap<>();
        // The uid becomes a string so that it fits the map forwardTo reads.
        map.put("friendUid", "" + event.getChooseUid());
        map.put("friendNickname", event.getNickname());
        forwardTo(map, event.getActivity());
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public static class ChooseParams {
        public static final int DEFAULT_TYPE = 2;
        public String pageTitle;
        public String tipsNoContent;
        public String dialogTitle;
        public String dialogContent;
        public int userType;
    }

    public interface ForwardListener {
        void onSuccess();

        void onError(int code, String msg);
    }
}

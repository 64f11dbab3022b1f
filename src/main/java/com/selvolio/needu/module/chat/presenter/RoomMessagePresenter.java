/*
 * Handles two jobs for a one-to-one chat. It fetches an adventure score and, when the score is
 * positive, sends it as an adventure-dice message. It also pages through the C2C message history
 * held by the IM SDK. lastMessage keeps the first element of the previous page and is passed as
 * the start point of the next getMessage call, until clearLastMessage resets it. Fetched messages
 * are not returned to the view; they are wrapped and pushed into ImManager's shared message
 * listener.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.lib.im.ImManager;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.im.model.TIMMessageWrapper;
import com.selvolio.needu.module.chat.contract.RoomMessageContract;

import java.util.ArrayList;
import java.util.List;

public class RoomMessagePresenter implements RoomMessageContract.RoomMessagePresenter {

    private RoomMessageContract.RoomMessageView view;

    /**
     * Null until the first history page arrives, and again after clearLastMessage.
     */
    private TIMMessage lastMessage;

    public RoomMessagePresenter(RoomMessageContract.RoomMessageView view) {
        this.view = view;
        // start registers the presenter with the view, so construction alone completes the wiring.
        start();
    }

    @Override
    public void start() {
        view.setPresenter(this);
    }

    @Override
    public void stop() {

    }

    @Override
    public void loadAdventureScore(String uid) {
        RequestParams params = new RequestParams();
        params.setPath("pretendLovers.game.adventure");
        params.putParam("friend_uid", uid);

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object responseExtra) throws Exception {
                // Any error while reading data.score leaves score at 0, and a score of 0 or less
                // sends nothing.
                int score = 0;
                try {
                    score = response.getJSONObject("data").getIntValue("score");
                } catch (Exception e) {
                }
                if (score <= 0) {
                    return;
                }
                // The score is sent as a string through the view's sender to the recipient the
                // view names.
                IMMessageSender.sendAdventureDice(view.getMessageSender(), String.valueOf(score), new MessageSendCallback(), view.getImTo());
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getHttpHost()).useLoading(true));
    }

    @Override
    public void loadHistory(String userId, final int num) {
        CcpLogHelper.error("wx", "拉取消息数：" + num);

        // A null conversation skips the fetch entirely, with no callback to the view.
        TIMConversation timConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, userId);
        if (timConversation != null) {
            // SDK errors are ignored, so a failed page leaves lastMessage unchanged.
            timConversation.getMessage(num, lastMessage, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    handleMessages(timMessages);
                }

                public void handleMessages(List<TIMMessage> timMessages) {
                    if (timMessages == null || timMessages.isEmpty()) {
                        return;
                    }
                    CcpLogHelper.error("wx", "timMessages size=" + timMessages.size());

                    // 倒序包装，最早的一条作为下次拉取的起点
                    List<TIMMessageWrapper> wrappers = new ArrayList<>();
                    // Walking from the last index down reverses the page; for example, [a, b, c]
                    // becomes wrappers [c, b, a], and lastMessage is set to a when i reaches 0.
                    for (int i = timMessages.size() - 1; i >= 0; i--) {
                        TIMMessage message = timMessages.get(i);

                        TIMMessageWrapper wrapper = new TIMMessageWrapper();
                        wrapper.timMessage = message;
                        wrapper.stopNotify = true;

                        wrappers.add(wrapper);

                        if (i == 0) {
                            lastMessage = message;
                        }
                    }
                    // With no registered listener the wrappers are dropped, although lastMessage
                    // has already moved.
                    if (ImManager.messageListener != null) {
                        try {
                            // If enqueueAll is interrupted, the stack trace is printed and the
                            // batch is not retried.
                            ImManager.messageListener.enqueueAll(wrappers);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            });
        }
    }

    @Override
    public void clearLastMessage() {
        lastMessage = null;
    }

}

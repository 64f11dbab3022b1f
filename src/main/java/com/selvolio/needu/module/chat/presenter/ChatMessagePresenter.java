/*
 * Sends the adventure-dice score message for a one-to-one chat and pages older messages of a C2C
 * conversation from the IM SDK into ImManager's shared message listener. Paging depends on
 * lastMessage: each delivered page moves that cursor and reset clears it, so the next load starts
 * without one. The constructor registers the presenter on its view before anything else runs.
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
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.im.ImManager;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.model.TIMMessageWrapper;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.contract.ChatContract;

import java.util.ArrayList;
import java.util.List;

public class ChatMessagePresenter implements ChatContract.Presenter{

    /**
     * Source of the sender, the target and the host context; the presenter registers itself on it
     * during construction.
     */
    private ChatContract.View2 view;

    /**
     * Calls onStart right away, so the view holds its presenter once the constructor returns.
     */
    public ChatMessagePresenter(ChatContract.View2 view) {
        this.view = view;
        onStart();
    }

    @Override
    public void onStart() {
        view.setPresenter(this);
    }

    @Override
    public void sendGameScore(String target) {
        RequestParams params = new RequestParams();
        params.setPath("pretendLovers.game.adventure");
        params.putParam("friend_uid",target);
        RequestManager.getInstance().send(params,new JsonResponseHandler(){

            @Override
            public void onSuccess(JSONObject response, Object extraData) throws Exception {
                // Any failure to read data.score, such as a missing data object, leaves score at
                // 0.
                int score = 0;
                try {
                    score = response.getJSONObject("data").getIntValue("score");
                }catch (Exception e){
                    // score stays 0 when it is missing
                }
                // A score of zero or below sends nothing; e.g. a score of 5 sends the dice message
                // with "5".
                if(score <= 0){
                    return;
                }
                // Sent from the view's sender to the view's target through the IM sender, not
                // through the HTTP request.
                IMMessageSender.sendAdventureDice(view.getSender(), String.valueOf(score), new MessageSendCallback(),view.getTarget());
            }

            @Override
            public void onFail(JSONObject response, int statusCode, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true,(BaseActivity) view.getHostContext()).useLoading(true));
    }

    /**
     * Paging cursor shared by loadHistoryMessages and handleMessages; it is null until a page
     * arrives and again after reset.
     */
    private TIMMessage lastMessage;

    @Override
    public void loadHistoryMessages(String chatId,int size) {
        CcpLogHelper.error("wx","拉取消息数：" + size);
        // If the SDK returns no conversation for this id, nothing is requested and no callback
        // runs.
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, chatId);
        if (conversation != null) {
            conversation.getMessage(size, lastMessage, new TIMValueCallBack() {
                // SDK errors are ignored: no toast is shown and lastMessage keeps its value.
                @Override
                public void onError(int code, String msg) {

                }

                @Override
                public void onSuccess(Object obj) {
                    List<TIMMessage> timMessages = (List<TIMMessage>) obj;
                    handleMessages(timMessages);
                }
            });
        }
    }

    /**
     * Clears the cursor so the next loadHistoryMessages passes null as the last message.
     */
    @Override
    public void reset() {
        lastMessage = null;
    }

    private void handleMessages(List<TIMMessage> timMessages) {
        if (timMessages == null || timMessages.isEmpty()) {
            return;
        }
        CcpLogHelper.error("wx", "timMessages size=" + timMessages.size());
        List<TIMMessageWrapper> messages = new ArrayList<>();
        // Walks the page from last to first, which reverses its order, and keeps the last index
        // (the oldest message) as the next cursor. Example: a page [m3, m2, m1] is delivered as
        // [m1, m2, m3] with lastMessage = m1.
        for (int i = timMessages.size() - 1; i >= 0; i--) {
            TIMMessage timMessage = timMessages.get(i);
            TIMMessageWrapper wrapper = new TIMMessageWrapper();
            wrapper.timMessage = timMessage;
            // Every history message is marked stopNotify before it reaches the listener.
            wrapper.stopNotify = true;
            messages.add(wrapper);
            if (i == timMessages.size() - 1) {
                lastMessage = timMessage;
            }
        }
        // With no listener registered the page is dropped, though lastMessage has already moved
        // past it.
        if (ImManager.messageListener != null) {
            try {
                ImManager.messageListener.enqueueAll(messages);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {

    }
}

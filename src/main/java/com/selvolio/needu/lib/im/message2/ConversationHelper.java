/*
 * Static pass-throughs to TIMConversation for read marks, message paging and unread counts.
 * markAllRead hands markReadUpTo a null message, and markReadUpTo ignores both the success and the
 * error callback, so callers never learn the outcome.
 */
package com.selvolio.needu.lib.im.message2;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class ConversationHelper {
    public static void markAllRead(TIMConversation conversation) {
        markReadUpTo(conversation, null);

    }

    public static void markReadUpTo(TIMConversation conversation, TIMMessage msg) {
        conversation.setReadMessage(msg, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * Forwards count, anchor message and callback to getMessage unchanged; results reach the
     * caller only through the callback.
     */
    public static void fetchMessages(TIMConversation conversation, int count, TIMMessage msg, TIMValueCallBack<List<TIMMessage>> callback) {

        conversation.getMessage(count, msg, callback);
    }

    public static long getUnreadCount(TIMConversation conversation) {
        return conversation.getUnreadMessageNum();
    }
}

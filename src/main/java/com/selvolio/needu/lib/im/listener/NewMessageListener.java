/*
 * Buffers incoming SDK messages in a static queue and drains them on ImManager.executor. The
 * worker marks each conversation read up to the message, parses it with MessageParser and calls
 * resolve, logging a false result as deduplicated. The processing flag is guarded by the
 * processor's monitor, so scheduleProcessing submits a worker only when none is running for this
 * instance.
 */
package com.selvolio.needu.lib.im.listener;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.im.ImManager;
import com.selvolio.needu.lib.im.message.MessageParser;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.message2.ConversationHelper;
import com.selvolio.needu.lib.im.model.TIMMessageWrapper;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NewMessageListener implements TIMMessageListener {
    /**
     * Static, so all instances share one queue, while processing belongs to each instance.
     */
    private static ConcurrentLinkedQueue<TIMMessageWrapper> pendingMessages = new ConcurrentLinkedQueue<>();
    // 处理中 控制创建线程
    private boolean processing = false;

    // 处理新消息
    private Runnable processor = new Runnable() {
        @Override
        public void run() {
            while (!pendingMessages.isEmpty()) {
                try {
                    TIMMessageWrapper wrapper = pendingMessages.poll();
                    TIMMessage timMessage = wrapper.timMessage;
                    // 标记已读
                    ConversationHelper.markReadUpTo(timMessage.getConversation(), timMessage);
                    AbstractIMMessage               imMessage = MessageParser.parse(timMessage);
                    if (imMessage != null) {
                        // 解析消息
                        final boolean ret = imMessage.resolve();
                        CcpLogHelper.verboseAlways("im_log", "im新的消息:chatType=" + imMessage.getChatType() + "| itemType=" + imMessage.getItemType() + "| msgType=" + imMessage.getMsgType() + "| msgId=" + timMessage.getMsgId() + (ret ? "" : " 排重"));
                    } else {
                        CcpLogHelper.verboseAlways("im_log", "im新的消息:null " + timMessage.getMsgId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CcpLogHelper.verboseAlways("im_log", "msg process error:" + CommonUtils.getStackTraceString(e));
                }
            }
            // After the flag is cleared the queue is checked again. A message offered after the
            // loop ended but before this point found processing still true and returned, so
            // without the recheck it would wait for the next arrival.
            synchronized (processor) {
                processing = false;
            }
            if (!pendingMessages.isEmpty()) {
                scheduleProcessing();
            }
        }
    };

    // 最新的消息接受方法
    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        // A null list counts as empty; every message is queued with stopNotify false, and the
        // method returns true.
        int listCount = 0;
        if (list != null) {
            listCount = list.size();
        }
        for (int i = 0; i < listCount; i++) {
            TIMMessage message = list.get(i);
            try {
                TIMMessageWrapper wrapper = new TIMMessageWrapper();
                wrapper.timMessage = message;
                wrapper.stopNotify = false;
                enqueue(wrapper);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public void enqueue(TIMMessageWrapper wrapper) throws InterruptedException {
        pendingMessages.offer(wrapper);
        scheduleProcessing();
    }


    // 批量入队列
    public void enqueueAll(List<TIMMessageWrapper> list) throws InterruptedException {
        if (list == null || list.isEmpty())
            return;
        for (TIMMessageWrapper wrapper : list) {
            pendingMessages.offer(wrapper);
        }
        scheduleProcessing();
    }

    // 未在处理中时才启动处理
    public void scheduleProcessing() {
        synchronized (processor) {
            if (processing) {
                return;
            } else {
                processing = true;
            }
        }
        // 开启解析和新处理
        ImManager.executor.execute(processor);
    }
}

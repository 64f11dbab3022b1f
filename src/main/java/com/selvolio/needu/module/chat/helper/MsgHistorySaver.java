/*
 * Reports incoming messages as read and persists that state. enqueue filters and deduplicates
 * messages, queues them, and submits this runnable to the shared thread pool. run drains the
 * queue, and for each message sends a read receipt to target, marks it read and saves it. After
 * draining, run clears running and calls scheduleFlush again, so messages added during the last
 * drain are picked up.
 */
package com.selvolio.needu.module.chat.helper;

import android.text.TextUtils;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.MsgHistory;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.constant.MessageSendStatus;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * <p>
 * 功能: 主要用处理消息已读上报
 * ================================================</p>
 */
public class MsgHistorySaver implements Runnable{

    private MessageSender imClient;
    private IMTO target;
    private Queue<MsgHistory> msgQueue;
    /**
     * volatile so that enqueue, called from other threads, sees whether a drain is in progress.
     */
    private volatile boolean running = false;

    public MsgHistorySaver(MessageSender imClient, IMTO target){
        msgQueue = new LinkedBlockingDeque();
        this.imClient = imClient;
        this.target = target;
    }

    public void enqueue(MsgHistory message){
        if(message == null){
            return ;
        }

        // Only incoming messages that are not yet read, have a non-zero database id and a unique
        // id, and are not of a skipped type are reported.
        if(message.getIsOut() != MessageDirection.isOut.code &&
                message.getState() != MessageSendStatus.read.code
                && message.getId() != 0 && !TextUtils.isEmpty(message.getMsgUniqueId())
                && !isSkippedType(message.getItemType())){
            // Deduplication relies on MsgHistory's equals, so an equal message already waiting is
            // queued only once; a flush is still scheduled.
            if(!msgQueue.contains(message)){
                msgQueue.offer(message);
            }
            scheduleFlush();
        }
    }

    private void scheduleFlush(){
        if(!running && !msgQueue.isEmpty()){
            AppInitializer.getInstance().threadPool.execute(this);
        }
    }

    @Override
    public void run(){
        running = true;
        try{
            MsgHistory message = null;
            // poll removes each message before it is sent. An exception ends this drain and drops
            // that message, and the scheduleFlush after the catch starts a new drain for whatever
            // remains.
            while((message = msgQueue.poll()) != null){
                IMMessageSender.sendMsgReaded(imClient, message.getMsgUniqueId(), message.getMsgId(),
                        new MessageSendCallback(), target);
                // Saving the read state means enqueue filters this message out if it is offered
                // again later.
                message.setState(MessageSendStatus.read.code);
                ChatDbManager.getInstance().saveMsg(message);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        running = false;
        scheduleFlush();
    }

    /**
     * 返回是否是不需要上报已读的类型
     */
    private boolean isSkippedType(int type){
        return type == 21
                || type == 31
                || type == 29
                || type == 57
                || type == 39
                || type == 42
                || type == 43
                || type == 44
                || type == 45
                || type == 48
                || type == 53
                || type == 58
                || type == 33;
    }

}

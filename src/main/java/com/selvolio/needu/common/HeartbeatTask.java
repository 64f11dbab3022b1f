/*
 * Sends a group heartbeat through IMMessageSender every 30 seconds on the app thread pool while
 * started. getInstance returns one shared instance and overwrites its type and connection on each
 * call; run reads both fields on every beat, so a later getInstance call can change what a running
 * loop sends. start submits the loop only once until stop cancels the Future with interruption.
 */
package com.selvolio.needu.common;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.lib.im.callback.HeartbeatCallback;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.module.common.helper.UserSession;

import java.util.concurrent.Future;

/**
 * 房间中发送心跳
 */
public class HeartbeatTask implements Runnable {
    public static final long INTERVAL_MS = 30000;

    protected boolean started;
    private Future future;
    private int type;
    public MessageSender connection;

    @Override
    public void run() {
        while (true) {
            IMMessageSender.sendGroupHeart(connection,type, 0, new HeartbeatCallback());
            try {
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    private static class HeartbeatTaskHolder {
        private static final HeartbeatTask INSTANCE = new HeartbeatTask();
    }

    public static HeartbeatTask getInstance(int type) {
        HeartbeatTaskHolder.INSTANCE.type = type;
        HeartbeatTaskHolder.INSTANCE.connection = new MessageSender(String.valueOf(UserSession.SECOND_SPECIAL_UID), 1);
        return HeartbeatTaskHolder.INSTANCE;
    }

    public void start() {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
            future = AppInitializer.getInstance().threadPool.submit(this);
        }
    }

    public synchronized void stop() {
        if (future != null) {
            future.cancel(true);
            future = null;
        }
        started = false;
    }
}

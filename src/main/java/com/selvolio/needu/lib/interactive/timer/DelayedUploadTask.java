/*
 * Waits thirty seconds on the shared thread pool, then sends the interactive-mic closing IM
 * message for reason code 5 when a session exists and calls sendMicMessage(5). Unlike the
 * one-minute task, it does not call onSessionFinished. start() leaves an unfinished submission in
 * place, so the delay counts from the first start, not the latest. stop() cancels with an
 * interrupt and clears the handle, which lets the next start() schedule a new run.
 */
package com.selvolio.needu.lib.interactive.timer;

import java.util.concurrent.Future;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.interactive.InteractiveMicManager;
import com.selvolio.needu.lib.interactive.InteractiveMicMessages;
import com.selvolio.needu.module.common.helper.UserSession;

/**
 * 延迟半分钟后 发送结束消息（原因码 5）
 */
public class DelayedUploadTask implements CancellableTask {

    /**
     * 等待半分钟后 发送结束消息
     */
    public static final long DELAY_MS = 30_000;

    /**
     * Null until start() and after stop(); a future that is done also lets start() submit again.
     */
    private Future future;

    private Runnable task = new Runnable() {
        @Override
        public void run() {
            try {
                // If interrupted here, the run returns and neither the IM message nor
                // sendMicMessage(5) is sent.
                Thread.sleep(DELAY_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
            InteractiveMicManager.MicSession session = InteractiveMicManager.getInstance()
                    .getSession();
            // The message uses the same session fields as the one-minute task; with no session,
            // only sendMicMessage(5) runs.
            if (session != null) {
                IMMessageSender.sendMessage(
                        session.uid,
                        session.targetUid,
                        IMMessageSender.buildInteractiveMic(
                                session.sessionId,
                                InteractiveMicMessages.getOverDialogText(
                                        UserSession.userUid,
                                        5
                                ),
                                InteractiveMicMessages.isLocalOverReason(
                                        UserSession.userUid,
                                        5
                                ) ? 2 : 1
                        )
                );
            }
            InteractiveMicManager.getInstance().sendMicMessage(5);

        }
    };

    @Override
    public void start() {
        // A pending or running submission is kept: starting at 0 s and again at 20 s still fires
        // once, at 30 s.
        if (this.future != null && !this.future.isDone()) {
            return;
        }
        this.future = AppInitializer.getInstance().threadPool.submit(this.task);
    }

    @Override
    public void stop() {
        if (this.future != null) {
            this.future.cancel(true);
            // Clearing the handle makes the next start() submit a fresh thirty-second run.
            this.future = null;
        }

    }

}

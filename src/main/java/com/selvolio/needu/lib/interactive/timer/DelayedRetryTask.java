/*
 * Waits one minute on the app's shared thread pool and then closes out the interactive-mic session
 * for reason code 2. If a session is still present, it first sends the closing IM message. It then
 * calls onSessionFinished(2) and sendMicMessage(2). start() cancels any pending run before
 * submitting a new one, so calling it again restarts the full wait. stop() interrupts the sleeping
 * runnable, which then returns without sending anything.
 */
package com.selvolio.needu.lib.interactive.timer;

import java.util.concurrent.Future;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.interactive.InteractiveMicManager;
import com.selvolio.needu.lib.interactive.InteractiveMicMessages;
import com.selvolio.needu.module.common.helper.UserSession;

/**
 * 延迟一分钟后 结束会话并发送结束消息（原因码 2）
 */
public class DelayedRetryTask implements CancellableTask {

    /**
     * 等待一分钟后 发送结束消息
     */
    public static final long DELAY_MS = 60_000;

    /**
     * Handle of the current submission; null before start() and after stop().
     */
    private Future future;

    private Runnable task = new Runnable() {
        @Override
        public void run() {
            try {
                // An interrupt from stop() lands here, and returning skips every closing step.
                Thread.sleep(DELAY_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
            InteractiveMicManager.MicSession session = InteractiveMicManager
                    .getInstance().getSession();
            // The session may be gone when the delay ends; the IM message is then skipped, but
            // onSessionFinished and sendMicMessage still run.
            if (session != null) {
                // The last builder argument is 2 when isLocalOverReason holds for the current user
                // and code 2, otherwise 1.
                IMMessageSender.sendMessage(
                        session.uid,
                        session.targetUid,
                        IMMessageSender.buildInteractiveMic(
                                session.sessionId,
                                InteractiveMicMessages.getOverDialogText(
                                        UserSession.userUid,
                                        2
                                ),
                                InteractiveMicMessages.isLocalOverReason(
                                        UserSession.userUid,
                                        2
                                ) ? 2 : 1
                        )
                );
            }
            InteractiveMicManager.getInstance().onSessionFinished(2);
            InteractiveMicManager.getInstance().sendMicMessage(2);

        }
    };

    @Override
    public void start() {
        // Cancelling first means a second start restarts the one-minute wait instead of leaving
        // two runs queued.
        stop();
        this.future = AppInitializer.getInstance().threadPool.submit(this.task);
    }

    @Override
    public void stop() {
        if (this.future != null) {
            // cancel(true) interrupts the worker thread, so Thread.sleep throws and the run ends
            // early.
            this.future.cancel(true);
            this.future = null;
        }
    }

}

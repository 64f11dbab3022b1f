package com.selvolio.needu.module.chat.helper;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.module.chat.ui.MUCChat;

/**
 * While the app is not in the allowed state and the group chat page is open,
 * waits up to MAX_WAIT_TICKS seconds and then reports a group error.
 */
public class GroupExistChecker {

    /**
     * Set under lock, but cleared from the worker thread without it.
     */
    public static boolean checking;
    public static final int MAX_WAIT_TICKS = 180;
    public static String lock = "1";

    private static Runnable checkTask;

    /**
     * Start the error check if it is not already running.
     */
    public static void startErrorCheck() {
        synchronized (lock) {
            if (AppInitializer.getInstance().isAllowed()) return;
            if (!PageStack.containsClass(MUCChat.class)) return;
            if (checking) return;
            checking = true;
        }

        // The task is created once and reused. It waits on its own monitor, and nothing here
        // notifies it, so wait(2000) acts as a 2 s pause.
        if (checkTask == null) {
            checkTask = new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        try {
                            // ticks goes 180, 178 … 0, which is 91 waits of 2 s, about 182 s
                            // before the error.
                            int ticks = MAX_WAIT_TICKS;
                            while (ticks >= 0) {
                                ticks -= 2;
                                wait(2000);
                                if (AppInitializer.getInstance().isAllowed()) {
                                    checking = false;
                                    return;
                                }
                                if (!PageStack.containsClass(MUCChat.class)) {
                                    checking = false;
                                    return;
                                }
                            }
                            // Timed out — report error
                            reportExistGroupError();
                        } catch (InterruptedException e) {
                            // ignore
                        }
                    }
                    // Also reached after an interrupt, which skips the error report.
                    checking = false;
                }
            };
        }

        AppInitializer.getInstance().threadPool.execute(checkTask);
    }

    /**
     * Broadcast an error that the group is not available.
     */
    public static void reportExistGroupError() {
        BroadcastHelper.sendBroadcast2(null, "IM_EXIST_GROUP_WITH_ERROR_NET");
    }
}

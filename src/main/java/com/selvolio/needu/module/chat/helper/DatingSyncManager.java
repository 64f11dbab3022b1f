/*
 * Singleton for the whole process that posts a DatingCheckEvent on the default EventBus once per
 * period. The period is blinddate_sync_time seconds, read from the config table. startSync starts
 * a CountDownTimer for one period; when it finishes, it posts the event and calls startSync again,
 * so the cycle repeats until stopSync cancels the current timer. isSyncing reports the flag these
 * two methods set.
 */
package com.selvolio.needu.module.chat.helper;

import android.os.CountDownTimer;
import android.os.SystemClock;

import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.module.chat.model.event.DatingCheckEvent;
import com.selvolio.needu.module.common.model.ConfigTable;

import de.greenrobot.event.EventBus;

public class DatingSyncManager {
    private boolean syncing = false;
    private CountDownTimer syncTimer;
    /**
     * The field is static and measured with elapsedRealtime, so wall-clock changes do not affect
     * the spacing check.
     */
    private static long lastSyncTime;

    private static class SingletonHolder {
        private static final DatingSyncManager instance = new DatingSyncManager();
    }

    private DatingSyncManager() {
    }

    public static DatingSyncManager getInstance() {
        return SingletonHolder.instance;
    }

    public void startSync() {
        // The config value is in seconds; for example, 10 becomes 10000 ms. The timer's 1000 ms
        // tick interval only drives the empty onTick.
        long syncTime = ConfigTable.config.getBlinddate_sync_time() * 1000;
        long currentTime = SystemClock.elapsedRealtime();
        // A call made within one period of the last start cancels the current timer, and then a
        // new timer replaces it.
        if (Math.abs(currentTime - lastSyncTime) < syncTime) {
            stopSync();
        }
        syncing = true;
        lastSyncTime = currentTime;
        syncTimer = new CountDownTimer(syncTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            // The event is posted before the next period starts, so subscribers get one event per
            // completed period.
            @Override
            public void onFinish() {
                notifySynchronous();
                startSync();
            }
        };
        syncTimer.start();
    }

    /**
     * Cancelling and clearing the timer ends the cycle, because startSync is only re-entered from
     * the timer's onFinish.
     */
    public void stopSync() {
        syncing = false;
        if (syncTimer != null) {
            syncTimer.cancel();
            syncTimer = null;
        }
    }

    public boolean isSyncing() {
        return syncing;
    }

    /**同步，发出事件*/
    public void notifySynchronous() {
        CcpLogHelper.error("wx", "---EventBus-synchronousData");
        EventBus.getDefault().post(new DatingCheckEvent());
    }
}

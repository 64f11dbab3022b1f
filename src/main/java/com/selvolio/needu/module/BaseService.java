package com.selvolio.needu.module;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.umeng.analytics.MobclickAgent;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.ServiceRegistry;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.ui.SpecPixActivity;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself in ServiceRegistry from onCreate to onDestroy, and created is true for that
 * same span.
 */
public abstract class BaseService extends Service { //Service基类
    public boolean created = false;

    public static final int PIX_INTERVAL_MS = 20000;
    private Timer pixTimer;
    private TimerTask pixTimerTask;
    private Runnable screenCheckRunnable = new ScreenCheckRunnable(this);

    @Override
    public void onCreate() {
        created = true;
        ServiceRegistry.register(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        created = false;
        ServiceRegistry.unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Subclasses must implement this; nothing in this class calls it.
     */
    public abstract void onPixReceived(Object batteryChangeReceiver);

    /**
     * Pair with stopPageTracking. The check timer runs only when a config is loaded and its
     * and_um_pix value is above zero.
     */
    public void startPageTracking() { // 开启页面统计, 按配置定时检查
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getName());

        if (ConfigTable.config != null && ConfigTable.config.getAnd_um_pix() > 0) {
            // The timer uses a daemon thread. It first fires after 1 s, then every 20 s.
            pixTimer = new Timer(true);
            pixTimerTask = new PixTimerTask(this);
            pixTimer.schedule(pixTimerTask, 1000, PIX_INTERVAL_MS);
        }
    }

    public void stopPageTracking() {
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getName());
        if (pixTimer != null) {
            // A cancelled Timer cannot be scheduled again, so startPageTracking always builds a
            // new one.
            pixTimer.cancel();
        }
    }

    // 定时把检查任务投递到主线程
    static class PixTimerTask extends TimerTask {
        WeakReference<BaseService> serviceRef;

        public PixTimerTask(BaseService ctx) {
            this.serviceRef = new WeakReference<>(ctx);
        }

        @Override
        public void run() {
            // Weak references let the service be collected while the timer still holds the task. A
            // cleared reference turns the tick into a no-op.
            if (serviceRef == null || serviceRef.get() == null) {
                return;
            }
            // TimerTask runs on the timer thread, so the page check is posted to run on the main
            // thread instead.
            AppInitializer.getInstance().mainHandler.post(serviceRef.get().screenCheckRunnable);
        }
    }

    // 检查并打开或处理SpecPixActivity
    static class ScreenCheckRunnable implements Runnable {
        WeakReference<BaseService> serviceRef;

        public ScreenCheckRunnable(BaseService ctx) {
            serviceRef = new WeakReference<>(ctx);
        }

        @Override
        public void run() {
            if (serviceRef == null || serviceRef.get() == null) {
                return;
            }
            boolean specPixActivityVisible = PageStack.containsClass(SpecPixActivity.class);
            // The page opens only when the app is not allowed and the page is not already on the
            // stack. If it is on the stack, it is finished. If the app is allowed and the page is
            // absent, nothing happens.
            if (!AppInitializer.getInstance().isAllowed() && !specPixActivityVisible) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("checkScreen", false);
                SpecPixActivity.start(serviceRef.get(), bundle);
            } else if (specPixActivityVisible) {
                SpecPixActivity.close();
            }
        }
    }
}

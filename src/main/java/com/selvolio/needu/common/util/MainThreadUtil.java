package com.selvolio.needu.common.util;

import com.selvolio.needu.AppInitializer;

import java.lang.ref.WeakReference;

public class MainThreadUtil {

    public static void runOnMainThread(final Runnable runnable) {
        if (AppInitializer.isMainThread()) {
            runnable.run();
        } else {
            // 切到主线程执行，只弱引用 runnable
            final WeakReference<Runnable> weakRunnable = new WeakReference<Runnable>(runnable);
            e.a.y.a(1).a(e.a.a.b.a_2.a()).j(new e.a.f.g_2<Integer>() {
                @Override
                public void accept(Integer value) throws Exception {
                    Runnable run = weakRunnable == null ? null : weakRunnable.get();
                    if (run == null) {
                        return;
                    }
                    run.run();
                }
            });
        }
    }
}

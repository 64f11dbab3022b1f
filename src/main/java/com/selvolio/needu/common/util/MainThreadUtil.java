package com.selvolio.needu.common.util;

import com.selvolio.needu.AppInitializer;

import java.lang.ref.WeakReference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class MainThreadUtil {

    public static void runOnMainThread(final Runnable runnable) {
        if (AppInitializer.isMainThread()) {
            runnable.run();
        } else {
            // 切到主线程执行，只弱引用 runnable
            final WeakReference<Runnable> weakRunnable = new WeakReference<Runnable>(runnable);
            Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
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

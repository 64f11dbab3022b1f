/*
 * Runs a Runnable on the Android main thread. If the caller is already on that thread it runs at
 * once; otherwise an RxJava single-item Observable delivers it on the main-thread scheduler.
 */
package com.selvolio.needu.common.util;

import com.selvolio.needu.AppInitializer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class MainThreadUtil {

    public static void runOnMainThread(final Runnable runnable) {
        // On the main thread the runnable finishes before this method returns; from any other
        // thread this method returns at once and the runnable runs later.
        if (AppInitializer.isMainThread()) {
            runnable.run();
        } else {
            // 切到主线程执行，持有 runnable 的强引用
            Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer value) throws Exception {
                    Runnable run = runnable;
                    if (run == null) {
                        return;
                    }
                    run.run();
                }
            });
        }
    }
}

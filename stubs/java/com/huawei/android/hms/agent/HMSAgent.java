// Stand-in for Huawei's HMSAgent (connect to HMS, push token and state). HMS is never installed
// here, so every request answers, on the main thread, that HMS is not available.
package com.huawei.android.hms.agent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetPushStateHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {
    /** Result code: HMS is not installed on this device. */
    private static final int NO_HMS = -1001;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HMSAgent() {
    }

    public static void connect(Context context, final ConnectHandler handler) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                handler.onConnect(NO_HMS);
            }
        });
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(final GetTokenHandler handler) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(NO_HMS);
                }
            });
        }

        public static void getPushState(final GetPushStateHandler handler) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(NO_HMS);
                }
            });
        }
    }
}

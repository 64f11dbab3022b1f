/*
 * Runs a one-shot diagnostic on AppInitializer's thread pool. It logs JSON dumps of a memory
 * snapshot and a network snapshot, then pings each PingChecker host, logging every output line
 * under the "net" tag. When the DONE_TAG line arrives, the stored callback's onComplete is called
 * instead of logging, on the pool thread rather than the caller's.
 */
package com.selvolio.needu.common.util.diagnostic;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.util.CcpLogHelper;

public class DiagnosticRunner {

    public interface Callback2 {
        void onComplete();
    }

    /**
     * Overwritten by each start, so a run that finishes late notifies whichever callback the
     * latest start stored.
     */
    Callback2 callback;

    public void start(Callback2 callback) {

        this.callback = callback;
        AppInitializer.getInstance().threadPool
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        Application application = AppInitializer.getInstance().getApplication();
                        log("memory: " + JSON.toJSONString(new MemoryCollector().collect(application)));
                        log("net: " + JSON.toJSONString(NetworkInfoReader.read(application)));

                        new PingChecker().pingAll(new PingChecker.LineCallback() {
                            @Override
                            public void onLine(String line) {
                                log(line);
                            }
                        });
                    }

                    void log(String msg) {
                        // DONE_TAG is the only completion signal. pingAll sends it after every
                        // host even when single pings fail, because ping catches its own
                        // exceptions.
                        if (TextUtils.equals(PingChecker.DONE_TAG, msg)) {
                            if (DiagnosticRunner.this.callback != null) {
                                DiagnosticRunner.this.callback.onComplete();
                            }
                        } else {
                            CcpLogHelper.verboseAlways("net", msg);
                        }
                    }
                });
    }
}

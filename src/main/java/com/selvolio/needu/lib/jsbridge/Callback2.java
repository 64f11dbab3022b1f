/*
 * Runnable-style action that WebJsBridge runs once a page login succeeds.
 */
package com.selvolio.needu.lib.jsbridge;

public interface Callback2 {
    void run();
}

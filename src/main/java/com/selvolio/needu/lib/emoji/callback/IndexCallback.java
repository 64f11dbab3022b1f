/*
 * Callback that receives a single int index.
 */
package com.selvolio.needu.lib.emoji.callback;

public interface IndexCallback {
    void onIndex(int index);
}

/*
 * Discards every SDK log callback; level, tag and message are ignored.
 */
package com.selvolio.needu.lib.im.listener;

import com.tencent.imsdk.TIMLogListener;

public class NoopLogListener implements TIMLogListener {
    @Override
    public void log(int level, String tag, String msg) {
        // 不输出SDK日志
    }
}

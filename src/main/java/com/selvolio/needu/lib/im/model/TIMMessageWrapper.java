/*
 * Pairs a TIMMessage with stopBroadcast and stopNotify flags, both false by default.
 */
package com.selvolio.needu.lib.im.model;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageWrapper {
    /**
     * 是否停止广播
     */
    public boolean stopBroadcast;

    /**
     * 是否停止通知
     */
    public boolean stopNotify;
    /**
     * IM消息对象
     */
    public TIMMessage timMessage;
}

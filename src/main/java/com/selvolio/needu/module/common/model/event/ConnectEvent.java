package com.selvolio.needu.module.common.model.event;

import java.io.Serializable;

/**
 * 网络连接状态变化事件
 */
public class ConnectEvent implements Serializable {

    private boolean hasNet;

    public ConnectEvent(boolean hasNet) {
        this.hasNet = hasNet;
    }

    public boolean isHasNet() {
        return hasNet;
    }
}

/*
 * Receives the resolved server list, which may be null or empty.
 */
package com.selvolio.needu.common.http.config;

import java.util.List;

public interface DomainListener {
    /**
     * 域名获取完毕
     */
    void onServersLoaded(List<ServerAddress> list);
}

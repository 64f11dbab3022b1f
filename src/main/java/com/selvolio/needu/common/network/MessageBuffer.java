package com.selvolio.needu.common.network;

import com.selvolio.needu.common.http.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面发出的请求标识，页面关闭时全部取消
 */
public class MessageBuffer {
    private final List<Object> requests = new ArrayList<>();

    public synchronized void add(Object request) {
        if (request != null) {
            requests.add(request);
        }
    }

    public synchronized void flush() {
        for (Object request : requests) {
            RequestManager.getInstance().cancel(request);
        }
        requests.clear();
    }
}

/*
 * Keeps one VerCodeDialog per type string in a shared static HashMap with no locking. Registering
 * a type again replaces the earlier dialog without dismissing it, while unregisterHandler
 * dismisses the dialog before removing it.
 */
package com.selvolio.needu.common;

import com.selvolio.needu.module.common.helper.VerCodeDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 按类型记录的验证码弹窗
 */
public class CallbackRegistry {
    public static Map<String, VerCodeDialog> handlers = new HashMap<String, VerCodeDialog>();

    public static void registerHandler(String type, VerCodeDialog handler) {
        handlers.put(type, handler);
    }

    public static void unregisterHandler(String type) {
        VerCodeDialog handler = handlers.get(type);

        if (handler == null) {
            return;
        }

        handler.dismissDialog();

        handlers.remove(type);
    }

    public static boolean hasHandler(String type) {
        return handlers.containsKey(type);
    }

    public static boolean hasHandlers() {
        return !handlers.isEmpty();
    }
}

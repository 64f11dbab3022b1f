package com.selvolio.needu.module.user.epay;

import com.selvolio.needu.common.util.CcpLogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the pay handler named by its class name. The arguments are the ones the caller
 * collected: the activity first, then the channel's pay data.
 */
public class PayManager {

    public PayHandler create(String handlerClass, PayCallback callback, List<Object> args) {
        PayHandler handler = null;
        try {
            handler = Class.forName(handlerClass).asSubclass(PayHandler.class).newInstance();
        } catch (Exception e) {
            CcpLogHelper.error("PayManager", "no pay handler " + handlerClass + ": " + e);
        }
        if (handler == null) {
            // An unknown or unset channel starts nothing.
            handler = new PayHandler() {
                @Override
                public void pay() {
                }
            };
        }
        handler.callback = callback;
        handler.args = args == null ? new ArrayList<>() : new ArrayList<>(args);
        return handler;
    }

    /**
     * One pay channel. Its pay() starts the payment; the result comes back through the callback.
     */
    public abstract static class PayHandler {
        protected PayCallback callback;
        protected List<Object> args;

        public abstract void pay();

        /**
         * The argument at index, or null when it is missing or of another type.
         */
        protected <T> T arg(int index, Class<T> type) {
            if (args == null || index >= args.size() || !type.isInstance(args.get(index))) {
                return null;
            }
            return type.cast(args.get(index));
        }
    }
}

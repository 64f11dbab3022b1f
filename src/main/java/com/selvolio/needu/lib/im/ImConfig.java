/*
 * Holds the immutable settings for the TIM SDK, filled through the nested Builder and read through
 * getters. A caller chains Builder setters and calls build. The constructor copies every Builder
 * field once, so later Builder changes never reach an ImConfig that is already built.
 * ImManager.init reads the log settings into the SDK-wide config. ImManager.setUserConfig reads
 * the listeners, group settings and user status listener into the per-user config. The class also
 * holds shared constants: a log directory name, group type strings, and numeric level, scope and
 * role values.
 */
package com.selvolio.needu.lib.im;

import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupSettings;
import com.tencent.imsdk.TIMLogListener;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMMessageUpdateListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.message.TIMMessageReceiptListener;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.selvolio.needu.common.util.AppConstants;

public class ImConfig {

    /**
     * Name for the SDK log directory; the full directory path itself is whatever the caller passes
     * to Builder.setLogPath.
     */
    public static final String LOG_DIR_NAME = "im_log";
    /**
     * Plain int constants with no logic attached here; LEVEL_1 and SCOPE_1 share the value 1, so
     * the two families cannot be told apart by value alone.
     */
    public static final int LEVEL_1 = 1;
    public static final int SCOPE_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int SCOPE_2 = 2;
    public static final int SCOPE_0 = 0;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;

    public static final String GROUP_TYPE_CIRCLE = "circle";//讨论组
    public static final String GROUP_TYPE_CHATROOM = "chatroom";//聊天室
    /**
     * Third group type key, kept alongside the circle and chatroom values above.
     */
    public static final String GROUP_TYPE_PINNED = "chongding";

    public static final int DEFAULT_TYPE = 1;

    /**
     * Read from AppConstants when ImConfig is first loaded; ImManager.init passes it to
     * TIMSdkConfig, and ImManager.logout strips its decimal text from error messages before
     * tracking them.
     */
    public static final int SDK_APP_ID = AppConstants.ApiConfig.IM_SDK_APP_ID;
    /**
     * Also copied from AppConstants at class load, like SDK_APP_ID.
     */
    public static final int ACCOUNT_TYPE = AppConstants.ApiConfig.IM_ACCOUNT_TYPE;

    /**
     * The role constants are declared out of numeric order (1, 3, 2); only the value matters, not
     * the position.
     */
    public static final int ROLE_1 = 1;
    public static final int ROLE_3 = 3;
    public static final int ROLE_2 = 2;

    /**
     * All fields are final and set only in the constructor, so an ImConfig never changes after
     * build; any listener left unset on the Builder stays null here.
     */
    private final TIMMessageListener messageListener;
    private final TIMConnListener connListener;
    private final boolean enableLogPrint;
    private final String logPath;
    private final int logLevel;
    private final TIMLogListener logListener;
    private final TIMUserStatusListener userStatusListener;
    private final boolean readReceiptEnabled;
    private final boolean autoReconnect;
    /**
     * Passed through to TIMUserConfig by ImManager.setUserConfig; null when the Builder never set
     * it.
     */
    private final TIMGroupSettings groupSettings;
    private final TIMGroupEventListener groupEventListener;
    private final TIMRefreshListener refreshListener;
    private final TIMMessageUpdateListener messageUpdateListener;
    private final boolean groupCacheEnabled;
    private final TIMMessageRevokedListener messageRevokedListener;
    private final TIMMessageReceiptListener messageReceiptListener;

    /**
     * Copies each Builder field one to one; because it is public, new ImConfig(builder) gives the
     * same result as builder.build().
     */
    public ImConfig(Builder builder) {
        this.messageListener = builder.messageListener;
        this.connListener = builder.connListener;
        this.enableLogPrint = builder.enableLogPrint;
        this.logPath = builder.logPath;
        this.logLevel = builder.logLevel;
        this.logListener = builder.logListener;
        this.userStatusListener = builder.userStatusListener;
        this.readReceiptEnabled = builder.readReceiptEnabled;
        this.autoReconnect = builder.autoReconnect;
        this.groupSettings = builder.groupSettings;
        this.groupEventListener = builder.groupEventListener;
        this.refreshListener = builder.refreshListener;
        this.messageUpdateListener = builder.messageUpdateListener;
        this.groupCacheEnabled = builder.groupCacheEnabled;
        this.messageRevokedListener = builder.messageRevokedListener;
        this.messageReceiptListener = builder.messageReceiptListener;
    }

    /**
     * ImManager.setUserConfig casts this to NewMessageListener, so the object given to the Builder
     * must be one, or that call throws ClassCastException.
     */
    public TIMMessageListener getMessageListener() {
        return messageListener;
    }

    public TIMConnListener getConnListener() {
        return connListener;
    }

    public boolean isEnableLogPrint() {
        return enableLogPrint;
    }

    /**
     * Null if the Builder never set it; ImManager.getLogFilePath then yields a path that starts
     * with the text null.
     */
    public String getLogPath() {
        return logPath;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public TIMLogListener getLogListener() {
        return logListener;
    }

    public TIMUserStatusListener getUserStatusListener() {
        return userStatusListener;
    }

    public boolean isReadReceiptEnabled() {
        return readReceiptEnabled;
    }

    /**
     * True unless setAutoReconnect(false) was called, because the Builder starts this value at
     * true.
     */
    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public TIMGroupSettings getGroupSettings() {
        return groupSettings;
    }

    public TIMGroupEventListener getGroupEventListener() {
        return groupEventListener;
    }

    public TIMRefreshListener getRefreshListener() {
        return refreshListener;
    }

    /**
     * Cast to MessageUpdateListener by ImManager.setUserConfig, with the same ClassCastException
     * rule as the message listener.
     */
    public TIMMessageUpdateListener getMessageUpdateListener() {
        return messageUpdateListener;
    }

    public boolean isGroupCacheEnabled() {
        return groupCacheEnabled;
    }

    public TIMMessageRevokedListener getMessageRevokedListener() {
        return messageRevokedListener;
    }

    public TIMMessageReceiptListener getMessageReceiptListener() {
        return messageReceiptListener;
    }

    /**
     * Each setter stores one value and returns this, so calls can be chained in any order, and a
     * later call to the same setter overwrites the earlier one. build may be called more than
     * once; each call yields a separate ImConfig holding the values at that moment.
     */
    public static final class Builder {

        /**
         * Explicit defaults turn read receipts and the group cache off and auto reconnect on.
         * enableLogPrint and logLevel fall back to the Java defaults false and 0, and every
         * reference field falls back to null.
         */
        private boolean readReceiptEnabled = false;
        private boolean autoReconnect = true;
        private boolean enableLogPrint;
        private boolean groupCacheEnabled = false;
        private int logLevel;
        private String logPath;
        private TIMMessageListener messageListener;
        private TIMConnListener connListener;
        private TIMLogListener logListener;
        private TIMUserStatusListener userStatusListener;
        private TIMGroupSettings groupSettings;
        private TIMGroupEventListener groupEventListener;
        private TIMRefreshListener refreshListener;
        private TIMMessageUpdateListener messageUpdateListener;
        private TIMMessageRevokedListener messageRevokedListener;
        private TIMMessageReceiptListener messageReceiptListener;

        public Builder setMessageListener(TIMMessageListener messageListener) {
            this.messageListener = messageListener;
            return this;
        }

        public Builder setConnListener(TIMConnListener connListener) {
            this.connListener = connListener;
            return this;
        }

        public Builder enableLogPrint(boolean enableLogPrint) {
            this.enableLogPrint = enableLogPrint;
            return this;
        }

        public Builder setLogPath(String logPath) {
            this.logPath = logPath;
            return this;
        }

        /**
         * Passed unchecked to TIMSdkConfig.setLogLevel; stays 0 when never set.
         */
        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setLogListener(TIMLogListener logListener) {
            this.logListener = logListener;
            return this;
        }

        public Builder setUserStatusListener(TIMUserStatusListener userStatusListener) {
            this.userStatusListener = userStatusListener;
            return this;
        }

        public Builder setReadReceiptEnabled(boolean readReceiptEnabled) {
            this.readReceiptEnabled = readReceiptEnabled;
            return this;
        }

        public Builder setAutoReconnect(boolean autoReconnect) {
            this.autoReconnect = autoReconnect;
            return this;
        }

        public Builder setGroupSettings(TIMGroupSettings groupSettings) {
            this.groupSettings = groupSettings;
            return this;
        }

        public Builder setGroupEventListener(TIMGroupEventListener groupEventListener) {
            this.groupEventListener = groupEventListener;
            return this;
        }

        public Builder setRefreshListener(TIMRefreshListener refreshListener) {
            this.refreshListener = refreshListener;
            return this;
        }

        public Builder setMessageUpdateListener(TIMMessageUpdateListener messageUpdateListener) {
            this.messageUpdateListener = messageUpdateListener;
            return this;
        }

        public Builder setGroupCacheEnabled(boolean groupCacheEnabled) {
            this.groupCacheEnabled = groupCacheEnabled;
            return this;
        }

        public Builder setMessageRevokedListener(TIMMessageRevokedListener messageRevokedListener) {
            this.messageRevokedListener = messageRevokedListener;
            return this;
        }

        public Builder setMessageReceiptListener(TIMMessageReceiptListener messageReceiptListener) {
            this.messageReceiptListener = messageReceiptListener;
            return this;
        }

        /**
         * Does no validation, so a config with null listeners is accepted and those nulls flow on
         * into the SDK setters.
         */
        public ImConfig build() {
            return new ImConfig(this);
        }
    }

}

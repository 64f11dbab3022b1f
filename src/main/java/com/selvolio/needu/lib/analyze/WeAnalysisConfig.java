/*
 * Holds the analytics settings, built once through Builder and read by Analytics: the enabled
 * switch, report-type bit flags, strategy number, per-event flags, SDK version, channel and uid.
 * Every field but uid is final after build, and uid can still be changed through setUid. The
 * fields are package-visible, so code in this package, such as Analytics reading strategy, reaches
 * them without getters.
 */
package com.selvolio.needu.lib.analyze;

import android.content.Context;

import com.selvolio.needu.lib.analyze.e.ReportUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 分析配置
 */
public final class WeAnalysisConfig {

    /**
     * 分析文件的json数据（即weanalysis数据）
     */
    public static final int FLAG_BASIC = 1;
    /**
     * Has the same bit value, 1, as FLAG_BASIC; the remaining flags each take their own bit from 1
     * << 1 up to 1 << 6, so they can be OR-ed together and tested with a mask.
     */
    public static final int FLAG_LOG = 1;
    /**
     * 网络日志
     */
    public static final int FLAG_NET = 1 << 1;
    /**
     * 磁盘日志
     */
    public static final int FLAG_DISK = 1 << 2;
    public static final int FLAG_CRASH = 1 << 3;
    /**
     * 统计数据文件（json数据）
     */
    public static final int FLAG_STAT = 1 << 4;
    /**
     * 事件跟踪数据文件（json数据）
     */
    public static final int FLAG_EVENT = 1 << 5;
    /**
     * 其它数据文件
     */
    public static final int FLAG_EXTRA = 1 << 6;

    public static final String SDK_VERSION = "1.1";//sdk版本号
    /**
     * Works out to 1 | 1 | 2 | 4 = 7, the basic, net and disk bits.
     */
    public static final int DEFAULT_REPORT_TYPES = FLAG_BASIC | FLAG_LOG | FLAG_NET | FLAG_DISK;

    final Context context;

    /**
     * 是否启用
     */
    final boolean enabled;
    /**
     * 需要上报的数据,默认FLAG_BASIC | FLAG_LOG | FLAG_NET | FLAG_DISK
     */
    final int reportTypes;
    /**
     * 上报策略
     */
    final int strategy;

    /**
     * 事件跟踪数据
     */
    final Map<String, Integer> eventFlags;

    /**
     * sdk版本
     */
    final String sdkVersion;

    /**
     * 客户端渠道
     */
    final String channel;

    /**
     * Not final, unlike the other fields: Analytics.setUid changes it after build, and each
     * tracked Stat reads it at call time.
     */
    int uid;


    private WeAnalysisConfig(Builder builder) {
        this.context = builder.context;
        this.strategy = builder.strategy;
        // The map is not copied, so the config shares it with the builder, and later addEvent
        // calls on that builder show up here too.
        this.eventFlags = builder.eventFlags;
        this.enabled = builder.enabled;
        this.reportTypes = builder.reportTypes;
        this.sdkVersion = builder.sdkVersion;
        this.channel = builder.channel;
        this.uid = builder.uid;
    }

    public Context getContext() {
        return context;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getReportTypes() {
        return reportTypes;
    }

    public int getStrategy() {
        return strategy;
    }

    public Map<String, Integer> getEventFlags() {
        return eventFlags;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getChannel() {
        return channel;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Builder class
     */
    public static class Builder {
        private Context            context;
        private boolean            enabled     = true;
        private int                reportTypes = DEFAULT_REPORT_TYPES;
        /**
         * Defaults used when the matching setter is not called: enabled, report types 7, strategy
         * 1 and the built-in SDK version; channel stays null and uid 0.
         */
        private int                strategy    = 1;
        private Map<String,Integer> eventFlags;
        private String sdkVersion = SDK_VERSION;
        private String channel;
        private int uid;


        /**
         * Builder constructor
         *
         * @param context the Android context
         */
        public Builder(Context context) {
            this.context = context;
            this.eventFlags = new HashMap<>();
        }

        /**
         * Create WeAnalysisConfig instance
         *
         * @return WeAnalysisConfig
         */
        public WeAnalysisConfig build() {
            // Each call makes a new config from the builder's current values.
            return new WeAnalysisConfig(this);
        }

        /**
         * Add Event
         */
        @Deprecated
        public Builder addEvent(String ctype, String row, int flags) {
            // Flags for the same ctype and row accumulate: if the key already holds 2 and flags is
            // 4, the stored value becomes 6.
            String key = ReportUtils.joinKey(ctype, row);
            Integer old = eventFlags.get(key);
            if (old != null) {
                flags |= old;
            }
            eventFlags.put(key, flags);
            return this;
        }


        /**
         * This config whether enabled
         *
         * @param enabled true enabled, false disabled
         * @return Builder
         */
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Config the report types
         *
         * @param reportTypes you want to report (can be combine)
         * @return Builder
         */
        public Builder setReportTypes(int reportTypes) {
            this.reportTypes = reportTypes;
            return this;
        }


        /**
         * Set report strategy
         *
         * @return Builder
         */
        public Builder setStrategy(int strategy) {
            this.strategy = strategy;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setUid(int uid){
            this.uid = uid;
            return this;
        }
    }
}

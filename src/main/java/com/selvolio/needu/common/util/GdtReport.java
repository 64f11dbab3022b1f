/*
 * Defines event-type codes and two static helpers that decide whether a new-user or
 * next-day-retention event should be reported. Each helper is guarded by a boolean read from
 * MmkvUtils under the same key it passes to reportEvent, while report(type) forwards with a null
 * key.
 */
package com.selvolio.needu.common.util;

import android.text.TextUtils;

public class GdtReport {

    public GdtReport() {
    }

    /**
     * 新用户
     */
    public static final int TYPE_NEW_USER = 0;
    public static final int TYPE_OTHER = 1;
    /**
     * 次日留存
     */
    public static final int TYPE_RETENTION = 6;

    public void report(int type) {
        reportEvent(type, null);
    }

    public void reportEvent(int type, String key) {
    }

    /**
     * 上报新用户事件，已标记上报过则跳过
     */
    public static void reportNewUser() {
        // A missing flag reads as false, so the first call goes on to report.
        boolean isNewUserReport = MmkvUtils.getBoolean3("gdtNewUserReport", false);
        if (!isNewUserReport) {
            GdtReport report = new GdtReport();
            report.reportEvent(TYPE_NEW_USER, "gdtNewUserReport");
        }
    }

    /**
     * 上报次日留存，已标记上报过则跳过
     */
    public static void reportRetention() {
        // 安装时间
        long installTime = NumberParser.getInstance().parseLong(CommonUtils.getInstallTime());
        // 次日
        long nextDay = installTime + 24 * 60 * 60 * 1000L;
        String nextDayStr = DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), nextDay);
        String nowStr = DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), System.currentTimeMillis());
        // Both timestamps pass through the same date format, and the event qualifies only when the
        // two strings are equal. nextDay is install time plus 86,400,000 ms, so when the format
        // holds only the date, any time on the calendar day after installation matches.
        boolean fitRetention = TextUtils.equals(nextDayStr, nowStr);
        if (fitRetention) {
            boolean isUserRetention = MmkvUtils.getBoolean3("gdtUserRetention", false);
            if (!isUserRetention) {
                GdtReport report = new GdtReport();
                report.reportEvent(TYPE_RETENTION, "gdtUserRetention");
            }
        }
    }
}

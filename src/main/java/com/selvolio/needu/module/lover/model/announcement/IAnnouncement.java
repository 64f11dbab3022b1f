/*
 * Common contract for announcement items: each reports a Type constant and a timestamp, and the
 * nested Comparator orders items newest first, for example 200 before 100.
 */
package com.selvolio.needu.module.lover.model.announcement;

import java.io.Serializable;

public interface IAnnouncement extends Serializable {

    public static final String KEY_TIMESTAMP = "announcement_timestamp";

    public interface Type {
        int GIFT = 0;
        /**
         * Derived from GIFT, so it is 1.
         */
        int QM_NOTICE = GIFT + 1;
    }

    int getType();

    long getTimestamp();

    public class Comparator implements java.util.Comparator<IAnnouncement> {
        @Override
        public int compare(IAnnouncement lhs, IAnnouncement rhs) {
            return Long.valueOf(rhs.getTimestamp()).compareTo(Long.valueOf(lhs.getTimestamp()));
        }
    }
}

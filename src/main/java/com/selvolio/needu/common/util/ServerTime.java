/*
 * Gives a server-aligned clock: local milliseconds plus the offset from setTimeOffset, which is
 * zero until set.
 */
package com.selvolio.needu.common.util;

/**
 * 本地时间加上与服务端的时间偏移
 */
public class ServerTime {
    public static void setTimeOffset(long offset) {
        timeOffset = offset;
    }

    private static long timeOffset = 0;

    public static long getServerTime() {
        return System.currentTimeMillis() + timeOffset;
    }

}

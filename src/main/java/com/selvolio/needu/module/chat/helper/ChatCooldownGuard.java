package com.selvolio.needu.module.chat.helper;

import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * 按 "类型_标识" 记录时间戳
 */
public class ChatCooldownGuard {
    private static Map<String, Long> lastTimes = new ArrayMap<>();

    /**
     * 检查时间戳是否不晚于已记录的值，否则记录新的时间戳
     * @param type 类型
     * @param episodeId 标识
     * @param now 当前时间戳
     * @return true表示不晚于已记录的时间
     */
    public static boolean isRateLimited(String type, String episodeId, long now) {
        String key = type + "_" + episodeId;
        Long lastTime = lastTimes.get(key);
        if (lastTime != null && now <= lastTime) {
            return true;
        }
        lastTimes.put(key, now);
        return false;
    }

    /**
     * 获取已记录的时间戳
     * @param type 类型
     * @param episodeId 标识
     * @return 时间戳，0表示没有记录
     */
    public static long getLastTime(String type, String episodeId) {
        String key = type + "_" + episodeId;
        Long lastTime = lastTimes.get(key);
        return lastTime == null ? 0L : lastTime;
    }
    /**
     * 计算距已记录时间戳的差值
     * @param type 类型
     * @param episodeId 标识
     * @param now 当前时间戳
     * @return 经过时间
     */
    public static long getElapsedSince(String type, String episodeId, long now) {
        String key = type + "_" + episodeId;
        Long lastTime = lastTimes.get(key);
        long last = lastTime == null ? 0L : lastTime;
        return now - last;
    }

    /**
     * 更新时间戳
     * @param type 类型
     * @param episodeId 标识
     * @param now 当前时间戳
     */
    public static void setLastTime(String type, String episodeId, long now) {
        String key = type + "_" + episodeId;
        lastTimes.put(key, now);
    }

    /**
     * 清空所有记录
     */
    public static void clearAll() {
        lastTimes.clear();
    }
}

/*
 * Static helpers that turn a file path, a millisecond duration and a byte count into display
 * strings: a lower-case extension, an mm:ss clock, and a size with two decimals and a B, K, M or G
 * suffix.
 */
package com.selvolio.needu.lib.audio.util;

import java.text.DecimalFormat;

public class MediaUtil {

    /**
     * 获取文件的扩展名
     */
    public static String getFileExt(String filePath) {
        // The last dot wins, so "a.tar.gz" gives "gz"; a path with no dot returns the empty
        // string.
        int index = filePath.lastIndexOf(".");
        String ext = "";
        if (index == -1) {
            return ext;
        } else {
            ext = filePath.substring(index + 1);
            return ext.toLowerCase();
        }
    }

    /**
     * 格式化时间 转化为 00:00
     */
    public static String formatTime(int time) {
        // Integer division drops the leftover, e.g. 125999 ms becomes 125 s, so minute 2 and
        // second 5 give "02:05"; minutes wrap at 60, so hours are not shown.
        int second = time / 1000;
        int minite = second / 60;
        second %= 60;
        minite %= 60;
        return String.format("%02d:%02d", minite, second);
    }

    public static String getFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        long bytesPerKb = 1024L; // 1024
        long bytesPerMb = bytesPerKb * 1024; // 1024^2
        long bytesPerGb = bytesPerMb * 1024; // 1024^3
        // Each step is 1024 times the one before, e.g. 1536 bytes is below 1024^2, so it prints
        // 1536/1024 as "1.50K".
        if (size < bytesPerKb) {
            fileSizeString = df.format(size) + "B";
        } else if (size < bytesPerMb) {
            fileSizeString = df.format((double) size / bytesPerKb) + "K";
        } else if (size < bytesPerGb) {
            fileSizeString = df.format((double) size / bytesPerMb) + "M";
        } else {
            fileSizeString = df.format((double) size / bytesPerGb) + "G";
        }
        return fileSizeString;
    }
}

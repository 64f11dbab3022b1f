package com.selvolio.needu.lib.audio.util;

import java.text.DecimalFormat;

public class MediaUtil {

    /**
     * 获取文件的扩展名
     */
    public static String getFileExt(String filePath) {
        // Everything after the last dot, lowercased: "Song.Tar.MP3" gives "mp3". A path with no
        // dot gives "". A trailing dot also gives "".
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
        // Input is in milliseconds. Minutes wrap at 60, so hours are dropped: 125000 gives
        // "02:05", and 3725000 also gives "02:05".
        int second = time / 1000;
        int minite = second / 60;
        second %= 60;
        minite %= 60;
        return String.format("%02d:%02d", minite, second);
    }

    public static String getFileSize(long size) {
        // "#.00" always prints two decimals and drops a leading zero: 1536 gives "1.50K".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        long n1024 = 1024L; // 1024
        long n1048576 = n1024 * 1024; // 1024^2
        long n1073741824 = n1048576 * 1024; // 1024^3
        if (size < n1024) {
            fileSizeString = df.format(size) + "B";
        } else if (size < n1048576) {
            fileSizeString = df.format((double) size / n1024) + "K";
        } else if (size < n1073741824) {
            fileSizeString = df.format((double) size / n1048576) + "M";
        } else {
            fileSizeString = df.format((double) size / n1073741824) + "G";
        }
        return fileSizeString;
    }
}

/*
 * Holds shared static stream settings: protocol and format labels, a seed value and a 32-byte key
 * array.
 */
package com.selvolio.needu.common.util;

public class StreamConfig {

    public static String protocolRtmp = "rtmp";
    public static String formatHls = "Hls";
    public static String firstLabel = "first";

    public static long seedValue = 2106425268L;

    // 32字节密钥占位，需替换为实际值
    public static byte[] encodedKeyBytes = new byte[32];

}

/*
 * Static helpers for hashing, hex and Base64 conversion, and DES encryption of strings. MD5
 * results come out as lowercase hex. The input can be raw bytes, a string whose chars are cut to
 * their low byte, or a whole file read through a memory map. desEncrypt and desDecrypt form a
 * pair: encryption hex-encodes the cipher output with bytesToHex, and decryption parses it back
 * with hexToBytes. Both build the key from the default-charset bytes of the key string. The
 * hashing and cipher helpers, except sha1, print failures and return an empty string or null
 * instead of throwing.
 */
package com.selvolio.needu.common.util;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 编码，签名计算
 */
@SuppressLint("TrulyRandom")
public class CodecUtil {

    /** 16进制数字 */
    protected static final char[] hexDigits = "0123456789ABCDEF".toCharArray();


    /**
     * 计算md5签名
     *
     * @param str 要加密串
     * @return md5签名
     */
    public static String md5Hex(String str) {
        // Each char is cast to a byte, which keeps only its low 8 bits. The hash therefore matches
        // a Latin-1 encoding only for chars up to 0xFF, and a UTF-8 encoding only for chars up to
        // 0x7F.
        char[] array = str.toCharArray();
        byte[] bytes = new byte[array.length];
        for (int i = 0; i < array.length; i++) {
            bytes[i] = (byte) array[i];
        }
        return md5Hex(bytes);
    }

    /**
     * 计算md5签名
     *
     * @param strb 要加密串字节数组
     * @return md5签名
     */
    public static String md5Hex(byte[] strb) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] actual = md5.digest(strb);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < actual.length; i++) {
                // Masking with 0xff turns the signed byte into 0..255. Values under 16 get a
                // leading zero so each byte always takes two chars, e.g. 0x0a becomes "0a" rather
                // than "a". toHexString yields lowercase.
                int tmp = actual[i] & 0xff;
                if (tmp < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(tmp));
            }
            return hexString.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the raw 20-byte SHA-1 digest of the string's UTF-8 bytes. A missing algorithm is
     * rethrown as an IOException that carries only the original message.
     */
    public static byte[] sha1(String data) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return md.digest(data.getBytes("UTF-8"));
        } catch (GeneralSecurityException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * 把字节数组逐个字节转成16进制字符串
     */
    public static String bytesToHex(byte[] buf, boolean toUpperCase) {
        StringBuilder result = new StringBuilder();// 结果
        for (int i = 0; i < buf.length; i++) {
            // Uses the same two-digit padding as md5Hex, with uppercasing applied per byte, so
            // {0x0A, 0xFF} gives "0aff" or "0AFF".
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                result.append("0");
            }
            if (toUpperCase) {
                result.append(hex.toUpperCase());
            } else {
                result.append(hex);
            }
        }
        return result.toString();
    }

    /**
     * Reads two hex chars per byte, high nibble first, e.g. "1f" gives (1 << 4) + 15 = 31. The
     * input must have even length, otherwise charAt(i + 1) throws on the last char; no check is
     * made for non-hex chars.
     */
    public static byte[] hexToBytes(String content) {
        int len = content.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(content.charAt(i), 16) << 4)
                    + Character.digit(content.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Encrypts the default-charset bytes of content with DES under a key built from pkey and
     * returns lowercase hex; the bare "DES" name leaves mode and padding to the provider's
     * defaults. DESKeySpec uses the first 8 key bytes, so a shorter key throws. Any Throwable ends
     * in an empty string.
     */
    public static String desEncrypt(String content, String pkey) {
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(pkey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key, sr);
            return bytesToHex(cipher.doFinal(content.getBytes()), false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String desDecrypt(String enc, String dkey) {
        try {
            // Inverse of desEncrypt: the hex text is parsed back to bytes and decrypted with the
            // same key derivation. Any failure, such as a wrong key or malformed hex, returns null
            // rather than the empty string that desEncrypt returns.
            byte[] content = hexToBytes(enc);
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(dkey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key, sr);
            byte[] data = cipher.doFinal(content);
            return new String(data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Base64编码（不换行）
     */
    public static String base64Encode(byte[] authCode) {
        return Base64.encodeToString(authCode, Base64.NO_WRAP);
    }

    /**
     * Decodes with the same NO_WRAP flag as base64Encode. Android's decoder throws
     * IllegalArgumentException on input with bad padding.
     */
    public static byte[] base64Decode(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    public static String fileMd5(String filePath) {
        File file = new File(filePath);
        // Returns null when the path does not exist or names a directory.
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Maps the whole file read-only and hands it to the digest in one update call, so no
            // manual read loop is needed.
            MappedByteBuffer buffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0L, file.length());
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(buffer);
            // Signum 1 makes the digest read as a positive number. %032x left-pads with zeros to
            // 32 hex digits, because BigInteger drops leading zero bytes.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            return String.format("%032x", bigInt);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed in finally, so this runs on both the success and the error
            // paths; a failure to close is only printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

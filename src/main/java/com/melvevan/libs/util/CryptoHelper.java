/*
 * Static helpers for hashing, hex conversion, DES encryption and Base64. desEncrypt writes its
 * ciphertext as lowercase hex through toHex, and desDecrypt parses that hex back with hexToBytes
 * before decrypting. Failures are reported in different ways: md5Hex and desEncrypt return an
 * empty string, desDecrypt returns null, and sha1Bytes rethrows as IOException.
 */
package com.melvevan.libs.util;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

@SuppressLint("TrulyRandom")
public class CryptoHelper {

    protected static final char [] hexDigits = "0123456789ABCDEF".toCharArray();
    /**
     * MD5 해시값을 16진 문자열로 반환
     */
    public static String md5Hex(final String s){
        // Hashes the UTF-8 bytes, so the digest of non-ASCII text does not depend on the
        // platform's default charset.
        byte[] ba = s.getBytes(Charset.forName("UTF-8"));
        return md5Hex(ba);
    }

    public static String md5Hex(final byte[] bytes){
        try{
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bt = md.digest(bytes);
            StringBuffer sb = new StringBuffer();
            for(int i = 0 ; i < bt.length ; i++) {
                // Masking with 0xFF maps the signed byte into 0..255, and values below 16 get a
                // leading zero so each byte takes two characters; byte 0x0A becomes "0a".
                int ii = bt[i] & 0xFF;
                if(ii<16){
                    sb.append("0");
                }
                sb.append(Integer.toHexString(ii));
            }
           return sb.toString();
        }catch(Exception e){
           e.printStackTrace();
           return "";
        }
    }

    public static byte[] sha1Bytes(final String s) throws IOException{
        try{
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return md.digest(s.getBytes("UTF-8"));
        }catch(GeneralSecurityException e){
            // Only the message is carried over; the original exception is not attached as the
            // cause.
            throw new IOException(e.getMessage());
        }
    }

    /**
     * byte를 가진 16진 문자열로 변환
     */
    public static String toHex(final byte[] data, final boolean upper) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < data.length; i++) {
            // Same masking and padding as md5Hex; byte -1 gives "FF" when upper is set and "ff"
            // otherwise.
            String s = Integer.toHexString(0xff & data[i]);
            if (s.length() == 1) {
                sb.append("0");
            }
            if (upper) {
                sb.append(s.toUpperCase());
            } else {
                sb.append(s);
            }
        }
        return sb.toString();
    }

    // s는 16진수 문자열로 제한됨
    public static byte[] hexToBytes(final String s) {
        int sz = s.length();
        byte[] buf = new byte[sz/2];

        for (int i = 0; i < sz; i+=2) {
            // Each pair of hex digits makes one byte: "a5" gives (10 << 4) + 5 = 165, stored as
            // (byte) -91. s needs an even length, because charAt(i+1) is read on every step.
            buf[i/2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return buf;

    }

    public static String desEncrypt(final String s, final String keyString){
        try{
            SecureRandom random = new SecureRandom();
            // The key bytes come from the default charset. DESKeySpec uses the first 8 bytes and
            // rejects shorter keys, which ends in the catch and returns an empty string.
            DESKeySpec desKey = new DESKeySpec(keyString.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secKey = keyFactory.generateSecret(desKey);
            // The bare "DES" transformation leaves mode and padding to the provider's defaults, so
            // encryption and decryption must run on providers with matching defaults.
            Cipher ci = Cipher.getInstance("DES");
            ci.init(Cipher.ENCRYPT_MODE, secKey, random);
            byte encryptedData[] = ci.doFinal(s.getBytes());
            return toHex(encryptedData,false);
        }catch(Throwable t){
            t.printStackTrace();
        }
        return "";
    }

    public static String desDecrypt(final String s, final String keyString){
        try{
            byte[] encByte = hexToBytes(s);
            SecureRandom random = new SecureRandom();
            DESKeySpec desKey = new DESKeySpec(keyString.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secKey = keyFactory.generateSecret(desKey);
            Cipher ci = Cipher.getInstance("DES");
            ci.init(Cipher.DECRYPT_MODE, secKey, random);
            byte decryptedData[] = ci.doFinal(encByte);
            return new String(decryptedData);
        }catch(Throwable t){
            t.printStackTrace();
        }
        // Failure here yields null rather than an empty string, so callers must check for null.
        return null;
    }

    public static String base64Encode(final byte[] input) {
        // NO_WRAP leaves out line breaks, so the output is a single line; base64Decode uses the
        // same flag.
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(final String input) {
        return Base64.decode(input, Base64.NO_WRAP);
    }

}

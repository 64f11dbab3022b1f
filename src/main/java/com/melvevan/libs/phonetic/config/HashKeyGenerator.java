/*
 * Builds cache keys from url.hashCode() followed by Config.fileSuffix, so "a" hashes to 97 and
 * gives "97_amr"; a null url throws.
 */
package com.melvevan.libs.phonetic.config;

/**
 * 以hash的方式生成key,该key用来保存音频缓存时所用的key
 *
 */
public class HashKeyGenerator implements KeyGenerator {

    @Override
    public String generateKey(String url) {
        return String.valueOf(url.hashCode()) + Config.fileSuffix;
    }

}

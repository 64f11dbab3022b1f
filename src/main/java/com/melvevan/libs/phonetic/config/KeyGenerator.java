package com.melvevan.libs.phonetic.config;

/**
 * Config falls back to HashKeyGenerator when none is set.
 */
public interface KeyGenerator {

    /**
     * the cache file key, must be unique for the url
     * @param url
     * @return
     */
    public String generateKey(String url);

}

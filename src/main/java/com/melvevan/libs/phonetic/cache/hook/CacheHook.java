/*
 * Marker interface with no methods; Config.Builder accepts an instance and Config stores it.
 */
package com.melvevan.libs.phonetic.cache.hook;

public interface CacheHook {

}

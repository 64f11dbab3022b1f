/*
 * Empty marker type; PhoneticConfig stores whatever instance its builder was given.
 */
package com.selvolio.needu.lib.phonetic.cache.marker;

public interface CacheMarker {
}

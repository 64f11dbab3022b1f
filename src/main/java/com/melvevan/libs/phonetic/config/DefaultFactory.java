/*
 * Supplies the defaults Config.Builder falls back on; each call returns a new instance, so two
 * Configs built without explicit values share no key generator, task queue or executor.
 */
package com.melvevan.libs.phonetic.config;

import com.melvevan.libs.phonetic.player.AudioPlayer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultFactory {

    public static KeyGenerator createKeyGenerator() {
        return new HashKeyGenerator();
    }

    public static AudioPlayer createTaskQueue() {
        return new AudioPlayer();
    }

    public static ExecutorService createSingleThreadExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    public static ExecutorService createCachedExecutor() {
        return Executors.newCachedThreadPool();
    }

}

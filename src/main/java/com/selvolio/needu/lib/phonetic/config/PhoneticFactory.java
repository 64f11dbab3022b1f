/*
 * Default component constructors for any value left unset on PhoneticConfigBuilder; each call
 * returns a new instance.
 */
package com.selvolio.needu.lib.phonetic.config;

import com.selvolio.needu.lib.phonetic.playback.PlaybackManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhoneticFactory {
	public static FileNameGenerator createFileNameGenerator(){
		return new DefaultFileNameGenerator();
	}
	public static PlaybackManager createTaskQueue(){
		return new PlaybackManager();
	}
	public static ExecutorService createSingleExecutor(){
		// Runs submitted tasks one at a time in submission order.
		return Executors.newSingleThreadExecutor();
	}
	public static ExecutorService createCachedExecutor(){
		// Creates threads on demand and reuses idle ones.
		return Executors.newCachedThreadPool();
	}
}

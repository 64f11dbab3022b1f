/*
 * Maps a URL to the file name its data is stored under.
 */
package com.selvolio.needu.lib.phonetic.config;

public interface FileNameGenerator {
	String generate(String url);
}

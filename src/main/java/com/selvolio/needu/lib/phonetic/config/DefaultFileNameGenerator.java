package com.selvolio.needu.lib.phonetic.config;

public class DefaultFileNameGenerator implements FileNameGenerator {
	@Override
	public String generate(String url) {
		// Names the file from the URL's hash plus the suffix, e.g. hash 123 gives "123_amr" and
		// hash -7 gives "-7_amr".
		return ""+(url.hashCode()+PhoneticConfig.FILE_SUFFIX);
	}
}

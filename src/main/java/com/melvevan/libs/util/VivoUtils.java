package com.melvevan.libs.util;

/**
 * vivo FuntouchOS detector
 */
final class VivoUtils {
	private static final String vivoVersionProp = "ro.vivo.os.version";

	public static boolean isVivoOs() {
		try {
			return BuildProperties.getInstance().getProperty(vivoVersionProp, null) != null;
		} catch (Exception e) {
			return false;
		}
	}
}

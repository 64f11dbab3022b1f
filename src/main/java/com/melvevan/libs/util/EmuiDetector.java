/*
 * Reports EMUI when either of two build properties exists; the null default tells a missing key
 * apart from a present but empty value.
 */
package com.melvevan.libs.util;

/**
 * Huawei EMUI os detector
 */
final class EmuiDetector {
	private static final String emuiVersionProp = "ro.build.version.emui";
	private static final String hwSystemProp   = "ro.confg.hw_systemversion";
	
	public static boolean isEmui() {
		try {
			final BuildProperties prop = BuildProperties.getInstance();
			// The check short-circuits, so the second property is read only when the first is
			// absent.
			return (prop.getProperty(emuiVersionProp, null) != null || prop.getProperty(hwSystemProp, null) != null);
		} catch (Exception e) {
			return false;
		}
	}
}

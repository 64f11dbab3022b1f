/*
 * Reports ColorOS when the build property, lowercased, contains "coloros", so "ColorOS V3"
 * matches; any exception while reading gives false.
 */
package com.melvevan.libs.util;

/**
 * Oppo ColorOS detector
 */
final class ColorOsDetector {
	private static final String colorOsProp = "ro.rom.different.version";

	public static boolean isColorOs() {
		try {
			final BuildProperties prop = BuildProperties.getInstance();
			String value = prop.getProperty(colorOsProp, "").toLowerCase();
			return value.indexOf("coloros") != -1;
		} catch (Exception e) {
			return false;
		}
	}
}

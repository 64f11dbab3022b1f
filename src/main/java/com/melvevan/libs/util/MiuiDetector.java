/*
 * Reports MIUI when any of three build properties is present, read through the shared
 * BuildProperties instance.
 */
package com.melvevan.libs.util;

/**
 * Xiaomi miui os detector
 */
public final class MiuiDetector {
	private static final String miuiVersionCodeProp	= "ro.miui.ui.version.code";
	private static final String miuiVersionNameProp	= "ro.miui.ui.version.name";
	private static final String miuiStorageProp		= "ro.miui.internal.storage";
	
	public static boolean isMiui() {
		try {
			final BuildProperties prop = BuildProperties.getInstance();
			
			// Uses a null default so that a present but empty property still counts, and the
			// checks stop at the first key found.
			return (prop.getProperty(miuiVersionCodeProp, null) != null
					|| prop.getProperty(miuiVersionNameProp, null) != null
					|| prop.getProperty(miuiStorageProp		, null) != null);
		} catch (Exception e) {
			// Any exception while reading the properties gives false.
			return false;
		}
	}
}

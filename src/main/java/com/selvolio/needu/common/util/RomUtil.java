/*
 * Maps the device ROM to a PhoneRom value by asking several detectors, and offers single-ROM
 * checks for MIUI, ColorOS and vivo.
 */
package com.selvolio.needu.common.util;

import com.melvevan.libs.util.MiuiDetector;
import com.selvolio.needu.lib.permission.rom.RomUtils;
import com.selvolio.needu.module.common.config.PhoneRom;

/**
 * <Pre>
 *  用于获取到rom对应的类型
 * </Pre>
 */
public class RomUtil {

    /**
     * Checks run in a fixed order and the first match wins, so a device matching several detectors
     * gets the earliest one; no match gives other.
     */
    public static PhoneRom getRomType() {
        if (MiuiDetector.isMiui()) {
            return PhoneRom.miui;
        } else if (SmartBarCheck.hasSmartBar()) {
            return PhoneRom.flyme;
        } else if (EmuiChecker.isHuawei()) {
            return PhoneRom.emui;
        } else if (ColorOsDetector.isColorOs()) {
            return PhoneRom.coloros;
        }

        return PhoneRom.other;
    }

    /***
     * 是否是小米ROM
     */
    public static boolean isMiui() {
        return MiuiDetector.isMiui();
    }

    public static boolean isColorOs() {
        return ColorOsDetector.isColorOs();
    }


    // 是否是vivo ROM
    public static boolean hasPermission(){
        // Returns only whether RomUtils reports a vivo ROM, whatever the method name says.
        return RomUtils.isVivo();
    }



}

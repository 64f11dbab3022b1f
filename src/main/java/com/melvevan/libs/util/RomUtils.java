/*
 * Picks a ROM type by trying the detectors in a fixed order and returning the first match, so the
 * order decides ties.
 */
package com.melvevan.libs.util;

import com.melvevan.libs.constant.RomType;

public class RomUtils {
    public static RomType getRomType(){
        // For example, a device that has both MIUI properties and a smart bar is reported as miui.
        if(MiuiDetector.isMiui()) return RomType.miui;
        else if(SmartBarDetector.hasSmartBar()) return RomType.flyme;
        else if(EmuiDetector.isEmui()) return RomType.emui;
        else if(ColorOsDetector.isColorOs()) return RomType.coloros;
        else if(VivoUtils.isVivoOs()) return RomType.vivo;
        else return RomType.other;
    }

    public static boolean isMiui(){
        return MiuiDetector.isMiui();
    }

}

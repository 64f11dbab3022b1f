/*
 * Builds a MemorySnapshot in two steps: device-wide figures from ActivityManager and this
 * process's per-heap figures from Debug.MemoryInfo. The system step is skipped when the service is
 * unavailable, which leaves those fields at 0 and false.
 */
package com.selvolio.needu.common.util.diagnostic;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

public class MemoryCollector {

    public MemorySnapshot collect(Context context) {

        MemorySnapshot result = new MemorySnapshot();
        fillSystemMemory(context, result);
        fillProcessMemory(result);

        return result;
    }

    private void fillSystemMemory(Context context, MemorySnapshot result) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            // ActivityManager reports bytes, and shifting right by 10 divides by 1024 to give the
            // kilobyte unit that Debug.MemoryInfo values already use. For example, 2,147,483,648
            // bytes becomes 2,097,152.
            result.sysAvailMem = memoryInfo.availMem >> 10;
            result.sysTotalMem = memoryInfo.totalMem >> 10;
            result.sysThreshold = memoryInfo.threshold >> 10;
            result.sysLowMemory = memoryInfo.lowMemory;
        }
    }

    /**
     * Fills the total plus three figures for each of the dalvik, native and other categories;
     * these describe only the calling process.
     */
    private void fillProcessMemory(MemorySnapshot result) {

        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);

        if (memoryInfo != null) {
            result.totalPss = memoryInfo.getTotalPss();

            result.dalvikPss = memoryInfo.dalvikPss;
            result.dalvikPrivateDirty = memoryInfo.dalvikPrivateDirty;
            result.dalvikSharedDirty = memoryInfo.dalvikSharedDirty;

            result.nativePss = memoryInfo.nativePss;
            result.nativePrivateDirty = memoryInfo.nativePrivateDirty;
            result.nativeSharedDirty = memoryInfo.nativeSharedDirty;

            result.otherPss = memoryInfo.otherPss;
            result.otherPrivateDirty = memoryInfo.otherPrivateDirty;
            result.otherSharedDirty = memoryInfo.otherSharedDirty;
        }
    }
}

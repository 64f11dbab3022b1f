/*
 * Plain holder filled by MemoryCollector and serialized to JSON by DiagnosticRunner. The sys
 * fields are device-wide values in kilobytes, and the rest are this process's proportional,
 * private-dirty and shared-dirty figures per category.
 */
package com.selvolio.needu.common.util.diagnostic;

public class MemorySnapshot {

    // 系统内存
    public long sysAvailMem;
    public long sysTotalMem;
    public long sysThreshold;

    public boolean sysLowMemory;

    public long totalPss;
    public long dalvikPss;
    public long dalvikPrivateDirty;
    public long dalvikSharedDirty;

    public long nativePss;
    public long nativePrivateDirty;
    public long nativeSharedDirty;

    public long otherPss;
    public long otherPrivateDirty;
    public long otherSharedDirty;
}

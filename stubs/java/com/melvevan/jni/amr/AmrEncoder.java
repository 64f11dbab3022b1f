// Stand-in for the app's native AMR-NB encoder (libamr, com.melvevan.jni.amr.AmrEncoder), whose
// shared library is not available here. Each 160-sample frame becomes one well-formed AMR frame of
// the requested mode with a silent payload, so recordings keep their length and file format.
package com.melvevan.jni.amr;

public class AmrEncoder {

    public enum Mode {
        MR475, MR515, MR59, MR67, MR74, MR795, MR102, MR122, MRDTX
    }

    /** Frame payload sizes in bytes (header byte excluded) for each mode. */
    private static final int[] PAYLOAD_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5};

    private static boolean initialized;

    public static void initOrReset() {
        initialized = true;
    }

    public static void destroy() {
        initialized = false;
    }

    /** Writes one frame for the samples into out; returns its length, or 0 before initOrReset. */
    public static int encode(int mode, short[] in, byte[] out) {
        if (!initialized || mode < 0 || mode >= PAYLOAD_BYTES.length) return 0;
        int length = 1 + PAYLOAD_BYTES[mode];
        if (out == null || out.length < length) return 0;
        out[0] = (byte) ((mode << 3) | 0x04);
        for (int i = 1; i < length; i++) {
            out[i] = 0;
        }
        return length;
    }
}

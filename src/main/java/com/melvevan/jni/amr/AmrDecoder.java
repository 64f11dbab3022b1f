/*
 * Loads the native amr-codec library once, when the class is initialised, and records in
 * loadSuccess whether loading threw; init returns a long handle that decode and exit take as their
 * first argument.
 */
package com.melvevan.jni.amr;

public class AmrDecoder {
    public static boolean loadSuccess = false;

    static {
        try {
            System.loadLibrary("amr-codec");
            loadSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            loadSuccess = false;
        } catch (Error error) {
            error.printStackTrace();
            loadSuccess = false;
        }

    }

    public static native long init();

    public static native void decode(long state, byte[] inData, short[] outData);

    public static native void exit(long state);

}

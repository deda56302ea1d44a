/*
 * Declares JNI bindings to the native imsl_vad library, which loads when the class initializes;
 * init is static and the others act per instance.
 */
package cn.org.belsalio;

public class imslvad {
    public static native void init(String jsonPath, String wavPath);
    public native int vad_status();
    public native int vad_silence_status();
    public native void vad_status_reset();
    public native void vad_reset();
    public native void acceptwaveform(float[] floats);

    static {
        System.loadLibrary("imsl_vad");
    }
}

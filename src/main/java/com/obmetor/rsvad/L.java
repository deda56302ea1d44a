/*
 * Wraps android.util.Log so every call except the hex dump is skipped unless the static
 * debugEnabled flag is set. Most variants prefix the message with the calling class and method,
 * found from the stack. Overloads log either under the fixed TAG or under a tag or class name from
 * the caller. One debug overload splits long text into 2048-character pieces, and a separate
 * helper dumps bytes as hex without checking the flag.
 */
package com.obmetor.rsvad;

import android.content.Context;
import android.util.Log;

public class L {

    public static final String TAG = "VadSDK";
    /**
     * Read once when the class is first loaded. It is public and non-final, so it can be switched
     * at run time, and every gated method checks it on each call.
     */
    public static boolean debugEnabled = RSVad.isDebug();

    // ================================
    // 通用封装
    // ================================
    public static void d(String msg) {
        if (debugEnabled) {
            Log.d(TAG, withCallerTag(msg));
        }
    }

    public static void i(String msg) {
        if (debugEnabled) {
            Log.i(TAG, withCallerTag(msg));
        }
    }

    public static void w(String msg) {
        if (debugEnabled) {
            Log.w(TAG, withCallerTag(msg));
        }
    }

    public static void e(String msg) {
        if (debugEnabled) {
            Log.e(TAG, withCallerTag(msg));
        }
    }

    public static void v(String msg) {
        if (debugEnabled) {
            Log.v(TAG, withCallerTag(msg));
        }
    }

    // ================================
    // 兼容各种调用方式
    // ================================

    // debug
    public static void d(String tag, String msg) {
        if (debugEnabled) {
            // The condition equals length > 2048. For a 5000-character message, the loop logs two
            // 2048-character pieces at error level and the remaining 904 characters at debug
            // level. No caller prefix is added in this overload.
            if ((msg.length() >= 2048 && msg.length() != 2048)){
                while (msg.length() > 2048){
                    String logTemp = msg.substring(0,2048);
                    msg = msg.substring(2048);
                    Log.e(tag, logTemp);
                }
            }
            Log.d(tag, msg);
        }
    }

    public static void d(String message, Throwable throwable) {
        if (debugEnabled) {
            Log.d(TAG, withCallerTag(message), throwable);
        }
    }

    // info
    public static void i(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, withCallerTag(msg));
        }
    }

    public static void i(String message, Throwable throwable) {
        if (debugEnabled) {
            Log.i(TAG, withCallerTag(message), throwable);
        }
    }

    public static void i(Class<?> clazz, String msg) {
        if (debugEnabled) {
            Log.i(clazz.getSimpleName(), withCallerTag(msg));
        }
    }

    // warn
    public static void w(String tag, String msg) {
        if (debugEnabled) {
            Log.w(tag, withCallerTag(msg));
        }
    }

    public static void w(String message, Throwable throwable) {
        if (debugEnabled) {
            Log.w(TAG, withCallerTag(message), throwable);
        }
    }

    // error
    public static void e(String tag, String msg) {
        if (debugEnabled) {
            Log.e(tag, withCallerTag(msg));
        }
    }

    /**
     * Here the first argument is used as the message, not as the tag; the entry is logged under
     * TAG.
     */
    public static void e(String tag, Throwable t) {
        if (debugEnabled) {
            Log.e(TAG, withCallerTag(tag), t);
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (debugEnabled) {
            Log.e(tag, withCallerTag(msg), t);
        }
    }

    // verbose
    public static void v(String tag, String msg) {
        if (debugEnabled) {
            Log.v(tag, withCallerTag(msg));
        }
    }

    public static void v(String tag, Throwable throwable) {
        if (debugEnabled) {
            Log.v(TAG, withCallerTag(tag), throwable);
        }
    }

    // ================================
    // 内部工具：拼接调用位置
    // ================================
    public static String withCallerTag(String msg) {
        Throwable t = new Throwable().fillInStackTrace();
        // Index 0 is withCallerTag, 1 is the L method that called it, and 2 is that method's
        // caller. An extra wrapper layer shifts this: through i(Context, String) the reported
        // caller is L.i itself.
        StackTraceElement element = t.getStackTrace()[2];
        return element.getClassName() + "." +
               element.getMethodName() +
               "(): " + msg;
    }

    /**
     * Not gated by debugEnabled, and len must not exceed pcmData.length. Each byte prints as two
     * uppercase hex digits, negatives in two's complement. For example, bytes 1 and -1 build
     * "{0x01 ,0xFF ,}", and removing the final ",}" gives "{0x01 ,0xFF }".
     */
    public static void printByteToHexString(byte[] pcmData,int len,String TAG){
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        for (int i=0;i<len;i++){
            // 每个字节输出为两位十六进制
            builder.append(String.format("0x%02X ,", pcmData[i]));
        }
        Log.d(TAG,builder.append("}").toString().replace(",}","}"));
    }

    /**
     * Logs under the simple class name of the context object, such as an activity's class.
     */
    public static void i(Context context, String msg) {
        if (debugEnabled) {
            i(context.getClass(), msg);
        }
    }
}

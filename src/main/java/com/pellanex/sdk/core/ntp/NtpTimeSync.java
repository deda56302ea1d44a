/*
 * Time source with no correction step: syncTime returns at once.
 */
package com.pellanex.sdk.core.ntp;

/**
 * 校时。本机没有可用的时间服务器，以本地时钟为准：syncTime 无需校正，getAdjustedTime 即本地时间。
 */
public class NtpTimeSync {

    public static void syncTime() {
    }

    public static long getAdjustedTime() {
        return System.currentTimeMillis();
    }
}

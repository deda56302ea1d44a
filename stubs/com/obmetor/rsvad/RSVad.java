/*
 * Stands in for the RSVad voice-activity detector SDK (com.obmetor.rsvad over the native
 * libimsl_vad and its licence library librslic, neither served). The licence check stays in
 * force: init asks com.garrotec.RsLic, whose native library is not here, so the check always
 * refuses and init reports ERROR_INVALID_LICENSE. Without a licensed detector no speech start or
 * end is ever reported (vad_status 0).
 */
package com.obmetor.rsvad;

import android.content.Context;

import com.garrotec.RsLic;

public final class RSVad {
    private static boolean debug;
    private static boolean licensed;
    private static Config config = new Config();

    private RSVad() {
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void isDebug(boolean isDebug) {
        debug = isDebug;
        L.debugEnabled = isDebug;
    }

    @SuppressWarnings("unchecked")
    public static void init(Context context, String key, Config vadConfig, InitCallback callback) {
        if (vadConfig != null) {
            config = vadConfig;
        }
        licensed = false;
        try {
            RsLic.CheckAuth(key, "", "");
            licensed = RsLic.GetAuthStatus() == Error.SUCCESS;
        } catch (Throwable refused) {
            L.d("RSVad", "licence check refused: " + refused);
        }
        if (callback == null) {
            return;
        }
        if (licensed) {
            callback.onSuccess(Error.SUCCESS, null);
        } else {
            callback.onFailure(Error.ERROR_INVALID_LICENSE, Error.getErrorMessage(Error.ERROR_INVALID_LICENSE));
        }
    }

    public static void setConfig(Config vadConfig) {
        config = vadConfig;
    }

    public static void acceptwaveform(byte[] samples) {
    }

    /**
     * 1 speech started, 2 speech ended, 0 nothing new.
     */
    public static int vad_status() {
        return 0;
    }
}

/*
 * Receives auth results for a VoiceCloneManager2. On failure it clears the pending start and
 * reports error -1002. On success it stores the auth info, drops any queued message 102 and calls
 * onAuthLoaded.
 */
package app.speech;

import android.os.Handler;

import com.doubaosdk.doubaoagentsdk.callback.IAuthInfoGetCallback;
import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.garnevo.sdk.resp.AuthInfoRes;

public final class CloneAuthCallback implements IAuthInfoGetCallback {
    public final VoiceCloneManager2 manager;

    public CloneAuthCallback(VoiceCloneManager2 manager) {
        this.manager = manager;
    }

    @Override
    public final void onLoadFailed() {
        manager.pendingStart = false;
        if (manager.callback != null) {
            manager.callback.onError(-1002, "authentication error");
        }
    }

    @Override
    public final void onAuthInfoLoad(AuthInfoRes authInfo) {
        SobLog.d("VoiceCloneWs", "AuthInfoManager.getAuthInfo onAuthInfoLoad... ");
        VoiceCloneManager2 manager = this.manager;
        // The auth info is stored before onAuthLoaded runs, so that step can read it.
        manager.authInfo = authInfo;
        Handler handler = manager.handler;
        if (handler != null) {
            handler.removeMessages(102);
        }
        VoiceCloneManager2.onAuthLoaded(manager);
    }
}

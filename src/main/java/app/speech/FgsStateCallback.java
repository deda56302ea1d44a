package app.speech;

import com.doubaosdk.doubaoagentsdk.callback.IAuthInfoUpdateCallback;
import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.garnevo.sdk.resp.AuthInfoRes;

/**
 * Logs the outcome of the new token the agent fetches after the server turned one down.
 */
public final class FgsStateCallback implements IAuthInfoUpdateCallback {
    @Override
    public void onRequestSuccess() {
    }

    @Override
    public void onUpdateFailed() {
        SobLog.d("AuthInfoManager", "token renewal failed");
    }

    @Override
    public void onUpdateSuccess(AuthInfoRes authInfoRes) {
        SobLog.d("AuthInfoManager", "token renewed");
    }
}

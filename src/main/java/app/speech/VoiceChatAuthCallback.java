/*
 * Auth callback for VoiceChatClient. On success it stores the loaded auth info on the client,
 * cancels any pending reconnect (what 102) and opens the chat socket carrying the saved start
 * JSON. A failed load is only logged, so no socket is made and that JSON is not sent.
 */
package app.speech;

import android.os.Handler;
import android.util.Log;

import com.doubaosdk.doubaoagentsdk.callback.IAuthInfoGetCallback;
import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.garnevo.sdk.resp.AuthInfoRes;

public final class VoiceChatAuthCallback implements IAuthInfoGetCallback {
    public final VoiceChatClient client;
    public final String startJson;

    public VoiceChatAuthCallback(VoiceChatClient client, String startJson) {
        this.client = client;
        this.startJson = startJson;
    }

    @Override
    public final void onAuthInfoLoad(AuthInfoRes info) {
        SobLog.d("VoiceChatWs", "AuthInfoManager.getAuthInfo onAuthInfoLoad... ");
        Log.d("VoiceChatWs", "handler: " + this.client.handler);
        this.client.authInfo = info;
        Handler handler = this.client.handler;
        if (handler != null) {
            handler.removeMessages(102);
        }
        VoiceChatClient.connectWs(this.client, this.startJson);
    }

    @Override
    public final void onLoadFailed() {
        SobLog.d("VoiceChatWs", "AuthInfoManager.getAuthInfo onLoadFailed... ");
    }
}

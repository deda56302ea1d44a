/*
 * Receives WeChat Open SDK callbacks by handing its launching intent to the shared WeChatApi
 * object, then finishes at once. Only login (SendAuth) responses are acted on. A success
 * broadcasts the authorization code to this app's own package, while denial, cancellation and
 * other errors are logged and shown as a toast.
 */
package com.android.playboy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.util2.WeChatApi;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String LOG_TAG = "WXLogin";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // An exception from init or handleIntent is logged and swallowed, so the activity
            // still finishes.
            WeChatApi.init(this);
            if (getIntent() != null) {
                // handleIntent dispatches the intent's request or response to onReq or onResp on
                // this activity.
                WeChatApi.api.handleIntent(getIntent(), this);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "微信回调处理失败：" + e.getMessage());
        }

        finish(); // 关闭页面
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            switch (authResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // 授权成功，获取code
                    String code = authResp.code;
                    Log.d(LOG_TAG, "微信授权成功，code：" + code);
                    // 发送登录成功广播
                    Intent intent = new Intent("com.example.WX_LOGIN_SUCCESS");
                    // Limiting the broadcast to this package keeps the code from reaching
                    // receivers in other apps; a receiver for this action reads the "code" extra.
                    intent.setPackage(getPackageName());
                    intent.putExtra("code", code);
                    sendBroadcast(intent);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Log.d(LOG_TAG, "微信拒绝授权");
                    Toast.makeText(this, "微信拒绝授权", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Log.d(LOG_TAG, "用户取消授权");
                    Toast.makeText(this, "用户取消授权", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    // Other results, such as a failed send or an unsupported request, end here
                    // with their numeric code in both the log and the toast.
                    Log.d(LOG_TAG, "授权失败，错误码：" + resp.errCode);
                    Toast.makeText(this, "授权失败，错误码：" + resp.errCode, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}

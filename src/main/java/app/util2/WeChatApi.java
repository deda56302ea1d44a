/*
 * Registers one shared WeChat API object and sends a login authorization request through it.
 */
package app.util2;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录：向微信请求授权，微信把结果交给 WXEntryActivity
 */
public class WeChatApi {
    /**
     * 微信开放平台的 AppID（代码里没有给出）
     */
    public static final String APP_ID = "";

    public static IWXAPI api;

    public static void init(Context context) {
        // Only the first call creates and registers the API; later contexts are ignored.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, false);
            api.registerApp(APP_ID);
        }
    }

    public static boolean isInstalled() {
        return api != null && api.isWXAppInstalled();
    }

    /**
     * init must have run first, because api is used without a null check.
     */
    public static void login() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns the state value with the result, so the receiver can match it to this
        // request.
        req.state = "wechat_login";
        api.sendReq(req);
    }
}

/*
 * Sends device authentication requests as JSON POST bodies and reports each result through a
 * callback supplied by the caller. getTokenInfo sends the app id, product key, device name,
 * timestamp and signature, and hands back the parsed token bean. registDevice sends the product
 * key, device name, random value and signature, and hands back a bean that holds a device secret.
 * Both build the body with JSONObject and post it through OkHttpUtils. Both then parse the reply
 * and call the callback inside parseNetworkResponse, so onResponse has nothing left to do. Callers
 * reach the single shared instance through getInstance.
 */
package com.garnevo.sdk.core.auth;

import android.text.TextUtils;

import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.google.gson.Gson;
import com.garnevo.sdk.common.okhttp.OkHttpUtils;
import com.pellanex.sdk.common.okhttp.callback.Callback;
import com.garnevo.sdk.core.auth.callback.IDeviceRegisterCallback;
import com.garnevo.sdk.core.auth.callback.TokenReceivedCallback;
import com.garnevo.sdk.core.auth.model.DeviceRegisterRespBean;
import com.garnevo.sdk.core.auth.model.GetTokenResponseBean;
import com.garnevo.sdk.core.network.NetworkConstants;

import config.AppConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONObject;

public class GarneVoAuthImpl {

    private static final String TAG = "GarneVoAuthImpl";
    public Map<String, GetTokenResponseBean> tokenResponseBeanMap = new HashMap<>();

    /**
     * The constructor is private, so the only instance is the one created by SingletonHelper.
     */
    private GarneVoAuthImpl() {}

    /**
     * INSTANCE is created when this holder class is first initialized, which happens on the first
     * getInstance call. JVM class initialization runs once, so concurrent first calls still see
     * the same object.
     */
    public static class SingletonHelper {
        private static final GarneVoAuthImpl INSTANCE = new GarneVoAuthImpl();

        private SingletonHelper() {}
    }

    public static GarneVoAuthImpl getInstance() {
        return SingletonHelper.INSTANCE;
    }

    /**
     * The outcome arrives only through tokenReceivedCallback, and a null callback means the reply
     * is parsed and logged but nobody is told. Failure codes are 1001 when the call itself errors,
     * 1002 for an unsuccessful HTTP status, and the server's own code and msg when the status
     * succeeds but the token is empty.
     */
    public void getTokenInfo(
            String productKey,
            String deviceName,
            String sign,
            String signMethod,
            long timestamp,
            final TokenReceivedCallback tokenReceivedCallback){
        try {
            // A null String argument leaves its key out of the body, because JSONObject.put with a
            // null value removes the mapping. The primitive timestamp is always present.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appid", AppConfig.appId);
            jsonObject.put("productKey", productKey);
            jsonObject.put("deviceName", deviceName);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("signMethod", signMethod);
            jsonObject.put("sign", sign);

            OkHttpUtils
                    .postString()
                    .url(NetworkConstants.TIS_GET_TOKEN_URL)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(jsonObject.toString())
                    .build()
                    .execute(new Callback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (tokenReceivedCallback!=null){
                                tokenReceivedCallback.onTokenReceivedFailed(1001, e.getMessage());
                            }
                            SobLog.d(TAG, "error  "+call.toString()+e.getMessage());
                        }

                        @Override
                        public void onResponse(Object response, int id) {

                        }

                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws IOException {
                            String responseBody = response.body().string();
                            // The body is parsed before the status is checked, so the server's
                            // code and msg are already available in the empty-token branch.
                            GetTokenResponseBean getTokenResponseBean = new Gson().fromJson(responseBody, GetTokenResponseBean.class);
                            // the body carries the token, so only the status code is logged
                            SobLog.d(TAG, "Response: " + response.code());
                            if (response.isSuccessful()) {
                                // Example: a 200 reply whose JSON carries msg "bad sign" and no
                                // token goes to onTokenReceivedFailed with the parsed code and
                                // "bad sign".
                                if (!TextUtils.isEmpty(getTokenResponseBean.getToken())){
                                    if (tokenReceivedCallback!=null){
                                        tokenReceivedCallback.onTokenReceived(getTokenResponseBean);
                                    }
                                }else {
                                    if (tokenReceivedCallback!=null){
                                        tokenReceivedCallback.onTokenReceivedFailed(getTokenResponseBean.getCode(),getTokenResponseBean.getMsg());
                                    }
                                }
                            } else {
                                if (tokenReceivedCallback!=null){
                                    tokenReceivedCallback.onTokenReceivedFailed(1002,"request fail");
                                }
                            }
                            // Returning null means onResponse receives nothing useful; all
                            // reporting has already happened above.
                            return null;
                        }
                    });
        } catch (Exception e) {
            // A failure while building or sending the request is only printed here, and the
            // callback is not called.
            e.printStackTrace();
        }

    }
    /**
     * This follows the same request shape as getTokenInfo, but without appid or timestamp and with
     * a random value. Success means a reply with a non-empty deviceSecret.
     */
    public void registDevice(
            String productKey,
            String deviceName,
            String random,
            String sign,
            String signMethod,
            final IDeviceRegisterCallback deviceRegisterCallback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("productKey", productKey);
            jsonObject.put("deviceName", deviceName);
            jsonObject.put("random", random);
            jsonObject.put("signMethod", signMethod);
            jsonObject.put("sign", sign);

            OkHttpUtils
                    .postString()
                    .url(NetworkConstants.TIS_DEVICE_REGISTER_URL)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(jsonObject.toString())
                    .build()
                    .execute(new Callback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (deviceRegisterCallback!=null){
                                deviceRegisterCallback.onDeviceRegisterFailed(e.getMessage());
                            }
                            SobLog.d(TAG, "error  "+call.toString()+e.getMessage());
                        }

                        @Override
                        public void onResponse(Object response, int id) {

                        }

                        @Override
                        public Object parseNetworkResponse(Response response, int id){
                            if (response.isSuccessful()) {
                                // Reading or parsing the body can throw, and the catch below turns
                                // that into onDeviceRegisterFailed with the exception message
                                // instead of letting it escape.
                                try {
                                    String responseBody = response.body().string();
                                    // the body carries the device secret, so only the status code is logged
                                    SobLog.d(TAG, "Response: " + response.code());
                                    DeviceRegisterRespBean deviceRegisterRespBean = new Gson().fromJson(responseBody, DeviceRegisterRespBean.class);
                                    if (deviceRegisterCallback!=null) {
                                        // A successful status alone is not enough; an empty or
                                        // missing deviceSecret is reported as the failure
                                        // "deviceSecret is null".
                                        if (!TextUtils.isEmpty(deviceRegisterRespBean.getDeviceSecret())) {
                                            deviceRegisterCallback.onDeviceRegisterSuccess(deviceRegisterRespBean);
                                        } else {
                                            deviceRegisterCallback.onDeviceRegisterFailed("deviceSecret is null");
                                        }
                                    }
                                }catch (Exception e){
                                    if (deviceRegisterCallback!=null){
                                        deviceRegisterCallback.onDeviceRegisterFailed(e.getMessage());
                                    }
                                }

                            } else {
                                SobLog.d(TAG, "Request failed with status code: " + response.code());
                            }
                            return null;
                        }
                    });
        } catch (Exception e) {
            // Unlike getTokenInfo, a failure while building or sending is rethrown to the caller
            // wrapped in a RuntimeException.
            throw new RuntimeException(e);
        }
    }
}

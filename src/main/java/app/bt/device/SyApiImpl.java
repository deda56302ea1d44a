/*
 * Implements ISyApi as one instance per process that hands everything on. Connection work goes to
 * BleDataHandler: the connection callback, binding the earbuds, and release. Each sub-API getter
 * returns a manager singleton of this package. Summary, translation and TTS go to the speech SDK's
 * speech-processing manager. The stored Context is read only when the call-record API is built.
 */
package app.bt.device;

import android.content.Context;

import com.android.sy.ai.sdk.api.ISyAiChatApi;
import com.android.sy.ai.sdk.api.ISyApi;
import com.android.sy.ai.sdk.api.ISyDeviceApi;
import com.android.sy.ai.sdk.api.ISyDeviceCallRecordApi;
import com.android.sy.ai.sdk.api.ISyDeviceRecordApi;
import com.android.sy.ai.sdk.api.ISyPhoneRecordApi;
import com.pellanex.sdk.api.IConnectionCallback;
import com.pellanex.sdk.api.ISpeechProcessingManager;
import com.pellanex.sdk.api.ISplitRequestCallback;
import com.pellanex.sdk.api.ITextToSpeechCallback;
import com.pellanex.sdk.core.auth.AuthApiImpl;
import com.pellanex.sdk.core.device.bt.BluetoothDeviceBean;
import com.pellanex.sdk.req.LanguageType;

import java.util.UUID;

import logging.StarBurstSdk;

/**
 * ISyApi over the speech SDK (StarBurstSdk): one instance per process, whose sub-APIs are the
 * managers of this package and whose connection goes through BleDataHandler.
 */
public class SyApiImpl implements ISyApi {

    private static SyApiImpl instance;

    private final Context context;

    private SyApiImpl(Context context) {
        this.context = context;
    }

    public static synchronized ISyApi create(Context context) {
        // A new instance replaces the cached one only when none exists yet, or when the cached one
        // was built with a null Context and a non-null one is now given. Otherwise the argument is
        // ignored, and a later call with a different Context still returns the first instance.
        if (instance == null || (instance.context == null && context != null)) {
            instance = new SyApiImpl(context);
        }
        return instance;
    }

    /**
     * Looked up again on every call, so it reflects whatever client StarBurstSdk holds at that
     * moment. The SDK is started in BleDataHandler.init.
     */
    private static ISpeechProcessingManager speech() {
        return StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager();
    }

    @Override
    public void setConnectionCallback(IConnectionCallback connectionCallback) {
        BleDataHandler.getInstance().setConnectionCallback(connectionCallback);
    }

    @Override
    public void initBtHandler(BluetoothDeviceBean btDevice) {
        BleDataHandler.getInstance().bind(btDevice);
    }

    @Override
    public ISyDeviceApi getDeviceApi() {
        return DeviceControlManager.getInstance();
    }

    @Override
    public ISyPhoneRecordApi getPhoneRecordApi() {
        return PhoneRecordManager.getInstance();
    }

    @Override
    public ISyDeviceRecordApi getRecordApi() {
        return DeviceRecordManager.getInstance();
    }

    @Override
    public ISyDeviceCallRecordApi getCallRecordApi() {
        // This is the only sub-API that receives the Context, and that is the one passed to
        // create, which may be null.
        return DeviceCallRecordManager.getInstance(context);
    }

    @Override
    public ISyAiChatApi getAiChatApi() {
        return DeviceChatManager.getInstance();
    }

    @Override
    public void summaryByTextWithSplit(String text, ISplitRequestCallback iSplitRequestCallback) {
        speech().summaryByTextWithSplit(text, iSplitRequestCallback);
    }

    @Override
    public void translateByTextWithSplit(String text, LanguageType from, LanguageType to, ISplitRequestCallback iSplitRequestCallback) {
        speech().translateByTextWithSplit(text, from, to, iSplitRequestCallback);
    }

    /**
     * The app passes the voice to speak with as path (TextTtsPlayer); the result is the server's
     * answer as it came.
     */
    @Override
    public void textToTTS(String path, String text, float speed, String format, ITextToSpeechCallback iTextToSpeechCallback) {
        // Each request gets a fresh random UUID and the product key AuthApiImpl currently holds.
        // The voice passed as path sits between speed and format in the SDK's argument order.
        speech().textToSpeech(String.valueOf(AuthApiImpl.productKey), text, UUID.randomUUID().toString(), speed, path, format, iTextToSpeechCallback);
    }

    @Override
    public void release() {
        // Only cancels BleMsgManager's pending tasks. The connection callback and the bound device
        // stay set.
        BleDataHandler.getInstance().release();
    }
}

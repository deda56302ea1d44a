/*
 * Exposes the SDK entry point as one process-wide instance. The first getInstance call fixes the
 * Context, and every getter afterwards hands out the shared manager instances, passing that
 * Context to the speech and voice-chat managers. hasAuthentication asks AuthApiImpl on each call
 * instead of keeping a copy of the result.
 */
package logging;

import android.content.Context;

import com.pellanex.sdk.api.IFileProcessingManager;
import com.pellanex.sdk.api.ISpeechProcessingManager;
import com.pellanex.sdk.api.IStarBurstClientApi;
import com.pellanex.sdk.api.IVoiceChatManager;
import com.pellanex.sdk.business.FileProcessingManager;
import com.pellanex.sdk.business.SpeechProcessingManager;
import com.pellanex.sdk.business.VoiceChatManager;
import com.pellanex.sdk.core.asr.AsrBtDataManager;
import com.pellanex.sdk.core.auth.AuthApiImpl;

/**
 * SDK 对外入口的实现：鉴权状态与各业务管理器（均为单例）
 */
public class StarBurstClientApiImpl implements IStarBurstClientApi {
    private static volatile StarBurstClientApiImpl instance;

    private final Context context;

    private StarBurstClientApiImpl(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field. A Context passed after the first call is
     * ignored, so the first caller decides which Context the speech and voice-chat managers get.
     */
    public static StarBurstClientApiImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (StarBurstClientApiImpl.class) {
                if (instance == null) {
                    instance = new StarBurstClientApiImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public boolean hasAuthentication() {
        return AuthApiImpl.isAuthSuccess();
    }

    @Override
    public ISpeechProcessingManager getSpeechProcessingManager() {
        return SpeechProcessingManager.getInstance(context);
    }

    @Override
    public IVoiceChatManager getVoiceChatManager() {
        return VoiceChatManager.getInstance(context);
    }

    @Override
    public IFileProcessingManager getFileProcessingManager() {
        return FileProcessingManager.INSTANCE;
    }

    @Override
    public AsrBtDataManager getDeviceManager() {
        return AsrBtDataManager.getInstance();
    }
}

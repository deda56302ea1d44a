/*
 * Relays each event of the phone voice chat session from the SDK to the app callback held by
 * SdkCore. It also plays every speech chunk through the core's TTS player. The core is read at
 * every event rather than copied, so a callback that is set or cleared later takes effect at once.
 * While that callback is null, events are dropped, but speech still plays.
 */
package app.voicechat.api;

import com.garnevo.sdk.api.IVoiceChatCallback;
import com.pellanex.sdk.core.model.VoiceChatIntent;

/**
 * The phone voice chat session's events: passed on to the app's callback, and the answers'
 * speech played.
 */
public final class SessionListener implements IVoiceChatCallback {
    /**
     * Holds the SDK core; its callback and ttsPlayer are looked up at each event.
     */
    private final SdkCore core;

    public SessionListener(SdkCore core) {
        this.core = core;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (core.callback != null) {
            core.callback.onError(errorCode, errorMsg);
        }
    }

    @Override
    public void onOpen() {
        if (core.callback != null) {
            core.callback.onOpen();
        }
    }

    @Override
    public void OnSpeech(int index, int dialogId, int sampleRate, byte[] audio) {
        // Playback comes first and does not depend on the callback, so answers are heard even with
        // no app callback; the same bytes are then passed on.
        core.ttsPlayer.play(audio);
        if (core.callback != null) {
            core.callback.OnSpeech(index, dialogId, sampleRate, audio);
        }
    }

    @Override
    public void OnAsr(int dialogId, boolean definite, boolean interrupt, String text) {
        if (core.callback != null) {
            core.callback.OnAsr(dialogId, definite, interrupt, text);
        }
    }

    @Override
    public void OnRespond(int dialogId, boolean finish, String text) {
        if (core.callback != null) {
            core.callback.OnRespond(dialogId, finish, text);
        }
    }

    @Override
    public void onTtsSampleRate(int dialogId, int sampleRate) {
        if (core.callback != null) {
            core.callback.onTtsSampleRate(dialogId, sampleRate);
        }
    }

    @Override
    public void OnStateChange(String state, int dialogId) {
        if (core.callback != null) {
            core.callback.OnStateChange(state, dialogId);
        }
    }

    @Override
    public void onIntensityData(int channel, float[][] data) {
        if (core.callback != null) {
            core.callback.onIntensityData(channel, data);
        }
    }

    @Override
    public void onAudioFileSave(String filePath) {
        if (core.callback != null) {
            core.callback.onAudioFileSave(filePath);
        }
    }

    @Override
    public void onIntent(VoiceChatIntent intent, int dialogId, String message) {
        if (core.callback != null) {
            core.callback.onIntent(intent, dialogId, message);
        }
    }
}
